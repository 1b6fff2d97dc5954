package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the tax bureau's servers, which can't be had here. It listens on this machine at the
 * ports the app uses, keeps its data in an in-memory H2 database made from the seed files stubs/server/*.sql,
 * and answers the JSON envelope {"optstring","appid","optdata"} by optstring and the XML posts by
 * their root tag, from the data and the request. Started once per JVM by the tests and the start.
 */
public final class StandIn {

	/** The address the app is pointed at (Const reads it from the "nguoshui.server" setting). */
	public static final String HOST = System.getProperty("nguoshui.server", "127.0.0.1");
	/** The ports the app's code names: area service, area server, rule pages, push socket. */
	public static final int[] HTTP_PORTS = { 9001, 9011, 9020 };
	public static final int SOCKET_PORT = 9003;

	/** A call the server refuses: answered as "error:" + message, as the app's parsers expect. */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	/** A JSON call: the request's optdata in, the envelope's "result" out. */
	public interface JsonCall {
		Object answer(JSONObject optdata) throws Exception;
	}

	/** An XML call: the request's child elements in, the reply's child elements out. */
	public interface XmlCall {
		Map<String, Object> answer(Map<String, String> fields) throws Exception;
	}

	/** A GET page: the query parameters in, an HTML page out. */
	public interface PageCall {
		String answer(Map<String, String> query) throws Exception;
	}

	/**
	 * A multipart/form-data upload, registered by the last path segment of its URL: the text parts in,
	 * and the part "file" (its file name and bytes, both null when the request has none); the reply text out.
	 */
	public interface UploadCall {
		String answer(Map<String, String> fields, String fileName, byte[] file) throws Exception;
	}

	/** A stored file served back on GET: the query parameters in, the JPEG's bytes out (null when none). */
	public interface FileCall {
		byte[] answer(Map<String, String> query) throws Exception;
	}

	private static StandIn running;

	public final Connection db;
	final Map<String, JsonCall> jsonCalls = new HashMap<String, JsonCall>();
	final Map<String, XmlCall> xmlCalls = new HashMap<String, XmlCall>();
	final Map<String, PageCall> pages = new HashMap<String, PageCall>();
	/** Multipart uploads and stored files by the URL's last path segment. */
	final Map<String, UploadCall> uploads = new HashMap<String, UploadCall>();
	final Map<String, FileCall> files = new HashMap<String, FileCall>();
	final PushSocket pushSocket = new PushSocket(this);
	/** Every request body received, in order, for tries and tests to look at. */
	public final List<String> received = new ArrayList<String>();

