/*
 * Stand-in back end (not the real server): the reasons ("matters") each organization keeps, for
 * vouchers and claims to name. Part of StandInServer.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Reasons {

	/** Reasons by organization id, in the order they were added: each has id and name. */
	public static final Map<String, List<Map<String, Object>>> byOrg = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private static final AtomicInteger nextId = new AtomicInteger();

	/** The reasons of the organization the calling user works in; null when there is no such user or organization. */
	static List<Map<String, Object>> of(Map<String, String> p) {
		Accounts.User user = Accounts.byToken(p);
		if (user == null || user.organization == null) {
			return null;
		}
		return byOrg.computeIfAbsent(String.valueOf(user.organization.get("id")), k -> new ArrayList<Map<String, Object>>());
	}

	/** Stores a reason for the organization, as adding one does; its id. */
	public static String add(String orgId, String name) {
		Map<String, Object> reason = new LinkedHashMap<String, Object>();
		reason.put("id", String.valueOf(nextId.incrementAndGet()));
		reason.put("name", name);
		byOrg.computeIfAbsent(orgId, k -> new ArrayList<Map<String, Object>>()).add(reason);
		return (String) reason.get("id");
	}

	static void register() {
		StandInServer.route("/Akk/particularsMatterRest/getParticularsMatter.json", (path, p) -> {
			List<Map<String, Object>> reasons = of(p);
			if (reasons == null) {
				return StandInServer.fail("登录已失效");
			}
			synchronized (reasons) {
				return StandInServer.ok(new ArrayList<Map<String, Object>>(reasons));
			}
		});
		// id given: renames that reason; absent: adds one
		StandInServer.route("/Akk/particularsMatterRest/updateParticularsMatter.json", (path, p) -> {
			List<Map<String, Object>> reasons = of(p);
			if (reasons == null) {
				return StandInServer.fail("登录已失效");
			}
			String name = p.get("name");
			if (name == null || name.trim().isEmpty()) {
				return StandInServer.fail("事由不能为空");
			}
			synchronized (reasons) {
				for (Map<String, Object> reason : reasons) {
					if (reason.get("id").equals(p.get("id"))) {
						reason.put("name", name);
						return StandInServer.ok(null);
					}
				}
				if (p.get("id") != null) {
					return StandInServer.fail("事由不存在");
				}
				Accounts.User user = Accounts.byToken(p);
				add(String.valueOf(user.organization.get("id")), name);
			}
			return StandInServer.ok(null);
		});
		// ids as the app sends a list: "[id1, id2]"
		StandInServer.route("/Akk/particularsMatterRest/delParticularsMatter.json", (path, p) -> {
			List<Map<String, Object>> reasons = of(p);
			if (reasons == null) {
				return StandInServer.fail("登录已失效");
			}
			List<String> ids = new ArrayList<String>();
			for (String id : String.valueOf(p.get("ids")).replaceAll("[\\[\\]\"\\s]", "").split(",")) {
				ids.add(id);
			}
			synchronized (reasons) {
				if (!reasons.removeIf(reason -> ids.contains(reason.get("id")))) {
					return StandInServer.fail("事由不存在");
				}
			}
			return StandInServer.ok(null);
		});
	}
}
