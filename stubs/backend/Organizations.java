/*
 * Stand-in back end (not the real server): the user's organization (account set) profile, kept on
 * the stored user (Accounts.User.organization). Part of StandInServer.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Organizations {

	/** Ids for organizations added through the app, after those the tests store. */
	private static final AtomicInteger nextId = new AtomicInteger(1000);
	/** Each user's organizations by user id, in the order added; the one in use is also User.organization. */
	public static final Map<String, List<Map<String, Object>>> byUser = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	/** The user's organizations, starting with the one the user was stored with. */
	public static List<Map<String, Object>> of(Accounts.User user) {
		return byUser.computeIfAbsent(user.id, k -> {
			List<Map<String, Object>> orgs = new ArrayList<Map<String, Object>>();
			if (user.organization != null) {
				orgs.add(user.organization);
			}
			return orgs;
		});
	}

	private static Map<String, Object> find(Accounts.User user, String orgId) {
		for (Map<String, Object> org : of(user)) {
			if (String.valueOf(org.get("id")).equals(orgId)) {
				return org;
			}
		}
		return null;
	}

	static void register() {
		// where the side menu's subject settings lead: 0 the chart of accounts, 1 the opening
		// balances, 2 neither (both done); a new account set starts with its chart of accounts
		StandInServer.route("/Akk/accountItemRest/getGoToPageStatus.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			return StandInServer.ok(String.valueOf(user.organization.getOrDefault("pageStatus", 0)));
		});
		// orgId given: edits that organization (now complete, isFull 0); absent: adds a new one and
		// makes it the current one. Answers the user's data as login does, as a JSON string.
		StandInServer.route("/Akk/basicUserInfoRest/updateUserInfo.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			if (p.get("orgName") == null || p.get("orgName").isEmpty()) {
				return StandInServer.fail("单位名称不能为空");
			}
			Map<String, Object> org;
			if (p.get("orgId") == null) {
				List<Map<String, Object>> orgs = of(user);
				if (user.organization != null) {
					user.organization.put("isCurrentUse", "0");
				}
				org = new LinkedHashMap<String, Object>();
				orgs.add(org);
				org.put("id", String.valueOf(nextId.incrementAndGet()));
				org.put("isCurrentUse", "1");
				// a new account set has no opening balances yet
				org.put("isBalance", 1);
				user.organization = org;
			} else if (user.organization != null && p.get("orgId").equals(String.valueOf(user.organization.get("id")))) {
				org = user.organization;
			} else {
				return StandInServer.fail("组织不存在");
			}
			org.put("orgName", p.get("orgName"));
			org.put("taxpayerType", Integer.valueOf(p.get("taxpayerType")));
			org.put("isFull", 0);
			return StandInServer.ok(StandInServer.json(Accounts.userData(user, p.get("token"))));
		});
		// the user's organizations, as a JSON string
		StandInServer.route("/Akk/basicUserInfoRest/getOrganizationList.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			return StandInServer.ok(StandInServer.json(of(user)));
		});
		// switches the user to one of their organizations; answers the user's data as login does
		StandInServer.route("/Akk/basicUserInfoRest/updateOrgUseStatus.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			Map<String, Object> org = find(user, p.get("orgId"));
			if (org == null) {
				return StandInServer.fail("组织不存在");
			}
			for (Map<String, Object> other : of(user)) {
				other.put("isCurrentUse", other == org ? "1" : "0");
			}
			user.organization = org;
			return StandInServer.ok(StandInServer.json(Accounts.userData(user, p.get("token"))));
		});
		// removes one of the user's organizations, not the one in use
		StandInServer.route("/Akk/basicUserInfoRest/deleteOrganization.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			Map<String, Object> org = find(user, p.get("orgId"));
			if (org == null) {
				return StandInServer.fail("组织不存在");
			}
			if (org == user.organization) {
				return StandInServer.fail("当前正在使用的账套不可删除");
			}
			of(user).remove(org);
			return StandInServer.ok(null);
		});
	}
}
