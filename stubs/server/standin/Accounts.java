package standin;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in calls of the start and the account: version check, areas, lookups by tax code,
 * registration, login, password change and the unread notice count.
 */
final class Accounts {

	private Accounts() {
	}

	static void install(StandIn s) {
		s.xmlCalls.put("getversion", f -> {
			Map<String, Object> v = s.one("SELECT version, url FROM app_version ORDER BY version DESC");
			boolean newer = compareVersions(String.valueOf(v.get("version")), f.get("version")) > 0;
			return StandIn.reply("isnewversion", newer ? "1" : "0", "newversion", v.get("version"), "url", v.get("url"));
		});
		s.jsonCalls.put("get_all_area_list", d -> {
			JSONArray a = new JSONArray();
			for (Map<String, Object> area : s.query("SELECT * FROM areas ORDER BY aid")) a.put(area(s, area));
			return a;
		});
		s.jsonCalls.put("get_areainfo_by_taxcode", d -> area(s, s.one(
				"SELECT a.* FROM areas a JOIN companies c ON c.aid = a.aid WHERE c.tax_code = ?", company(s, d.optString("tax_code")).get("tax_code"))));
		s.jsonCalls.put("get_cominfo_by_taxcode", d -> StandIn.json(company(s, d.optString("tax_code")), "id", "company_name",
				"company_address", "tax_code", "faren_name", "departyname", "departyphone", "zhuanguan_id", "zhuanguan_name", "zhuanguan_phone"));
		s.xmlCalls.put("register", f -> register(s, f));
		s.xmlCalls.put("getunreadcount", f -> {
			Map<String, Object> n = s.one("SELECT COUNT(*) AS n FROM notices WHERE noticeclass = ? AND (userid IS NULL OR userid = ?)"
					+ " AND id NOT IN (SELECT notice_id FROM notice_reads WHERE userid = ?)",
					f.get("noticeclass"), f.get("userid"), f.get("userid"));
			return StandIn.reply("unreadcount", n.get("n"));
		});
	}

	/** An area as the app reads it, pointed at this stand-in, with its offices as "calist" ("" when it has none). */
	static JSONObject area(StandIn s, Map<String, Object> row) throws Exception {
		JSONObject o = StandIn.json(row, "aid", "areaname", "addrinfo", "address", "lng", "lat", "contactus", "paidui", "remark");
		o.put("id", row.get("aid"));
		o.put("url", StandIn.baseUrl(9011));
		o.put("socketip", StandIn.HOST);
		o.put("socketport", String.valueOf(StandIn.SOCKET_PORT));
		JSONArray offices = StandIn.array(s.query("SELECT * FROM offices WHERE aid = ? ORDER BY id", row.get("aid")),
				"areaname", "address", "addrinfo", "lng", "lat", "contactus", "remark", "datingdaima");
		o.put("calist", offices.length() == 0 ? "" : offices);
		return o;
	}

	private static Map<String, Object> company(StandIn s, String taxCode) throws Exception {
		Map<String, Object> c = s.one("SELECT * FROM companies WHERE tax_code = ?", taxCode);
		if (c == null) throw new StandIn.Refused("税号不存在");
		return c;
	}

	/**
	 * The register root: type 5 logs in, 4 checks the tax code, area and ID digits of a role, 3
	 * checks them again and registers a phone and password, 2 changes the password, 1 looks the
	 * company up.
	 */
	private static Map<String, Object> register(StandIn s, Map<String, String> f) throws Exception {
		String type = f.get("type");
		Map<String, Object> c = s.one("SELECT * FROM companies WHERE tax_code = ?", f.get("taxcode"));
		if ("1".equals(type)) {
			return c == null ? StandIn.reply("result", "0") : StandIn.reply("result", "1", "companyname", c.get("company_name"));
		}
		if (c == null) return StandIn.reply("result", "0");
		if ("4".equals(type) || "3".equals(type)) {
			boolean registered = s.one("SELECT id FROM accounts WHERE company_id = ?", c.get("id")) != null;
			if (registered) return StandIn.reply("result", "4".equals(type) ? "3" : "0");
			// Both steps must name the company's area and the last ID digits of the chosen role.
			Object id = c.get(("caiwu".equals(f.get("grade")) ? "chaiwu" : f.get("grade")) + "_identity");
			boolean right = c.get("aid").equals(f.get("areaid")) && id != null && !f.get("identity").isEmpty()
					&& id.toString().endsWith(f.get("identity"));
			if ("4".equals(type)) return StandIn.reply("result", right ? "1" : "2", "companyname", c.get("company_name"));
			if (!right) return StandIn.reply("result", "0");
			s.insert("INSERT INTO accounts (phone, usercode, company_id, grade, areaid) VALUES (?, ?, ?, ?, ?)",
					f.get("account"), f.get("usercode"), c.get("id"), f.get("grade"), f.get("areaid"));
			return StandIn.reply("result", "1", "companyname", c.get("company_name"));
		}
		List<Map<String, Object>> accounts = s.query("SELECT * FROM accounts WHERE phone = ? AND company_id = ?",
				f.get("account"), c.get("id"));
		if (accounts.isEmpty()) return StandIn.reply("result", "");
		Map<String, Object> a = accounts.get(0);
		if ("2".equals(type)) {
			s.update("UPDATE accounts SET usercode = ? WHERE id = ?", f.get("usercode"), a.get("id"));
		} else if (!"5".equals(type) || !a.get("usercode").equals(f.get("usercode"))) {
			return StandIn.reply("result", "");
		}
		return StandIn.reply("result", a.get("id"), "grade", a.get("grade"), "departyname", c.get("departyname"),
				"departyphone", c.get("departyphone"), "zhanguan_name", c.get("zhuanguan_name"),
				"zhanguan_phone", c.get("zhuanguan_phone"), "zhuanguan_id", c.get("zhuanguan_id"),
				"company_id", c.get("id"), "reggrade", a.get("reggrade"));
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length && !y[i].isEmpty() ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}
}
