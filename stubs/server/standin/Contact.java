package standin;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in calls of suggestions, complaints, survey, online questions (issue 7). The chat comes
 * over the push socket: a user's "sendmessage" is stored for the user's tax officer, and the
 * officer's side (not rebuilt) answers through {@link #answer}, which a test or a try calls.
 */
public final class Contact {

	private Contact() {
	}

	static void install(StandIn s) {
		s.xmlCalls.put("writeadvice", f -> {
			String content = f.get("content") == null ? "" : f.get("content").trim();
			// an empty suggestion is not kept
			if (content.isEmpty()) return StandIn.reply("result", "0");
			s.insert("INSERT INTO suggestions (userid, content) VALUES (?, ?)", f.get("userid"), content);
			return StandIn.reply("result", "1");
		});
		s.xmlCalls.put("committoushu", f -> {
			s.insert("INSERT INTO complaints (userid, type, phone, content) VALUES (?, ?, ?, ?)",
					f.get("userid"), f.get("type"), f.get("phone"), f.get("content"));
			return StandIn.reply("result", "1");
		});
		s.jsonCalls.put("nsr_post_myd_survey", d -> {
			long id = s.insert("INSERT INTO surveys (userid, yfxz, gzxl, fwtd, ljzl, content) VALUES (?, ?, ?, ?, ?, ?)",
					d.optString("uid"), d.optString("yfxz"), d.optString("gzxl"), d.optString("fwtd"),
					d.optString("ljzl"), d.optString("content"));
			return new JSONObject().put("id", String.valueOf(id));
		});
		s.pushSocket.messages = (userid, text) -> {
			String officer = officerOf(s, userid);
			if (officer == null) return "0";
			s.insert("INSERT INTO chat_messages (userid, officer_id, direct, content) VALUES (?, ?, '0', ?)",
					userid, officer, text);
			return "OK";
		};
	}

	/** The officer's side: stores the tax officer's answer to the user and pushes it (receivemsg). */
	public static void answer(StandIn s, String userid, String text) throws Exception {
		String officer = officerOf(s, userid);
		if (officer == null) throw new StandIn.Refused("用户没有专管员");
		s.insert("INSERT INTO chat_messages (userid, officer_id, direct, content) VALUES (?, ?, '1', ?)",
				userid, officer, text);
		s.push(userid, "receivemsg", officer, text);
	}

	/** The tax officer of the user's company, or null. */
	private static String officerOf(StandIn s, String userid) throws Exception {
		Map<String, Object> row = s.one("SELECT c.zhuanguan_id FROM accounts a JOIN companies c ON c.id = a.company_id"
				+ " WHERE CAST(a.id AS VARCHAR) = ?", userid);
		return row == null || row.get("zhuanguan_id") == null ? null : row.get("zhuanguan_id").toString();
	}
}
