package standin;

import org.json.JSONObject;

/**
 * Stand-in calls of office map and company location (issue 8): the office map reads the areas and
 * their offices of get_all_area_list (Accounts); nsr_post_com_lnglat stores a company's location.
 */
final class Maps {

	private Maps() {
	}

	static void install(StandIn s) {
		s.jsonCalls.put("nsr_post_com_lnglat", d -> {
			if (s.one("SELECT id FROM companies WHERE CAST(id AS VARCHAR) = ?", d.optString("comid")) == null) {
				throw new StandIn.Refused("企业不存在");
			}
			s.update("MERGE INTO company_locations (company_id, lng, lat, uid, posted) KEY (company_id)"
					+ " VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)",
					Integer.valueOf(d.optString("comid")), d.optString("lng"), d.optString("lat"), d.optString("uid"));
			JSONObject o = new JSONObject();
			o.put("comid", d.optString("comid"));
			o.put("lng", d.optString("lng"));
			o.put("lat", d.optString("lat"));
			return o;
		});
	}
}
