package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in calls of news, notices and their pages (issue 5): the news list and image news
 * (getnewslist), the text of a news item or notice (getsubcontent), the user's notices with their
 * read marks (getnotifyinfo, updateread; getunreadcount in Accounts counts the same notices), the
 * news pictures and the notices' web pages. The bureau's side: addNotice (pushed as
 * receivenotice), addNews, dropPushConnection.
 */
public final class News {

	/** The notices a user gets: those of the class for everyone, and the user's own. */
	private static final String MINE = "(n.userid IS NULL OR n.userid = ?)";
	private static final String DATE = "FORMATDATETIME(postdate, 'yyyy-MM-dd HH:mm')";

	private News() {
	}

	static void install(StandIn s) {
		// gettype "1" with a newdate: only the items after that date (the app's last-seen item)
		s.xmlCalls.put("getnewslist", f -> {
			boolean newer = "1".equals(f.get("gettype")) && f.get("newdate") != null && !f.get("newdate").isEmpty();
			List<Map<String, Object>> rows = newer
					? s.query("SELECT id, title, image IS NOT NULL AS hasimage, " + DATE + " AS date FROM news"
							+ " WHERE newstype = ? AND " + DATE + " > ? ORDER BY postdate DESC", f.get("newstype"), f.get("newdate"))
					: s.query("SELECT id, title, image IS NOT NULL AS hasimage, " + DATE + " AS date FROM news"
							+ " WHERE newstype = ? ORDER BY postdate DESC", f.get("newstype"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : rows) {
				String image = Boolean.TRUE.equals(r.get("hasimage"))
						? StandIn.baseUrl(9011) + "/interface/newsimage.aspx?id=" + r.get("id") : "";
				items.add(StandIn.reply("date", r.get("date"), "title", r.get("title"), "newsid", r.get("id"), "imageurl", image));
			}
			return StandIn.reply("onenews", items);
		});
		s.xmlCalls.put("getsubcontent", f -> {
			Map<String, Object> row = "2".equals(f.get("gettype"))
					? s.one("SELECT content FROM notices n WHERE id = ? AND " + MINE, f.get("id"), f.get("userid"))
					: s.one("SELECT content FROM news WHERE id = ?", f.get("id"));
			if (row == null) throw new StandIn.Refused("内容不存在");
			return StandIn.reply("content", row.get("content"));
		});
		s.xmlCalls.put("getnotifyinfo", f -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : s.query("SELECT n.id, n.title, n.contenturl, " + DATE + " AS date,"
					+ " r.notice_id IS NOT NULL AS isread FROM notices n LEFT JOIN notice_reads r ON r.notice_id = n.id AND r.userid = ?"
					+ " WHERE n.noticeclass = ? AND " + MINE + " ORDER BY n.postdate DESC",
					f.get("userid"), f.get("noticeclass"), f.get("userid"))) {
				String url = String.valueOf(n.get("contenturl"));
				items.add(StandIn.reply("date", n.get("date"), "title", n.get("title"), "notifyid", n.get("id"),
						"readflag", Boolean.TRUE.equals(n.get("isread")) ? "1" : "",
						"contenturl", url.isEmpty() || url.startsWith("http") ? url : StandIn.baseUrl(9011) + url + "?id=" + n.get("id")));
			}
			return StandIn.reply("onenotify", items);
		});
		s.xmlCalls.put("updateread", f -> {
			if (s.one("SELECT id FROM notices n WHERE id = ? AND " + MINE, f.get("notifyid"), f.get("userid")) == null) {
				return StandIn.reply("result", "0");
			}
			s.update("MERGE INTO notice_reads (notice_id, userid) KEY (notice_id, userid) VALUES (?, ?)", f.get("notifyid"), f.get("userid"));
			return StandIn.reply("result", "1");
		});
		s.files.put("newsimage.aspx", q -> {
			Map<String, Object> row = s.one("SELECT image FROM news WHERE id = ? AND image IS NOT NULL", q.get("id"));
			if (row == null) throw new StandIn.Refused("图片不存在");
			return (byte[]) row.get("image");
		});
		s.pages.put("noticepage.aspx", q -> {
			Map<String, Object> n = s.one("SELECT title, content, " + DATE + " AS date FROM notices WHERE id = ?", q.get("id"));
			if (n == null) throw new StandIn.Refused("通知不存在");
			return StandIn.page(String.valueOf(n.get("title")), String.valueOf(n.get("date")), String.valueOf(n.get("content")));
		});
	}

	/**
	 * The bureau posts a notice to one user: it is stored (the user's list and unread count show
	 * it) and pushed on the socket as receivenotice, sent by the user's tax officer. Returns its id.
	 */
	public static long addNotice(StandIn s, String userid, String title, String content) throws Exception {
		long id = s.insert("INSERT INTO notices (userid, noticeclass, title, content, postdate) VALUES (?, 'richang', ?, ?, LOCALTIMESTAMP)",
				userid, title, content);
		Map<String, Object> officer = s.one("SELECT c.zhuanguan_id FROM accounts a JOIN companies c ON c.id = a.company_id WHERE a.id = ?", userid);
		s.push(userid, "receivenotice", officer == null ? "0" : String.valueOf(officer.get("zhuanguan_id")), title, content);
		return id;
	}

	/** The bureau publishes a news item (news list); the app sees it on its next (re)load. */
	public static long addNews(StandIn s, String title, String content) throws Exception {
		return s.insert("INSERT INTO news (newstype, title, content, postdate) VALUES ('1', ?, ?, LOCALTIMESTAMP)", title, content);
	}

	/** The message server ends its side of the user's push connection (as when it restarts). */
	public static void dropPushConnection(StandIn s, String userid) throws Exception {
		s.pushSocket.drop(userid);
	}
}
