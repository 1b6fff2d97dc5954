package standin;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in calls of halls, queue and bookings (issue 9): the halls with their waiting counts, a
 * hall's business groups with the average times of the last days, the bookable slots of a date
 * with the places left, booking and cancelling, and the waiting counts per business.
 */
public final class Queue {

	/** Rows in a page of the app's lists (PullToRefreshListView). */
	private static final int PAGE_SIZE = 10;
	/** A hall's groups in the list's order; the app finds each group's waits by its code. */
	private static final String HALL_GROUPS = "SELECT * FROM hall_groups WHERE dtdm = ? ORDER BY sort, ywfz";

	private Queue() {
	}

	static void install(StandIn s) {
		s.jsonCalls.put("nsr_get_swdt_list", d -> {
			JSONArray a = new JSONArray();
			for (Map<String, Object> r : s.query("SELECT h.dtdm, h.name, COALESCE(SUM(g.waiting), 0) AS ddrs FROM halls h"
					+ " LEFT JOIN hall_groups g ON g.dtdm = h.dtdm GROUP BY h.dtdm, h.name, h.sort ORDER BY h.sort"
					+ " LIMIT ? OFFSET ?", PAGE_SIZE, offset(d))) {
				a.put(new JSONObject().put("DT_DM", r.get("dtdm")).put("DT_MC", r.get("name")).put("DDRS", String.valueOf(r.get("ddrs"))));
			}
			return a;
		});
		s.jsonCalls.put("nsr_get_dtyw_list", d -> {
			JSONArray a = new JSONArray();
			for (Map<String, Object> g : groups(s, d)) {
				a.put(new JSONObject().put("YWFZ_DM", g.get("ywfz")).put("YWFZ_MC", g.get("name"))
						.put("DDRS", String.valueOf(g.get("waiting"))));
			}
			return a;
		});
		s.jsonCalls.put("nsr_get_dtyw_time", d -> {
			// Every group of the hall, unpaged, in the order of nsr_get_dtyw_list, with the averages
			// of the tickets served from ksrq to jzrq (00:00:00 where none were served).
			JSONArray a = new JSONArray();
			for (Map<String, Object> g : s.query(HALL_GROUPS, d.optString("dtdm"))) {
				Map<String, Object> avg = s.one("SELECT AVG(wait_seconds) AS w, AVG(handle_seconds) AS h FROM handled"
						+ " WHERE dtdm = ? AND ywfz = ? AND served_on BETWEEN ? AND ?", g.get("dtdm"), g.get("ywfz"),
						Date.valueOf(d.getString("ksrq")), Date.valueOf(d.getString("jzrq")));
				a.put(new JSONObject().put("YWFZ_DM", g.get("ywfz")).put("YWFZ_MC", g.get("name"))
						.put("PJDDSC", hms(avg.get("w"))).put("PJBLSC", hms(avg.get("h"))));
			}
			return a;
		});
		s.jsonCalls.put("nsr_get_yycount", d -> {
			JSONArray a = new JSONArray();
			for (Map<String, Object> r : slots(s, Date.valueOf(d.getString("date")))) {
				a.put(new JSONObject().put("id", String.valueOf(r.get("id")))
						.put("datetime", r.get("kssj") + "-" + r.get("jzsj")).put("sums", String.valueOf(r.get("sums"))));
			}
			return a;
		});
		s.jsonCalls.put("nsr_post_yyinfo", d -> book(s, d));
		s.jsonCalls.put("nsr_cancel_yyinfo", d -> {
			int n = s.update("UPDATE queue_bookings SET cancelled = TRUE WHERE yyxlh = ? AND dtdm = ? AND ywfz = ?"
					+ " AND cancelled = FALSE", d.optString("yyh"), d.optString("dtdm"), d.optString("ywfz"));
			return new JSONArray().put(new JSONObject().put("QXBZ", n == 1 ? "1" : "0"));
		});
		s.jsonCalls.put("nsr_get_waiting_infor", d -> {
			// Waiting and served now per business, over all the halls.
			JSONArray a = new JSONArray();
			for (Map<String, Object> r : s.query("SELECT ywfz, MIN(name) AS name, SUM(waiting) AS waiting, SUM(doing) AS doing"
					+ " FROM hall_groups GROUP BY ywfz ORDER BY ywfz")) {
				a.put(new JSONObject().put("BusinessId", r.get("ywfz")).put("Name", r.get("name"))
						.put("Waiting", String.valueOf(r.get("waiting"))).put("Doing", String.valueOf(r.get("doing"))));
			}
			return a;
		});
	}

