/*
 * Registers the pre-handling handlers on the StandIn's xmlCalls, jsonCalls, uploads and pages
 * maps, over the tcap_* tables and sms_codes. The phone check stores a random six-digit code per
 * user and prints it to standard output; a matching code is then deleted and sets the account's
 * reggrade to "1". An application's app_workstep drives the flow. postApplication inserts a new
 * application, or moves an owned one to the step the app sends, else to "7" when an order date
 * comes, else to "1"; a 16-character date gets ":00" appended. Uploads are taken only at step "1",
 * and feedback only at step "11", which sets app_isassess to "1". reject, accept and askFeedback
 * use move() to set steps "3", "5" and "11" and push receivetcap. Calls with an appid go through
 * own(), which refuses an id the given uid does not own.
 */
package standin;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in calls of pre-handling (预办理): the SMS check of the phone, business classes, businesses,
 * their documents and templates, applications with their uploaded documents, the officer's
 * documents and the feedback. The officer's side is the public methods reject, accept and
 * askFeedback, which a test or a try calls; each pushes receivetcap to the applicant.
 */
public final class PreHandling {

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final String APPLICATION = "SELECT a.id, a.userid, a.tcap_id AS app_tcapid, t.tcap_name, a.app_tel, a.app_nsrremark,"
			+ " a.app_workstep, a.app_retremark, a.app_retremark1, a.app_privateremark, a.app_isassess,"
			+ " FORMATDATETIME(a.app_date, 'yyyy-MM-dd HH:mm') AS app_date,"
			+ " FORMATDATETIME(a.app_lastupdate, 'yyyy-MM-dd HH:mm') AS app_lastupdate,"
			+ " COALESCE(FORMATDATETIME(a.app_order_date, 'yyyy-MM-dd HH:mm:ss'), '') AS app_order_date"
			+ " FROM tcap_application a JOIN tcap t ON t.id = a.tcap_id";

	private PreHandling() {
	}

