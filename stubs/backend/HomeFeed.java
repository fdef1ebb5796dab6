/*
 * Stand-in back end (not the real server): what each organization's home feed shows, the
 * announcements and news it keeps, with their photos. Part of StandInServer.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeFeed {

	/** Items a page of the feed holds. */
	static final int PAGE_SIZE = 10;
	/** Items by organization id, in the order they were posted: dt (ms), msg, otherData (photo URLs, comma-separated). */
	public static final Map<String, List<Map<String, Object>>> byOrg = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	/** Posts an item to the organization's feed; photos are URLs the stand-in serves. */
	public static void post(String orgId, String msg, long time, String... photos) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("dt", String.valueOf(time));
		item.put("msg", msg);
		item.put("otherData", String.join(",", photos));
		List<Map<String, Object>> items = byOrg.computeIfAbsent(orgId, k -> new ArrayList<Map<String, Object>>());
		synchronized (items) {
			items.add(item);
		}
	}

	static void register() {
		// newest first, PAGE_SIZE a page; a page past the last one is empty
		StandInServer.route("/Akk/basicUserInfoRest/getHomePage.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> items = user.organization == null ? null : byOrg.get(String.valueOf(user.organization.get("id")));
			if (items != null) {
				int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * PAGE_SIZE;
				synchronized (items) {
					for (int i = items.size() - 1 - from; i >= 0 && page.size() < PAGE_SIZE; i--) {
						page.add(items.get(i));
					}
				}
			}
			return StandInServer.ok(page);
		});
	}
}