	/**
	 * The hall's queue machine hands out a number: one more person waits in that group.
	 */
	public static void takeNumber(StandIn s, String dtdm, String ywfz) throws Exception {
		s.update("UPDATE hall_groups SET waiting = waiting + 1 WHERE dtdm = ? AND ywfz = ?", dtdm, ywfz);
	}

	/**
	 * A window of the hall calls the next number of the group: one less waits, and the window's
	 * last ticket is served (its waiting and handling seconds go into the averages of today).
	 */
	public static void callNumber(StandIn s, String dtdm, String ywfz, int waitSeconds, int handleSeconds) throws Exception {
		if (s.update("UPDATE hall_groups SET waiting = waiting - 1 WHERE dtdm = ? AND ywfz = ? AND waiting > 0", dtdm, ywfz) == 1) {
			s.update("INSERT INTO handled (dtdm, ywfz, served_on, wait_seconds, handle_seconds) VALUES (?, ?, CURRENT_DATE, ?, ?)",
					dtdm, ywfz, waitSeconds, handleSeconds);
		}
	}

	/**
	 * The hall's counter books a place for a taxpayer who asks there (or by phone), as the app
	 * does: refused when the slot is full. Returns the booking's serial number.
	 */
	public static String bookAtHall(StandIn s, String code, String dtdm, String ywfz, String date, String kssj, String jzsj)
			throws Exception {
		JSONObject d = new JSONObject().put("code", code).put("uid", "0").put("dtdm", dtdm).put("ywfz", ywfz)
				.put("yyrq", date).put("kssj", kssj).put("jzsj", jzsj);
		return book(s, d).getJSONObject(0).getString("YYXLH");
	}

	private static List<Map<String, Object>> groups(StandIn s, JSONObject d) throws Exception {
		return s.query(HALL_GROUPS + " LIMIT ? OFFSET ?",
				d.optString("dtdm"), PAGE_SIZE, offset(d));
	}

	/** The slots of a date, each with the places that its bookings of that date leave. */
	private static List<Map<String, Object>> slots(StandIn s, Date date) throws Exception {
		return s.query("SELECT t.id, t.kssj, t.jzsj, GREATEST(0, t.capacity - (SELECT COUNT(*) FROM queue_bookings b"
				+ " WHERE b.yyrq = ? AND b.kssj = t.kssj AND b.jzsj = t.jzsj AND b.cancelled = FALSE)) AS sums"
				+ " FROM queue_slots t ORDER BY t.kssj", date);
	}

	/**
	 * Books a place of the slot kssj-jzsj of the date yyrq in the hall's group: refused when the
	 * hall has no such group, the slot does not exist or has no place left.
	 */
	private static JSONArray book(StandIn s, JSONObject d) throws Exception {
		if (s.one("SELECT ywfz FROM hall_groups WHERE dtdm = ? AND ywfz = ?", d.optString("dtdm"), d.optString("ywfz")) == null) {
			throw new StandIn.Refused("大厅无此业务");
		}
		Date date = Date.valueOf(d.getString("yyrq"));
		synchronized (s.db) {
			Map<String, Object> slot = null;
			for (Map<String, Object> r : slots(s, date)) {
				if (r.get("kssj").equals(d.optString("kssj")) && r.get("jzsj").equals(d.optString("jzsj"))) slot = r;
			}
			if (slot == null) throw new StandIn.Refused("无此预约时间段");
			if (((Number) slot.get("sums")).intValue() <= 0) throw new StandIn.Refused("该时间段已约满");
			long id = s.insert("INSERT INTO queue_bookings (code, uid, dtdm, ywfz, yyrq, kssj, jzsj) VALUES (?, ?, ?, ?, ?, ?, ?)",
					d.optString("code"), d.optString("uid"), d.optString("dtdm"), d.optString("ywfz"), date,
					d.optString("kssj"), d.optString("jzsj"));
			String yyxlh = String.format("YY%010d", id);
			s.update("UPDATE queue_bookings SET yyxlh = ? WHERE id = ?", yyxlh, id);
			return new JSONArray().put(new JSONObject().put("YYXLH", yyxlh).put("DT_DM", d.optString("dtdm"))
					.put("YWFZ_DM", d.optString("ywfz")).put("YYRQ", date.toString())
					.put("KSSJ", d.optString("kssj")).put("JZSJ", d.optString("jzsj")));
		}
	}

	private static int offset(JSONObject d) {
		String page = d.optString("currentpage");
		return page.matches("[1-9][0-9]*") ? (Integer.parseInt(page) - 1) * PAGE_SIZE : 0;
	}

	/** Seconds (an average, null when none) as HH:MM:SS. */
	private static String hms(Object seconds) {
		int t = seconds == null ? 0 : (int) Math.round(((Number) seconds).doubleValue());
		return String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
	}
}