	static void install(StandIn s) {
		s.xmlCalls.put("commitcheckphone", f -> {
			if (!f.get("phone").matches("1[0-9]{10}")) return StandIn.reply("result", "false");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.update("MERGE INTO sms_codes (userid, phone, code) KEY (userid) VALUES (?, ?, ?)", f.get("userid"), f.get("phone"), code);
			System.out.println("[stand-in] SMS to " + f.get("phone") + " (user " + f.get("userid") + "): 验证码 " + code);
			return StandIn.reply("result", "true");
		});
		s.xmlCalls.put("yubanlicheckcode", f -> {
			Map<String, Object> sms = s.one("SELECT * FROM sms_codes WHERE userid = ?", f.get("userid"));
			if (sms == null || !sms.get("code").equals(f.get("checkcode").trim())) return StandIn.reply("result", "false");
			s.update("DELETE FROM sms_codes WHERE userid = ?", f.get("userid"));
			s.update("UPDATE accounts SET reggrade = '1' WHERE CAST(id AS VARCHAR) = ?", f.get("userid"));
			return StandIn.reply("result", "true");
		});
		s.jsonCalls.put("nsr_get_tcap_class", d -> StandIn.array(s.query("SELECT * FROM tcap_class ORDER BY id"), "ID", "type_name"));
		s.jsonCalls.put("nsr_get_tcap_list", d -> StandIn.array(s.query("SELECT * FROM tcap WHERE CAST(class_id AS VARCHAR) = ? ORDER BY id",
				d.optString("tcap_class")), "ID", "tcap_name", "tcap_detail"));
		s.jsonCalls.put("nsr_get_tcap", d -> items(s, d.optString("tid")));
		s.jsonCalls.put("nsr_get_tcap_download_items", d -> {
			JSONArray a = new JSONArray();
			for (Map<String, Object> t : s.query("SELECT * FROM tcap_template WHERE CAST(tcap_id AS VARCHAR) = ? ORDER BY id", d.optString("tid"))) {
				a.put(new JSONObject().put("item_name", t.get("item_name")).put("item_downurl", templateUrl(t.get("id"))));
			}
			return a;
		});
		s.pages.put("tcaptemplate.aspx", q -> {
			Map<String, Object> t = s.one("SELECT * FROM tcap_template WHERE CAST(id AS VARCHAR) = ?", q.get("id"));
			if (t == null) throw new StandIn.Refused("没有这个样表");
			return StandIn.page((String) t.get("item_name"), (String) t.get("content"));
		});
		s.jsonCalls.put("nsr_post_an_application", d -> new JSONObject().put("id", postApplication(s, d)));
		s.uploads.put("tcapapplicationpost.aspx", (f, fileName, file) -> {
			// documents are taken while the application waits for review (just posted or resubmitted)
			if (!"1".equals(own(s, f.get("appid"), f.get("uid")).get("app_workstep"))) throw new StandIn.Refused("该申请不在提交状态");
			s.insert("INSERT INTO tcap_upload (app_id, app_itemid, app_content, file_name, file) VALUES (?, ?, ?, ?, ?)",
					Long.parseLong(f.get("appid")), f.get("app_itemid"), f.get("app_content") == null ? "" : f.get("app_content"), fileName, file);
			return "{\"result\":\"1\"}";
		});
		s.pages.put("tcapfile.aspx", q -> {
			Map<String, Object> u = s.one("SELECT * FROM tcap_upload WHERE CAST(id AS VARCHAR) = ? AND file IS NOT NULL", q.get("id"));
			if (u == null) throw new StandIn.Refused("没有这个文件");
			return "<html><body><img src=\"data:image/jpeg;base64," + Base64.getEncoder().encodeToString((byte[]) u.get("file")) + "\"></body></html>";
		});
		s.jsonCalls.put("nsr_get_an_application", d -> {
			Map<String, Object> app = own(s, d.optString("appid"), d.optString("uid"));
			JSONArray datas = new JSONArray();
			for (Map<String, Object> u : s.query("SELECT id, app_itemid, app_content, file IS NOT NULL AS has_file FROM tcap_upload WHERE app_id = ? ORDER BY id", app.get("id"))) {
				datas.put(new JSONObject().put("app_itemid", u.get("app_itemid")).put("app_content", u.get("app_content"))
						.put("app_attachurl", Boolean.TRUE.equals(u.get("has_file")) ? StandIn.baseUrl(9011) + "/interface/tcapfile.aspx?id=" + u.get("id") : ""));
			}
			return new JSONObject().put("layout", items(s, String.valueOf(app.get("tcap_id")))).put("datas", datas);
		});
		s.jsonCalls.put("nsr_get_tcap_application", d -> StandIn.array(s.query(APPLICATION + " WHERE a.userid = ? ORDER BY a.id DESC", d.optString("uid")),
				"app_tcapid", "app_date", "app_lastupdate", "app_nsrremark", "app_workstep", "app_retremark", "tcap_name", "ID",
				"app_order_date", "app_privateremark", "app_tel", "app_retremark1", "app_isassess"));
		s.jsonCalls.put("nsr_get_tcap_required_selected", d -> {
			own(s, d.optString("app_parent"), d.optString("uid"));
			return StandIn.array(s.query("SELECT r.id, r.app_itemid, r.app_id AS app_parent, r.app_iteminfo, i.item_name FROM tcap_required r"
					+ " JOIN tcap_item i ON i.id = r.app_itemid WHERE CAST(r.app_id AS VARCHAR) = ? ORDER BY r.id", d.optString("app_parent")),
					"id", "app_itemid", "app_parent", "app_iteminfo", "item_name");
		});
		s.jsonCalls.put("nsr_post_tcap_feedback", d -> {
			Map<String, Object> app = own(s, d.optString("appid"), d.optString("uid"));
			if (!"11".equals(app.get("app_workstep"))) throw new StandIn.Refused("该业务不需要反馈");
			long id = s.insert("INSERT INTO tcap_feedback (app_id, yfxz, gzxl, fwtd, ljzl, content, area_id, posted) VALUES (?, ?, ?, ?, ?, ?, ?, LOCALTIMESTAMP)",
					app.get("id"), d.optString("yfxz"), d.optString("gzxl"), d.optString("fwtd"), d.optString("ljzl"), d.optString("content"), d.optString("area_id"));
			s.update("UPDATE tcap_application SET app_isassess = '1', app_lastupdate = LOCALTIMESTAMP WHERE id = ?", app.get("id"));
			return new JSONObject().put("id", id);
		});
	}

	/** The documents of a business, in the keys of nsr_get_tcap (a template gives its download address). */
	private static JSONArray items(StandIn s, String tcapId) throws Exception {
		JSONArray a = new JSONArray();
		for (Map<String, Object> i : s.query("SELECT * FROM tcap_item WHERE CAST(tcap_id AS VARCHAR) = ? ORDER BY id", tcapId)) {
			a.put(StandIn.json(i, "ID", "item_name", "item_requires", "item_type").put("parent", String.valueOf(i.get("tcap_id")))
					.put("item_downurl", i.get("template_id") == null ? "" : templateUrl(i.get("template_id"))));
		}
		return a;
	}

	private static String templateUrl(Object templateId) {
		return StandIn.baseUrl(9011) + "/interface/tcaptemplate.aspx?id=" + templateId;
	}

