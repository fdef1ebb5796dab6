/*
 * Stand-in back end (not the real server): the feedback each organization's users send and the
 * replies to it, oldest first. Part of StandInServer.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Feedback {

	/** Entries a page of the feedback list holds. */
	static final int PAGE_SIZE = 10;
	/** Entries by organization id ("" for a user without one): type (1 the user's, 2 a reply), content, createTime (ms), mobile. */
	public static final Map<String, List<Map<String, Object>>> byOrg = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	private static String orgId(Accounts.User user) {
		return user.organization == null ? "" : String.valueOf(user.organization.get("id"));
	}

	/** Stores an entry of the user's conversation: type 1 what the user sent, 2 a reply to the user. */
	public static void add(Accounts.User user, int type, String content, long time) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("type", type);
		entry.put("content", content);
		entry.put("createTime", String.valueOf(time));
		entry.put("mobile", user.mobile);
		List<Map<String, Object>> entries = byOrg.computeIfAbsent(orgId(user), k -> new ArrayList<Map<String, Object>>());
		synchronized (entries) {
			entries.add(entry);
		}
	}

	static void register() {
		// page 1 is the newest entries, each page oldest first; datas is the page as a JSON string
		StandInServer.route("/Akk/basicUserInfoRest/getUserFeedback.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> entries = byOrg.getOrDefault(orgId(user), new ArrayList<Map<String, Object>>());
			synchronized (entries) {
				for (Map<String, Object> entry : entries) {
					if (user.mobile.equals(entry.get("mobile"))) {
						mine.add(entry);
					}
				}
			}
			int page = p.get("pageIndex") == null ? 1 : Integer.parseInt(p.get("pageIndex"));
			int end = Math.max(0, mine.size() - (page - 1) * PAGE_SIZE);
			Map<String, Object> datas = new LinkedHashMap<String, Object>();
			datas.put("list", mine.subList(Math.max(0, end - PAGE_SIZE), end));
			datas.put("totalPage", String.valueOf((mine.size() + PAGE_SIZE - 1) / PAGE_SIZE));
			return StandInServer.ok(StandInServer.json(datas));
		});
		StandInServer.route("/Akk/basicUserInfoRest/updateUserFeedback.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			if (p.get("content") == null || p.get("content").trim().isEmpty()) {
				return StandInServer.fail("反馈内容不能为空");
			}
			add(user, 1, p.get("content"), System.currentTimeMillis());
			return StandInServer.ok(null);
		});
	}
}
