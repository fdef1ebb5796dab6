/*
 * Stand-in back end (not the real server): the user's organization (account set) profile, kept on
 * the stored user (Accounts.User.organization). Part of StandInServer.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Organizations {

	/** Ids for organizations added through the app, after those the tests store. */
	private static final AtomicInteger nextId = new AtomicInteger(1000);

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
				org = new LinkedHashMap<String, Object>();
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
	}
}
