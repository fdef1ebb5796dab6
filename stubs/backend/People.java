/*
 * Stand-in back end (not the real server): per organization, its departments (a tree: id, name,
 * parent, principal, members) and its people (the Accounts users of that organization, with their
 * roles, authorities and approval quotas). Part of StandInServer.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class People {

	/** A stored department of one organization. */
	public static class Department {
		public String id;
		public String orgId;
		public String name;
		/** null for a top-level department. */
		public String parentId;
		/** The user id of the principal (leader); null for none. */
		public String principal;
		/** The user ids of the members, in the order they joined. */
		public List<String> members = new ArrayList<String>();
	}

	/** Departments by id, in the order they were made. */
	public static final Map<String, Department> departments = new ConcurrentHashMap<String, Department>();
	private static final AtomicInteger nextId = new AtomicInteger(100);

	/** Stores a department, as the admin does in the organization screen; its id. */
	public static Department addDepartment(String orgId, String name, String parentId) {
		Department dept = new Department();
		dept.id = String.valueOf(nextId.incrementAndGet());
		dept.orgId = orgId;
		dept.name = name;
		dept.parentId = parentId;
		departments.put(dept.id, dept);
		return dept;
	}

	static String orgId(Accounts.User user) {
		return user == null || user.organization == null ? null : String.valueOf(user.organization.get("id"));
	}

	/** The people of the caller's organization, in the order they were stored. */
	static List<Accounts.User> people(String orgId) {
		List<Accounts.User> people = new ArrayList<Accounts.User>();
		for (Accounts.User user : Accounts.users.values()) {
			if (orgId != null && orgId.equals(orgId(user))) {
				people.add(user);
			}
		}
		people.sort((a, b) -> Integer.valueOf(a.id).compareTo(Integer.valueOf(b.id)));
		return people;
	}

	static Accounts.User person(String orgId, String id) {
		for (Accounts.User user : people(orgId)) {
			if (user.id.equals(id)) {
				return user;
			}
		}
		return null;
	}

	static List<Department> children(String orgId, String parentId) {
		List<Department> list = new ArrayList<Department>();
		for (Department dept : departments.values()) {
			if (dept.orgId.equals(orgId) && String.valueOf(dept.parentId).equals(String.valueOf(parentId))) {
				list.add(dept);
			}
		}
		list.sort((a, b) -> Integer.valueOf(a.id).compareTo(Integer.valueOf(b.id)));
		return list;
	}

	/** A department as the app's DepartmentBean reads it, with its sub-departments. */
	static Map<String, Object> tree(Department dept) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", dept.id);
		map.put("name", dept.name);
		List<String> icons = new ArrayList<String>();
		for (String member : dept.members) {
			Accounts.User user = person(dept.orgId, member);
			if (user != null && user.iconUrl != null) {
				icons.add(user.iconUrl);
			}
		}
		map.put("userIconList", icons);
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		for (Department sub : children(dept.orgId, dept.id)) {
			subs.add(tree(sub));
		}
		map.put("departments", subs);
		return map;
	}

	/** The org chart of the departments under the parent: nested lists, each department with its members' names. */
	static String chart(String orgId, String parentId) {
		StringBuilder html = new StringBuilder();
		for (Department dept : children(orgId, parentId)) {
			List<String> names = new ArrayList<String>();
			for (String member : dept.members) {
				Accounts.User user = person(orgId, member);
				if (user != null) {
					names.add(user.name);
				}
			}
			html.append("<li>").append(dept.name).append(names.isEmpty() ? "" : "：" + String.join("、", names))
					.append(chart(orgId, dept.id)).append("</li>");
		}
		return html.length() == 0 ? "" : "<ul>" + html + "</ul>";
	}

	/** The user's basic info (BasicUserInfoBean). */
	static Map<String, Object> info(Accounts.User user) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("id", user.id);
		info.put("mobile", user.mobile);
		info.put("name", user.name);
		info.put("iconUrl", user.iconUrl);
		return info;
	}

	/** A person as the app's ContactListResponse.Datas reads it: roles, authorities, departments. */
	static Map<String, Object> contact(Accounts.User user) {
		Map<String, Object> map = info(user);
		map.put("role", user.role);
		map.put("authorities", user.authorities);
		List<Map<String, Object>> depts = new ArrayList<Map<String, Object>>();
		for (Department dept : departments.values()) {
			if (dept.members.contains(user.id)) {
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("id", dept.id);
				d.put("name", dept.name);
				Map<String, Object> de = new LinkedHashMap<String, Object>();
				de.put("department", d);
				de.put("leader", user.id.equals(dept.principal) ? 0 : 1);
				depts.add(de);
			}
		}
		map.put("departmentEmployees", depts);
		return map;
	}

	/**
	 * A department with its members, in the shape of ContactListResponse.Datas. As the app reads
	 * it (DeptMemberActivity, DeptMemberAdapter), leader 0 marks the principal and 1 a member.
	 */
	static Map<String, Object> detail(Department dept) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", dept.id);
		map.put("name", dept.name);
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		for (String member : dept.members) {
			Accounts.User user = person(dept.orgId, member);
			if (user != null) {
				Map<String, Object> de = new LinkedHashMap<String, Object>();
				de.put("userBaseInfo", info(user));
				de.put("leader", member.equals(dept.principal) ? 0 : 1);
				members.add(de);
			}
		}
		map.put("departmentEmployees", members);
		return map;
	}

	/** Gives the user the authority of the type (1 reimbursement, 2 loan, 3 project) with the quota, or takes it away. */
	static void authority(Accounts.User user, int type, boolean has, String maxMoney) {
		user.authorities.removeIf(a -> Integer.valueOf(type).equals(a.get("type")));
		if (has) {
			Map<String, Object> authority = new LinkedHashMap<String, Object>();
			authority.put("type", type);
			authority.put("maxMoney", maxMoney == null || maxMoney.isEmpty() ? "0" : maxMoney);
			user.authorities.add(authority);
		}
	}

	static List<String> ids(String csv) {
		List<String> ids = new ArrayList<String>();
		if (csv != null) {
			for (String id : Arrays.asList(csv.split(","))) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	static void register() {
		StandInServer.route("/UserCenter/organization/department/list.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			if (org == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Department dept : children(org, p.get("parentDepartment.id"))) {
				list.add(tree(dept));
			}
			return StandInServer.ok(list);
		});
		// the organization screen's preview: the caller's org chart as a plain page
		StandInServer.route("/ug/common/orgView.html", (path, p) -> {
			String org = orgId(Accounts.byToken(p));
			return "<html><body><h3>组织架构</h3>" + (org == null ? "登录已失效" : chart(org, null)) + "</body></html>";
		});
		// id given: renames that department; absent: adds one (under parentDepartmentId if given)
		StandInServer.route("/UserCenter/organization/department/saveOrUpdate.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			if (org == null) {
				return StandInServer.fail("登录已失效");
			}
			if (p.get("name") == null || p.get("name").trim().isEmpty()) {
				return StandInServer.fail("部门名称不能为空");
			}
			Department dept;
			if (p.get("id") == null) {
				dept = addDepartment(org, p.get("name"), p.get("parentDepartmentId"));
			} else {
				dept = departments.get(p.get("id"));
				if (dept == null || !dept.orgId.equals(org)) {
					return StandInServer.fail("部门不存在");
				}
				dept.name = p.get("name");
			}
			Logs.add(caller, "组织架构", p.get("id") == null ? "新增部门" : "修改部门");
			return StandInServer.ok(detail(dept));
		});
		StandInServer.route("/UserCenter/organization/department/delete.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			Department dept = departments.get(String.valueOf(p.get("departmentId")));
			if (org == null || dept == null || !dept.orgId.equals(org)) {
				return StandInServer.fail("部门不存在");
			}
			if (!children(org, dept.id).isEmpty()) {
				return StandInServer.fail("请先删除下级部门");
			}
			departments.remove(dept.id);
			Logs.add(caller, "组织架构", "删除部门");
			return StandInServer.ok(null);
		});
		// no parentDepartmentId: the department becomes a top-level one
		StandInServer.route("/UserCenter/organization/department/updateParentDepartment.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			Department dept = departments.get(String.valueOf(p.get("departmentId")));
			if (org == null || dept == null || !dept.orgId.equals(org)) {
				return StandInServer.fail("部门不存在");
			}
			String parent = p.get("parentDepartmentId");
			for (String up = parent; up != null; up = departments.containsKey(up) ? departments.get(up).parentId : null) {
				if (up.equals(dept.id)) {
					return StandInServer.fail("不能移到自己的下级部门");
				}
			}
			dept.parentId = parent;
			Logs.add(caller, "组织架构", "调整上级部门");
			return StandInServer.ok(null);
		});
		StandInServer.route("/UserCenter/organization/department/updateLeader.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			Department dept = departments.get(String.valueOf(p.get("departmentId")));
			if (org == null || dept == null || !dept.orgId.equals(org) || !dept.members.contains(p.get("userInfoId"))) {
				return StandInServer.fail("部门不存在");
			}
			// as the app sends it (DeptMemberActivity.setRole flips the leader flag): "0" makes the
			// member the principal, "1" makes the principal a plain member again
			if ("0".equals(p.get("isLeader"))) {
				dept.principal = p.get("userInfoId");
			} else if (p.get("userInfoId").equals(dept.principal)) {
				dept.principal = null;
			}
			Logs.add(caller, "组织架构", "0".equals(p.get("isLeader")) ? "设置负责人" : "取消负责人");
			return StandInServer.ok(null);
		});
		StandInServer.route("/UserCenter/organization/department/emlopyee/update.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			Department dept = departments.get(String.valueOf(p.get("departmentId")));
			if (org == null || dept == null || !dept.orgId.equals(org)) {
				return StandInServer.fail("部门不存在");
			}
			for (String id : ids(p.get("userInfoIds"))) {
				if ("true".equals(p.get("add"))) {
					if (person(org, id) != null && !dept.members.contains(id)) {
						dept.members.add(id);
					}
				} else {
					dept.members.remove(id);
					if (id.equals(dept.principal)) {
						dept.principal = null;
					}
				}
			}
			Logs.add(caller, "组织架构", "true".equals(p.get("add")) ? "添加部门成员" : "移除部门成员");
			return StandInServer.ok(null);
		});
		// a department's detail: /UserCenter/organization/department/{id}.json
		StandInServer.route("/UserCenter/organization/department/", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			String id = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
			Department dept = departments.get(id);
			if (org == null || dept == null || !dept.orgId.equals(org)) {
				return StandInServer.fail("部门不存在");
			}
			return StandInServer.ok(detail(dept));
		});
		// the organization's people; departmentIds given: only the members of those departments
		StandInServer.route("/UserCenter/organization/emlopyee/list.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			if (org == null) {
				return StandInServer.fail("登录已失效");
			}
			List<String> in = ids(p.get("departmentIds"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Accounts.User user : people(org)) {
				boolean member = in.isEmpty();
				for (String dept : in) {
					member |= departments.containsKey(dept) && departments.get(dept).members.contains(user.id);
				}
				if (member) {
					list.add(contact(user));
				}
			}
			return StandInServer.ok(list);
		});
		// id given: edits that person; absent: stores a new user of the organization, who can log in
		StandInServer.route("/UserCenter/organization/emlopyee/saveOrUpdate.json", (path, p) -> {
			Accounts.User admin = Accounts.byToken(p);
			String org = orgId(admin);
			if (org == null) {
				return StandInServer.fail("登录已失效");
			}
			String mobile = p.get("mobile");
			Accounts.User user;
			if (p.get("id") == null) {
				if (Accounts.users.containsKey(mobile)) {
					return StandInServer.fail("该手机号已注册");
				}
				user = Accounts.addUser(mobile, p.get("password"), null);
				int id = 0;
				for (Accounts.User other : Accounts.users.values()) {
					id = Math.max(id, Integer.parseInt(other.id));
				}
				user.id = String.valueOf(id + 1);
				user.organization = admin.organization;
			} else {
				user = person(org, p.get("id"));
				if (user == null) {
					return StandInServer.fail("该成员不存在");
				}
				if (!user.mobile.equals(mobile)) {
					if (Accounts.users.containsKey(mobile)) {
						return StandInServer.fail("该手机号已注册");
					}
					Accounts.users.remove(user.mobile);
					user.mobile = mobile;
					Accounts.users.put(mobile, user);
				}
				if (p.get("password") != null) {
					user.password = p.get("password");
				}
			}
			user.name = p.get("name");
			Map<String, Integer> role = new LinkedHashMap<String, Integer>();
			role.put("boss", Integer.valueOf(p.get("boss")));
			role.put("accounting", Integer.valueOf(p.get("accounting")));
			role.put("employee", Integer.valueOf(p.get("employee")));
			role.put("admin", user.role == null ? 0 : user.role.getOrDefault("admin", 0));
			user.role = role;
			authority(user, 1, "1".equals(p.get("applyAuthorityType")), p.get("applyMaxMoney"));
			authority(user, 2, "1".equals(p.get("debtAuthorityType")), p.get("debtMaxMoney"));
			authority(user, 3, "1".equals(p.get("projectAuthorityType")), null);
			if (p.containsKey("departmentIds")) {
				List<String> in = ids(p.get("departmentIds"));
				for (Department dept : departments.values()) {
					if (!dept.orgId.equals(org)) {
						continue;
					}
					if (!in.contains(dept.id)) {
						dept.members.remove(user.id);
						if (user.id.equals(dept.principal)) {
							dept.principal = null;
						}
					} else if (!dept.members.contains(user.id)) {
						dept.members.add(user.id);
					}
				}
			}
			Logs.add(admin, "通讯录", p.get("id") == null ? "新增员工" : "修改员工");
			return StandInServer.ok(contact(user));
		});
		StandInServer.route("/UserCenter/organization/emlopyee/delete.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			Accounts.User user = person(org, p.get("userInfoId"));
			if (user == null) {
				return StandInServer.fail("该成员不存在");
			}
			Accounts.users.remove(user.mobile);
			Accounts.tokens.values().removeIf(u -> u == user);
			for (Department dept : departments.values()) {
				dept.members.remove(user.id);
				if (user.id.equals(dept.principal)) {
					dept.principal = null;
				}
			}
			Logs.add(caller, "通讯录", "删除员工");
			return StandInServer.ok("删除成功");
		});
		// a person's detail: /UserCenter/organization/emlopyee/{id}.json
		StandInServer.route("/UserCenter/organization/emlopyee/", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			Accounts.User user = person(org, path.substring(path.lastIndexOf('/') + 1).replace(".json", ""));
			if (user == null) {
				return StandInServer.fail("该成员不存在");
			}
			return StandInServer.ok(contact(user));
		});
		// add=true gives each of the users the authority with the quota (maxMoney, "0" for no
		// limit; none for projects); add=false takes it away
		StandInServer.route("/UserCenter/authority/update.json", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			if (org == null) {
				return StandInServer.fail("登录已失效");
			}
			int type = Integer.parseInt(p.get("type"));
			for (String id : ids(p.get("users"))) {
				Accounts.User user = person(org, id);
				if (user == null) {
					return StandInServer.fail("该成员不存在");
				}
				authority(user, type, "true".equals(p.get("add")), p.get("maxMoney"));
			}
			Logs.add(caller, "权限设置", "true".equals(p.get("add")) ? "设置权限" : "取消权限");
			return StandInServer.ok(null);
		});
		// the holders of one authority: /UserCenter/authority/{type}/users.json
		StandInServer.route("/UserCenter/authority/", (path, p) -> {
			Accounts.User caller = Accounts.byToken(p);
			String org = orgId(caller);
			if (org == null) {
				return StandInServer.fail("登录已失效");
			}
			Integer type = Integer.valueOf(path.split("/")[3]);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Accounts.User user : people(org)) {
				for (Map<String, Object> authority : user.authorities) {
					if (type.equals(authority.get("type"))) {
						list.add(contact(user));
					}
				}
			}
			return StandInServer.ok(list);
		});
	}
}