	/**
	 * A new application (no appid) waits for review; on the user's own application a resubmission
	 * goes back to review, a chosen date books it (7) and a step the app sends is kept.
	 */
	private static long postApplication(StandIn s, JSONObject d) throws Exception {
		String uid = d.optString("uid");
		if (uid.isEmpty() || uid.equals("0")) throw new StandIn.Refused("请先登录");
		if (d.optString("appid").isEmpty()) {
			if (s.one("SELECT id FROM tcap WHERE CAST(id AS VARCHAR) = ?", d.optString("app_tcapid")) == null) throw new StandIn.Refused("没有这项业务");
			return s.insert("INSERT INTO tcap_application (userid, tcap_id, app_date, app_lastupdate, app_tel, app_nsrremark) VALUES (?, ?, LOCALTIMESTAMP, LOCALTIMESTAMP, ?, ?)",
					uid, Integer.parseInt(d.optString("app_tcapid")), d.optString("app_tel"), d.optString("app_nsrremark"));
		}
		Map<String, Object> app = own(s, d.optString("appid"), uid);
		String order = d.optString("app_order_date");
		String step = !d.optString("app_workstep").isEmpty() ? d.optString("app_workstep") : !order.isEmpty() ? "7" : "1";
		s.update("UPDATE tcap_application SET app_workstep = ?, app_retremark = CASE WHEN ? = '1' THEN '' ELSE app_retremark END,"
				+ " app_order_date = COALESCE(?, app_order_date), app_tel = ?, app_nsrremark = ?, app_lastupdate = LOCALTIMESTAMP WHERE id = ?",
				step, step, order.isEmpty() ? null : Timestamp.valueOf(order.length() == 16 ? order + ":00" : order),
				d.optString("app_tel"), d.optString("app_nsrremark"), app.get("id"));
		return (Long) app.get("id");
	}

	/** The application of that id when it is the user's, else refused. */
	private static Map<String, Object> own(StandIn s, String appId, String uid) throws Exception {
		Map<String, Object> app = s.one("SELECT * FROM tcap_application WHERE CAST(id AS VARCHAR) = ? AND userid = ?", appId, uid);
		if (app == null) throw new StandIn.Refused("没有这条预办理申请");
		return app;
	}

	// ---------------------------------------------------------------- the officer's side

	/** The officer rejects the application with a reason (step 3); the user fixes and resubmits it. */
	public static void reject(StandIn s, long appId, String reason) throws Exception {
		move(s, appId, "3", reason, null, "已被驳回：" + reason);
	}

	/**
	 * The officer accepts the application (step 5) with a reply, proposes a date ("yyyy-MM-dd HH:mm:ss")
	 * and asks for the documents of the given item ids (the business's other documents are marked "1").
	 */
	public static void accept(StandIn s, long appId, String reply, String orderDate, Integer... itemIds) throws Exception {
		s.update("DELETE FROM tcap_required WHERE app_id = ?", appId);
		for (Map<String, Object> i : s.query("SELECT i.id FROM tcap_item i JOIN tcap_application a ON a.tcap_id = i.tcap_id WHERE a.id = ? ORDER BY i.id", appId)) {
			s.insert("INSERT INTO tcap_required (app_id, app_itemid, app_iteminfo) VALUES (?, ?, ?)",
					appId, i.get("id"), Arrays.asList(itemIds).contains(i.get("id")) ? "0" : "1");
		}
		Map<String, Object> officer = s.one("SELECT c.zhuanguan_phone FROM tcap_application a JOIN accounts u ON CAST(u.id AS VARCHAR) = a.userid"
				+ " JOIN companies c ON c.id = u.company_id WHERE a.id = ?", appId);
		s.update("UPDATE tcap_application SET app_retremark1 = ? WHERE id = ?", officer == null ? "" : officer.get("zhuanguan_phone"), appId);
		move(s, appId, "5", reply, Timestamp.valueOf(orderDate), "税管员已受理，请选择办理时间");
	}

	/** The business was done at the hall (step 11): the user is asked for feedback. */
	public static void askFeedback(StandIn s, long appId) throws Exception {
		s.update("UPDATE tcap_application SET app_isassess = '0' WHERE id = ?", appId);
		move(s, appId, "11", null, null, "已办理完毕，请对本次服务进行评价");
	}

	private static void move(StandIn s, long appId, String step, String remark, Timestamp orderDate, String what) throws Exception {
		s.update("UPDATE tcap_application SET app_workstep = ?, app_retremark = COALESCE(?, app_retremark),"
				+ " app_order_date = COALESCE(?, app_order_date), app_lastupdate = LOCALTIMESTAMP WHERE id = ?", step, remark, orderDate, appId);
		Map<String, Object> app = s.one(APPLICATION + " WHERE a.id = ?", appId);
		s.push((String) app.get("userid"), "receivetcap", step, "您的预办理“" + app.get("tcap_name") + "”" + what);
	}
}
