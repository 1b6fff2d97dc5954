package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in calls of rules, guides, notes, questions, the tax calendar and chase-ups (issue 6),
 * from the tables of seed-rules.sql.
 * <ul>
 * <li>nsr_get_fagui_list: the rules, 10 a page. The app sends its own condition text, an SQL
 * fragment such as " and VC_NAME like '%发票%'", and the stand-in applies it as SQL, as the
 * bureau's server does; but only on a connection of its own user RULES_READER, whose one right is
 * to SELECT from the read-only view FAGUI_VIEW of the rules table. So a condition can narrow the
 * rules and nothing else: it can't change any data nor read any other table (H2 refuses it, and
 * the app gets "error:查询条件有误…"). readfagui.aspx?id= is the rule's page, made from its text.</li>
 * <li>nsr_get_allnotes_list (paged) and getnoteinfo: the notes of a class; readnote.aspx?id= is
 * a note's page.</li>
 * <li>get_first_catalog, get_second_catalog (by parent id, with a keyword among its items),
 * get_content_list: the handling guide, 10 a page; a document is a rule (its page is the rule
 * page).</li>
 * <li>nsr_post_writenote, getwritenote, nsr_get_writenote_list: a user's questions; the bureau
 * answers them with {@link #answerQuestion}.</li>
 * <li>nsr_get_bszq: the deadline days of a month; commitcuiban: a chase-up request, stored.</li>
 * </ul>
 */
public final class Rules {

	private static final int PAGE_SIZE = 10;

	private static Connection reader;

	private Rules() {
	}

	static void install(StandIn s) throws Exception {
		s.update("CREATE VIEW fagui_view AS SELECT I_ID, VC_NAME, FIELD_15002, FIELD_15004, FIELD_15017 FROM fagui");
		s.update("CREATE USER rules_reader PASSWORD 'rules'");
		s.update("GRANT SELECT ON fagui_view TO rules_reader");
		reader = DriverManager.getConnection(s.db.getMetaData().getURL(), "RULES_READER", "rules");

		s.jsonCalls.put("nsr_get_fagui_list", d -> rules(d.optString("condition"), page(d)));
		s.pages.put("readfagui.aspx", q -> {
			Map<String, Object> r = s.one("SELECT * FROM fagui WHERE I_ID = ?", q.get("id"));
			if (r == null) throw new StandIn.Refused("没有这个文件");
			return StandIn.page((String) r.get("vc_name"), r.get("field_15002") + "（" + r.get("field_15004") + "年）",
					(String) r.get("field_15017"));
		});

		s.jsonCalls.put("nsr_get_allnotes_list", d -> {
			JSONArray a = new JSONArray();
			for (Map<String, Object> n : notes(s, d.optString("class"), d.optString("uid"), page(d))) {
				JSONObject o = StandIn.json(n, "title", "content");
				o.put("contenturl", noteUrl(n));
				o.put("date", new SimpleDateFormat("yyyy-MM-dd").format(n.get("postdate")));
				a.put(o);
			}
			return a;
		});
		s.xmlCalls.put("getnoteinfo", f -> {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> n : notes(s, f.get("msgclass"), f.get("userid"), 0)) {
				list.add(StandIn.reply("title", n.get("title"), "url", noteUrl(n)));
			}
			return StandIn.reply("onenote", list);
		});
		s.pages.put("readnote.aspx", q -> {
			Map<String, Object> n = s.one("SELECT * FROM notes WHERE id = ?", q.get("id"));
			if (n == null) throw new StandIn.Refused("没有这个文件");
			return StandIn.page((String) n.get("title"), new SimpleDateFormat("yyyy-MM-dd").format(n.get("postdate")),
					(String) n.get("content"));
		});

		s.jsonCalls.put("get_first_catalog", d -> StandIn.array(s.query("SELECT id, name FROM guide_catalog"
				+ " WHERE parent_id IS NULL ORDER BY seq LIMIT ? OFFSET ?", PAGE_SIZE, offset(page(d))), "id", "name"));
		s.jsonCalls.put("get_second_catalog", d -> StandIn.array(d.has("keyword")
				? s.query("SELECT id, name FROM guide_catalog WHERE parent_id = ? AND name LIKE ?"
						+ " ORDER BY seq LIMIT ? OFFSET ?", d.optString("id"), "%" + d.optString("keyword") + "%", PAGE_SIZE, offset(page(d)))
				: s.query("SELECT id, name FROM guide_catalog WHERE parent_id = ? ORDER BY seq LIMIT ? OFFSET ?",
						d.optString("id"), PAGE_SIZE, offset(page(d))), "id", "name"));
		s.jsonCalls.put("get_content_list", d -> StandIn.array(s.query("SELECT f.I_ID AS id, f.VC_NAME AS name"
				+ " FROM guide_documents g JOIN fagui f ON f.I_ID = g.fagui_id WHERE g.catalog_id = ?"
				+ " ORDER BY g.seq LIMIT ? OFFSET ?", d.optString("id"), PAGE_SIZE, offset(page(d))), "id", "name"));

		s.jsonCalls.put("nsr_post_writenote", d -> {
			String uid = d.optString("uid");
			if (uid.isEmpty() || uid.equals("0")) throw new StandIn.Refused("请登录后咨询");
			if (d.optString("advice_caption").trim().isEmpty() || d.optString("content").trim().isEmpty()) {
				throw new StandIn.Refused("咨询主题和内容不能为空");
			}
			long id = s.insert("INSERT INTO writenotes (userid, advice_caption, content, user_name, user_phone)"
					+ " VALUES (?, ?, ?, ?, ?)", uid, d.optString("advice_caption"), d.optString("content"),
					d.optString("user_name"), d.optString("user_phone"));
			return new JSONArray().put(new JSONObject().put("writenoteid", String.valueOf(id)));
		});
		s.xmlCalls.put("getwritenote", f -> {
			Map<String, Object> n = s.one("SELECT * FROM writenotes WHERE id = ? AND userid = ?",
					f.get("writenoteid"), f.get("userid"));
			if (n == null) throw new StandIn.Refused("没有这条咨询");
			return StandIn.reply("advice_caption", n.get("advice_caption"), "user_name", n.get("user_name"),
					"user_phone", n.get("user_phone"), "content", n.get("content"), "shenpistatus", status(n));
		});
		s.jsonCalls.put("nsr_get_writenote_list", d -> {
			JSONArray a = new JSONArray();
			for (Map<String, Object> n : s.query("SELECT * FROM writenotes WHERE userid = ? ORDER BY postdate DESC, id DESC",
					d.optString("uid"))) {
				JSONObject o = StandIn.json(n, "advice_caption", "content");
				o.put("writenoteid", String.valueOf(n.get("id")));
				o.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(n.get("postdate")));
				o.put("shenpistatus", status(n));
				o.put("response", n.get("answer"));
				a.put(o);
			}
			return a;
		});

		s.jsonCalls.put("nsr_get_bszq", d -> {
			String month = d.optString("month");
			if (!month.matches("\\d{4}-\\d{1,2}")) throw new StandIn.Refused("月份格式不对");
			Map<String, Object> m = s.one("SELECT * FROM tax_deadlines WHERE month_no = ?",
					Integer.parseInt(month.substring(5)));
			JSONArray a = new JSONArray();
			if (m != null) {
				a.put(new JSONObject().put("id", String.valueOf(m.get("month_no"))).put("bszq_month", month)
						.put("bszq_date", m.get("days")));
			}
			return a;
		});

		s.xmlCalls.put("commitcuiban", f -> {
			if (f.get("title") == null || f.get("title").trim().isEmpty()) return StandIn.reply("result", "0");
			s.insert("INSERT INTO cuiban (userid, title, banlidate, content) VALUES (?, ?, ?, ?)",
					f.get("userid"), f.get("title"), f.get("banlidate"), f.get("content"));
			return StandIn.reply("result", "1");
		});
	}

	/**
	 * The bureau answers a question: stores the answer and pushes a notice of it to the user who
	 * asked (sent by the user's tax officer).
	 */
	public static void answerQuestion(StandIn s, long writenoteId, String answer) throws Exception {
		Map<String, Object> n = s.one("SELECT * FROM writenotes WHERE id = ?", writenoteId);
		if (n == null) throw new IllegalArgumentException("no question " + writenoteId);
		s.update("UPDATE writenotes SET answer = ?, answerdate = CURRENT_TIMESTAMP WHERE id = ?", answer, writenoteId);
		Map<String, Object> officer = s.one("SELECT c.zhuanguan_id FROM accounts a JOIN companies c ON c.id = a.company_id"
				+ " WHERE a.id = ?", n.get("userid"));
		s.push((String) n.get("userid"), "receivenotice", officer == null ? "0" : String.valueOf(officer.get("zhuanguan_id")),
				"您的咨询已答复", n.get("advice_caption") + "：" + answer);
	}

	/** The rules that the app's condition selects, by the read-only user on the read-only view. */
	private static JSONArray rules(String condition, int page) throws Exception {
		JSONArray a = new JSONArray();
		synchronized (reader) {
			try (Statement st = reader.createStatement();
					ResultSet rs = st.executeQuery("SELECT I_ID, VC_NAME, FIELD_15002 FROM fagui_view WHERE 1 = 1" + condition
							+ " ORDER BY FIELD_15004 DESC, I_ID DESC LIMIT " + PAGE_SIZE + " OFFSET " + offset(page))) {
				while (rs.next()) {
					a.put(new JSONObject().put("I_ID", rs.getString(1)).put("VC_NAME", rs.getString(2))
							.put("FIELD_15002", rs.getString(3)));
				}
			} catch (SQLException e) {
				throw new StandIn.Refused("查询条件有误：" + e.getMessage().split("\n")[0]);
			}
		}
		return a;
	}

	/** The notes of a class that the user may read, newest first: one page, or all for page 0. */
	private static List<Map<String, Object>> notes(StandIn s, String msgclass, String userid, int page) throws Exception {
		String sql = "SELECT * FROM notes WHERE msgclass = ? AND (userid IS NULL OR userid = ?) ORDER BY postdate DESC, id DESC";
		return page == 0 ? s.query(sql, msgclass, userid) : s.query(sql + " LIMIT ? OFFSET ?", msgclass, userid, PAGE_SIZE, offset(page));
	}

	private static String noteUrl(Map<String, Object> note) {
		return StandIn.baseUrl(9011) + "/interface/readnote.aspx?id=" + note.get("id");
	}

	private static String status(Map<String, Object> note) {
		return note.get("answer") == null || note.get("answer").toString().isEmpty() ? "待答复" : "已答复";
	}

	private static int page(JSONObject d) {
		return Math.max(1, Integer.parseInt(d.optString("currentpage", "1")));
	}

	private static int offset(int page) {
		return (page - 1) * PAGE_SIZE;
	}
}
