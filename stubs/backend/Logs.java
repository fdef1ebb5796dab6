/*
 * Stand-in back end (not the real server): each organization's operation log, written by the
 * routes that change its data (who did what, in which module, when), kept in memory. Part of
 * StandInServer.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Logs {

	/** One entry as the app reads it (AdminHomePageFragment.LogItem). */
	public static class Entry {
		public String userId;
		public String userName;
		public String product = "财务";
		public String module;
		public String function;
		public long createTime;
	}

	/** Entries by organization id, oldest first. */
	public static final Map<String, List<Entry>> byOrg = new ConcurrentHashMap<String, List<Entry>>();

	/** Notes that the user did the function of the module in their organization. */
	public static void add(Accounts.User user, String module, String function) {
		String org = People.orgId(user);
		if (org == null) {
			return;
		}
		Entry entry = new Entry();
		entry.userId = user.id;
		entry.userName = user.name;
		entry.module = module;
		entry.function = function;
		entry.createTime = System.currentTimeMillis();
		byOrg.computeIfAbsent(org, o -> new ArrayList<Entry>()).add(entry);
	}

	static void register() {
		// the caller's organization's entries, newest first, from skip, at most limit of them;
		// module, function, userId and the times (ms) narrow them
		StandInServer.route("/UserCenter/log/list.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			// a user not yet in an organization has no operations to see
			String org = People.orgId(user);
			if (org == null) {
				return StandInServer.ok(new ArrayList<Object>());
			}
			if (p.get("orgId") != null && !p.get("orgId").equals(org)) {
				return StandInServer.fail("无权查看该组织的日志");
			}
			List<Entry> all = new ArrayList<Entry>(byOrg.getOrDefault(org, new ArrayList<Entry>()));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (int i = all.size() - 1; i >= 0; i--) {
				Entry e = all.get(i);
				if ((p.get("module") == null || p.get("module").equals(e.module))
						&& (p.get("function") == null || p.get("function").equals(e.function))
						&& (p.get("userId") == null || p.get("userId").equals(e.userId))
						&& (p.get("startTime") == null || e.createTime >= Long.parseLong(p.get("startTime")))
						&& (p.get("endTime") == null || e.createTime <= Long.parseLong(p.get("endTime")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("userId", e.userId);
					row.put("userName", e.userName);
					row.put("product", e.product);
					row.put("module", e.module);
					row.put("function", e.function);
					row.put("createTime", e.createTime);
					found.add(row);
				}
			}
			int skip = p.get("skip") == null ? 0 : Integer.parseInt(p.get("skip"));
			int limit = p.get("limit") == null ? found.size() : Integer.parseInt(p.get("limit"));
			return StandInServer.ok(new ArrayList<Object>(found.subList(Math.min(skip, found.size()), Math.min(skip + limit, found.size()))));
		});
	}
}
