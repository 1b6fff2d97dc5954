/*
 * Registers the e-archive handlers on the StandIn's jsonCalls, uploads and files maps. The
 * category call lists the children of the given tree node and the items of the given category. The
 * application list joins each application to its category name, newest id first. Posting with no
 * appid creates an application at step "1"; posting with an appid puts that application back to
 * step "1" and clears its remark. Handlers that take an appid check it with application(), which
 * refuses an id that the given uid does not own. Uploaded photos are stored in edoc_files and
 * served back by edocfile.aspx. reviewArchive sets step "0" or "2" and pushes receivedocnotify to
 * the owner.
 */
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in calls of e-archive (issue 11): the category tree with the archive items of its leaves,
 * the user's applications, a new application or the resubmission of a rejected one, the photos
 * uploaded to an application (stored, and served back at their http address), and the officer's
 * review, which pushes "receivedocnotify" to the user.
 */
public final class Archive {

	private Archive() {
	}

	static void install(StandIn s) {
		s.jsonCalls.put("nsr_get_edoc_category", d -> {
			JSONObject r = new JSONObject();
			r.put("category", StandIn.array(s.query("SELECT * FROM edoc_categories WHERE PARENT_TREE_NODE = ? ORDER BY sort",
					d.optString("TREE_NODE")), "CATEGORY_ID", "CATEGORY_NAME", "CATEGORY_TYPE", "TREE_NODE", "PARENT_TREE_NODE"));
			r.put("layout", items(s, d.optString("CATEGORY_ID")));
			return r;
		});
		s.jsonCalls.put("nsr_get_edoc_application", d -> StandIn.array(s.query(
				"SELECT a.ID, a.CATEGORY_ID, c.CATEGORY_NAME, a.app_workstep, a.app_retremark,"
						+ " FORMATDATETIME(a.app_lastupdate, 'yyyy-MM-dd HH:mm') AS app_lastupdate"
						+ " FROM edoc_applications a JOIN edoc_categories c ON c.CATEGORY_ID = a.CATEGORY_ID WHERE a.userid = ? ORDER BY a.ID DESC",
				d.optString("uid")), "ID", "CATEGORY_ID", "CATEGORY_NAME", "app_workstep", "app_lastupdate", "app_retremark"));
		s.jsonCalls.put("nsr_get_an_edoc", d -> {
			Map<String, Object> a = application(s, d.optString("appid"), d.optString("uid"));
			JSONArray datas = new JSONArray();
			for (Map<String, Object> f : s.query("SELECT id, ARCHIVE_ID FROM edoc_files WHERE appid = ? ORDER BY id", a.get("id"))) {
				datas.put(new JSONObject().put("ARCHIVE_ID", f.get("archive_id")).put("attachfile",
						StandIn.baseUrl(9011) + "/interface/edocfile.aspx?id=" + f.get("id")));
			}
			JSONObject r = new JSONObject();
			r.put("layout", items(s, String.valueOf(a.get("category_id"))));
			r.put("datas", datas);
			return r;
		});
		s.jsonCalls.put("nsr_post_an_edoc", d -> {
			if (s.one("SELECT * FROM edoc_categories WHERE CATEGORY_ID = ? AND CATEGORY_TYPE = '2'", d.optString("CATEGORY_ID")) == null) {
				throw new StandIn.Refused("档案类别不存在");
			}
			if (d.optString("appid").isEmpty()) {
				return new JSONObject().put("id", s.insert("INSERT INTO edoc_applications (userid, CATEGORY_ID, app_workstep, app_retremark,"
						+ " app_lastupdate) VALUES (?, ?, '1', '', CURRENT_TIMESTAMP)", d.optString("uid"), d.optString("CATEGORY_ID")));
			}
			Map<String, Object> a = application(s, d.optString("appid"), d.optString("uid"));
			s.update("UPDATE edoc_applications SET app_workstep = '1', app_retremark = '', app_lastupdate = CURRENT_TIMESTAMP WHERE ID = ?",
					a.get("id"));
			return new JSONObject().put("id", a.get("id"));
		});
		s.uploads.put("edocfileupload.aspx", (f, fileName, file) -> {
			Map<String, Object> a = application(s, f.get("appid"), f.get("uid"));
			if (file == null) throw new StandIn.Refused("没有照片");
			s.insert("INSERT INTO edoc_files (appid, ARCHIVE_ID, data, uploaded) VALUES (?, ?, ?, CURRENT_TIMESTAMP)",
					a.get("id"), f.get("catalog_id"), file);
			return "{\"result\":\"1\"}";
		});
		s.files.put("edocfile.aspx", q -> {
			Map<String, Object> f = s.one("SELECT data FROM edoc_files WHERE id = ?", q.get("id"));
			return f == null ? null : (byte[]) f.get("data");
		});
	}

	/**
	 * The officer reviews an application: approved (step "0") or rejected with a reason (step
	 * "2"). Stores the review and pushes "receivedocnotify#uid#appid|category|step|text#cacheid".
	 */
	public static void reviewArchive(StandIn s, long appid, boolean approved, String reason) throws Exception {
		Map<String, Object> a = s.one("SELECT a.*, c.CATEGORY_NAME FROM edoc_applications a"
				+ " JOIN edoc_categories c ON c.CATEGORY_ID = a.CATEGORY_ID WHERE a.ID = ?", appid);
		String step = approved ? "0" : "2";
		s.update("UPDATE edoc_applications SET app_workstep = ?, app_retremark = ?, app_lastupdate = CURRENT_TIMESTAMP WHERE ID = ?",
				step, approved ? "" : reason, appid);
		String text = "您提交的电子档案“" + a.get("category_name") + "”" + (approved ? "已审核通过" : "被驳回：" + reason);
		s.push(String.valueOf(a.get("userid")), "receivedocnotify", String.valueOf(appid), String.valueOf(a.get("category_id")), step, text);
	}

	private static JSONArray items(StandIn s, String categoryId) throws Exception {
		return StandIn.array(s.query("SELECT * FROM edoc_items WHERE CATEGORY_ID = ? ORDER BY ARCHIVE_ID", categoryId),
				"ARCHIVE_ID", "ARCHIVE_NAME");
	}

	/** The user's own application, or refused. */
	private static Map<String, Object> application(StandIn s, String appid, String userid) throws Exception {
		Map<String, Object> a = s.one("SELECT * FROM edoc_applications WHERE CAST(ID AS VARCHAR) = ? AND userid = ?", appid, userid);
		if (a == null) throw new StandIn.Refused("档案申请不存在");
		return a;
	}
}