	private StandIn() throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1");
		File[] seeds = new File("stubs/server").listFiles((dir, name) -> name.endsWith(".sql"));
		// seed.sql first (the areas, companies and accounts), then each area's seed-*.sql
		Arrays.sort(seeds, (a, b) -> (a.getName().equals("seed.sql") ? "" : a.getName())
				.compareTo(b.getName().equals("seed.sql") ? "" : b.getName()));
		try (Statement st = db.createStatement()) {
			for (File seed : seeds) {
				st.execute("RUNSCRIPT FROM '" + seed.getPath() + "' CHARSET 'UTF-8'");
			}
		}
		Accounts.install(this);
		News.install(this);
		Rules.install(this);
		Contact.install(this);
		Maps.install(this);
		Queue.install(this);
		PreHandling.install(this);
		Archive.install(this);
	}

	/** Starts the stand-in once for this JVM and returns it. */
	public static synchronized StandIn start() throws Exception {
		if (running == null) {
			StandIn s = new StandIn();
			for (int port : HTTP_PORTS) {
				HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
				server.createContext("/", s::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "standin-http");
					t.setDaemon(true);
					return t;
				}));
				server.start();
			}
			s.pushSocket.start();
			running = s;
		}
		return running;
	}

	/** Pushes "command#uid#payload#cacheid" to the user (now, or when the user next connects). */
	public void push(String userid, String command, String... payload) throws Exception {
		pushSocket.push(userid, command, payload);
	}

	/** The area base URL that the areas of the seed point at (this machine). */
	public static String baseUrl(int port) {
		return "http://" + HOST + ":" + port;
	}

	// ---------------------------------------------------------------- data

	public List<Map<String, Object>> query(String sql, Object... params) throws Exception {
		synchronized (db) {
			try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
					}
					rows.add(row);
				}
				return rows;
			}
		}
	}

	public Map<String, Object> one(String sql, Object... params) throws Exception {
		List<Map<String, Object>> rows = query(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public int update(String sql, Object... params) throws Exception {
		synchronized (db) {
			try (PreparedStatement ps = prepare(sql, params)) {
				return ps.executeUpdate();
			}
		}
	}

	/** Inserts a row and returns its generated id. */
	public long insert(String sql, Object... params) throws Exception {
		synchronized (db) {
			try (PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
				for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
				ps.executeUpdate();
				try (ResultSet rs = ps.getGeneratedKeys()) {
					rs.next();
					return rs.getLong(1);
				}
			}
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
		return ps;
	}

	/** A row as a JSON object, keys as the app reads them (column labels keep their case). */
	public static JSONObject json(Map<String, Object> row, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			Object v = row.get(k.toLowerCase());
			o.put(k, v == null ? "" : String.valueOf(v));
		}
		return o;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) {
		String reply;
		byte[] file = null;
		String type = "text/plain; charset=utf-8";
		try {
			byte[] raw = read(ex.getRequestBody());
			String body = new String(raw, StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
			synchronized (received) {
				received.add(path + " " + (multipart ? "multipart " + raw.length + " bytes" : body));
			}
			PageCall page = pages.get(last);
			if (page != null) {
				reply = page.answer(queryOf(ex.getRequestURI().getRawQuery()));
				type = "text/html; charset=utf-8";
			} else if (files.containsKey(last)) {
				file = files.get(last).answer(queryOf(ex.getRequestURI().getRawQuery()));
				if (file == null) throw new Refused("no such file");
				reply = "";
				type = file.length > 3 && file[1] == 'P' && file[2] == 'N' ? "image/png" : "image/jpeg";
			} else if (multipart && uploads.containsKey(last)) {
				reply = answerUpload(uploads.get(last), contentType, raw);
			} else if (body.trim().startsWith("{")) {
				reply = answerJson(new JSONObject(body));
			} else if (body.trim().startsWith("<")) {
				reply = answerXml(body);
				type = "text/xml; charset=utf-8";
			} else {
				reply = "error:unknown request";
			}
		} catch (Refused r) {
			reply = "error:" + r.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			reply = "error:" + e;
		}
		try {
			byte[] bytes = file != null ? file : reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String answerJson(JSONObject request) throws Exception {
		String opt = request.optString("optstring");
		JsonCall call = jsonCalls.get(opt);
		if (call == null) throw new Refused("unknown optstring " + opt);
		JSONObject optdata = request.optJSONObject("optdata");
		Object result = call.answer(optdata == null ? new JSONObject() : optdata);
		JSONObject out = new JSONObject();
		out.put("success", "true");
		out.put("message", "");
		out.put("result", result);
		return out.toString();
	}

	private String answerXml(String body) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(body))).getDocumentElement();
		XmlCall call = xmlCalls.get(root.getTagName());
		if (call == null) throw new Refused("unknown request " + root.getTagName());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) fields.put(((Element) n).getTagName(), n.getTextContent());
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><")
				.append(root.getTagName()).append('>');
		appendXml(sb, call.answer(fields));
		return sb.append("</").append(root.getTagName()).append('>').toString();
	}

	/** Writes a reply map as elements: a value that is a list of maps repeats its key's element. */
	@SuppressWarnings("unchecked")
	private static void appendXml(StringBuilder sb, Map<String, Object> fields) {
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			Object v = e.getValue();
			if (v instanceof List) {
				for (Object item : (List<Object>) v) {
					sb.append('<').append(e.getKey()).append('>');
					appendXml(sb, (Map<String, Object>) item);
					sb.append("</").append(e.getKey()).append('>');
				}
			} else {
				sb.append('<').append(e.getKey()).append('>')
						.append(escape(v == null ? "" : String.valueOf(v)))
						.append("</").append(e.getKey()).append('>');
			}
		}
	}

	/** A plain page: the title as heading, then each paragraph, all escaped. */
	static String page(String title, String... paragraphs) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(escape(title))
				.append("</title></head><body><h3>").append(escape(title)).append("</h3>");
		for (String p : paragraphs) sb.append("<p>").append(escape(p)).append("</p>");
		return sb.append("</body></html>").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> queryOf(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	/** Splits a multipart/form-data body into its text parts and its part "file", and answers it. */
	private static String answerUpload(UploadCall call, String contentType, byte[] raw) throws Exception {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String fileName = null;
		byte[] file = null;
		// ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
		for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) continue;
			byte[] value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			if (filename.find()) {
				fileName = filename.group(1);
				file = value;
			} else {
				fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
		return call.answer(fields, fileName, file);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Builds a reply map from alternating keys and values. */
	public static Map<String, Object> reply(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static JSONArray array(List<Map<String, Object>> rows, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (Map<String, Object> r : rows) a.put(json(r, keys));
		return a;
	}
}
