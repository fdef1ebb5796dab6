/*
 * Stand-in back end (not the real server): users, SMS codes, tokens, passwords, avatars, the
 * version check and the information pages, kept in memory. Part of StandInServer.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	/** A stored user: what login answers comes from here. */
	public static class User {
		public String id;
		public String mobile;
		public String password;
		public String name;
		public String iconUrl;
		/** boss, accounting, employee, admin: 0 or 1 each; null for a user without roles. */
		public Map<String, Integer> role;
		public List<Map<String, Object>> authorities = new ArrayList<Map<String, Object>>();
		/** The organization (account set) the user works in; null for a new user. */
		public Map<String, Object> organization;
	}

	public static final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** The last SMS code made for each mobile: what the user would read in the message. */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	public static final Map<String, User> tokens = new ConcurrentHashMap<String, User>();
	/** The newest version of the app, as the version check compares it ("V" + versionName). */
	public static String latestVersion = "V1.0";
	private static final Random random = new Random();

	/** Stores a user, as the organization's admin does when setting up people and roles. */
	public static User addUser(String mobile, String password, Map<String, Integer> role) {
		User user = new User();
		user.id = String.valueOf(users.size() + 1);
		user.mobile = mobile;
		user.name = mobile;
		user.password = password;
		user.role = role;
		users.put(mobile, user);
		return user;
	}

	public static User byToken(Map<String, String> params) {
		return tokens.get(String.valueOf(params.get("token")));
	}

	static void register() {
		StandInServer.route("/Akk/basicUserInfoRest/createCode.json", (path, p) -> {
			// The reply says the code was sent, but no SMS goes out here, and the code is only
			// kept in codes for the later match.
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(p.get("mobile"), code);
			return StandInServer.ok("验证码已发送");
		});
		StandInServer.route("/UserCenter/userRegist/invitation/external.json", (path, p) -> {
			if (users.containsKey(p.get("mobile"))) {
				return StandInServer.fail("该手机号已注册");
			}
			if (!codeMatches(p)) {
				return StandInServer.fail("验证码错误");
			}
			return login(addUser(p.get("mobile"), p.get("password"), null));
		});
		StandInServer.route("/UserCenter/userLogin/login.json", (path, p) -> {
			User user = users.get(p.get("mobile"));
			if (user == null || !user.password.equals(p.get("password"))) {
				return StandInServer.fail("手机号或密码错误");
			}
			return login(user);
		});
		StandInServer.route("/Akk/basicUserInfoRest/findPwd.json", (path, p) -> {
			User user = users.get(p.get("mobile"));
			if (user == null) {
				return StandInServer.fail("该手机号未注册");
			}
			if (!codeMatches(p)) {
				return StandInServer.fail("验证码错误");
			}
			user.password = p.get("password");
			return StandInServer.ok(null);
		});
		StandInServer.route("/Akk/basicUserInfoRest/modifyPwd.json", (path, p) -> {
			User user = byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			if (!user.password.equals(p.get("oldPwd"))) {
				return StandInServer.fail("原密码错误");
			}
			user.password = p.get("newPwd");
			return StandInServer.ok(null);
		});
		StandInServer.route("/Akk/basicUserInfoRest/logout.json", (path, p) -> {
			return tokens.remove(String.valueOf(p.get("token"))) == null ? StandInServer.fail("未登录") : StandInServer.ok(null);
		});
		StandInServer.route("/Akk/basicUserInfoRest/uploadIcon.json", (path, p) -> {
			User user = byToken(p);
			if (user == null || p.get("file") == null) {
				return StandInServer.fail("上传失败");
			}
			// Unlike a real upload, no image is stored here: the text of the file parameter itself
			// becomes the icon URL that later logins return.
			user.iconUrl = p.get("file");
			Map<String, Object> datas = new LinkedHashMap<String, Object>();
			datas.put("iconUrl", user.iconUrl);
			return StandInServer.ok(datas);
		});
		StandInServer.route("/Akk/basicUserInfoRest/getVersion.json", (path, p) -> {
			Map<String, Object> version = new LinkedHashMap<String, Object>();
			boolean update = !latestVersion.equals(p.get("versionNum"));
			version.put("versionNum", latestVersion);
			version.put("isUpdate", update);
			version.put("isMust", 0);
			version.put("productUrl", "http://finance-app.example/download/app.apk");
			version.put("hint", update ? "发现新版本" + latestVersion + ",是否更新?" : "已是最新版本");
			return StandInServer.ok(StandInServer.json(version));
		});
		StandInServer.route("/Akk/basicUserInfoRest/satellitInfoJump.json", (path, p) ->
				StandInServer.ok("http://finance-app.example/pages/info" + p.get("type") + ".html"));
		String[] pages = {"免责声明", "关于我们", "用户协议"};
		for (int i = 0; i < pages.length; i++) {
			String page = "<html><body><h3>" + pages[i] + "</h3></body></html>";
			StandInServer.route("/pages/info" + (i + 1) + ".html", (path, p) -> page);
		}
	}

	private static boolean codeMatches(Map<String, String> p) {
		String code = codes.get(p.get("mobile"));
		return code != null && code.equals(p.get("code"));
	}

	/** Answers a login: the user's info, roles and organization as stored, and a new token. */
	private static String login(User user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		return StandInServer.ok(userData(user, token));
	}

	/** What the app keeps of a logged-in user (its UserBean): userInfo, organization, userToken. */
	static Map<String, Object> userData(User user, String token) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("id", user.id);
		info.put("mobile", user.mobile);
		info.put("name", user.name);
		info.put("iconUrl", user.iconUrl);
		info.put("role", user.role);
		info.put("authorities", user.authorities);
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		datas.put("userInfo", info);
		datas.put("organization", user.organization);
		datas.put("userToken", token);
		return datas;
	}
}
