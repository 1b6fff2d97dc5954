package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's push socket (the bureau's message server). The app writes packets with no line
 * end ("createsocket#uid#", "heartbeat#uid#", "sendmessage#uid#text#", "receiveok#cacheid"), so the
 * stream is read as '#' tokens by each command's arity. Pushes go out one per line as
 * "command#uid#payload#cacheid" and stay in the table pushes until the app acks them.
 */
final class PushSocket {

	/** What reads a "sendmessage" of a user: returns the answer line's flag ("OK" when stored). */
	interface Messages {
		String received(String userid, String text) throws Exception;
	}

	private final StandIn s;
	private final Map<String, Connection> byUser = new ConcurrentHashMap<String, Connection>();
	Messages messages;

	PushSocket(StandIn s) {
		this.s = s;
	}

	void start() throws Exception {
		ServerSocket server = new ServerSocket(StandIn.SOCKET_PORT, 50, InetAddress.getByName(StandIn.HOST));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					Connection c = new Connection(socket);
					Thread reader = new Thread(c::read, "standin-push");
					reader.setDaemon(true);
					reader.start();
				} catch (Exception e) {
					return;
				}
			}
		}, "standin-push-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Stores a push for the user and sends it now if the user is connected. */
	void push(String userid, String command, String... payload) throws Exception {
		StringBuilder p = new StringBuilder();
		for (String part : payload) {
			if (p.length() > 0) p.append('|');
			p.append(part.matches("[0-9]*") ? part : URLEncoder.encode(part, "UTF-8"));
		}
		long id = s.insert("INSERT INTO pushes (userid, line) VALUES (?, ?)", userid, command + "#" + userid + "#" + p);
		Connection c = byUser.get(userid);
		if (c != null) c.send(command + "#" + userid + "#" + p + "#" + id);
	}

	/** Ends the server's side of the user's connection (the app reads the end of the stream). */
	void drop(String userid) throws Exception {
		Connection c = byUser.remove(userid);
		if (c != null) c.socket.shutdownOutput();
	}

	/** The pushes the user has not acked yet. */
	List<Map<String, Object>> unacked(String userid) throws Exception {
		return s.query("SELECT * FROM pushes WHERE userid = ? AND acked = FALSE ORDER BY id", userid);
	}

	private final class Connection {
		final Socket socket;
		String userid = "0";

		Connection(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String line) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (Exception e) {
				byUser.remove(userid, this);
			}
		}

		void read() {
			try (Socket ignored = socket) {
				InputStream in = socket.getInputStream();
				List<String> tokens = new ArrayList<String>();
				StringBuilder token = new StringBuilder();
				for (int b; (b = in.read()) >= 0;) {
					if (b != '#') {
						token.append((char) b);
						// the ack has no terminator: its cache id ends where the next command begins
						if (tokens.size() == 1 && tokens.get(0).equals("receiveok") && !Character.isDigit(b)) {
							String t = token.toString();
							int cut = t.length() - 1;
							tokens.add(t.substring(0, cut));
							handle(tokens);
							tokens.clear();
							token.setLength(0);
							token.append(t.substring(cut));
						} else if (tokens.size() == 1 && tokens.get(0).equals("receiveok") && in.available() == 0) {
							tokens.add(token.toString());
							handle(tokens);
							tokens.clear();
							token.setLength(0);
						}
						continue;
					}
					tokens.add(token.toString());
					token.setLength(0);
					if (complete(tokens)) {
						handle(tokens);
						tokens.clear();
					}
				}
				if (tokens.size() == 1 && tokens.get(0).equals("receiveok") && token.length() > 0) {
					tokens.add(token.toString());
					handle(tokens);
				}
			} catch (Exception e) {
				// the app closed or reset the connection
			} finally {
				byUser.remove(userid, this);
			}
		}

		private boolean complete(List<String> t) {
			String cmd = t.get(0);
			int arity = cmd.equals("sendmessage") ? 2 : 1;
			return t.size() > arity || (!cmd.equals("createsocket") && !cmd.equals("heartbeat")
					&& !cmd.equals("sendmessage") && !cmd.equals("receiveok"));
		}

		private void handle(List<String> t) throws Exception {
			String cmd = t.get(0);
			synchronized (s.received) {
				s.received.add("socket " + String.join("#", t));
			}
			if (cmd.equals("createsocket")) {
				userid = t.get(1);
				byUser.put(userid, this);
				send("createsocket#OK");
				for (Map<String, Object> p : unacked(userid)) send(p.get("line") + "#" + p.get("id"));
			} else if (cmd.equals("heartbeat")) {
				send("heartbeat#OK");
			} else if (cmd.equals("sendmessage")) {
				String flag = messages.received(t.get(1), java.net.URLDecoder.decode(t.get(2), "UTF-8"));
				send("OK".equals(flag) ? "sendmessage#OK" : "sendmessage#" + flag + "#" + URLEncoder.encode("发送失败", "UTF-8"));
			} else if (cmd.equals("receiveok") && t.get(1).matches("[0-9]+")) {
				s.update("UPDATE pushes SET acked = TRUE WHERE id = ?", Long.parseLong(t.get(1)));
			}
		}
	}
}
