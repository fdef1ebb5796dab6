/*
 * Stand-in back end (not the real server): each organization's projects, a tree (a project's
 * parent is another project of the same organization, or none). Part of StandInServer.
 */
package backend;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Projects {

	/** A stored project. */
	public static class Project {
		public String id;
		public String name;
		/** The parent project's id; null at the top. */
		public String parent;
		/** 1 negotiating, 2 approved, 3 under way, 4 ended. */
		public int state = 1;
		public String money = "0";
		public long createTime = System.currentTimeMillis();
		/** The ids of the departments linked to the project (People's departments). */
		public final List<String> departments = new ArrayList<String>();
		public final List<Member> members = new ArrayList<Member>();
	}

	/** A person on a project: leader 0 the person in charge (1 not), weight in percent, time records. */
	public static class Member {
		public String userId;
		public int leader = 1;
		public String weight = "0";
		/** 0 the weight counts, 1 it does not. */
		public int weightStatus = 1;
		/** 1 while the member's project time is running. */
		public int recordStatus;
		/** Time records: id, join and leave time (milliseconds as text; leave "" while running). */
		public final List<String[]> records = new ArrayList<String[]>();
	}

	/** Adds the user to the project; the member. */
	public static Member addMember(Project project, String userId) {
		Member member = new Member();
		member.userId = userId;
		project.members.add(member);
		return member;
	}

	/** Projects by organization id, in the order they were added. */
	public static final Map<String, List<Project>> byOrg = new ConcurrentHashMap<String, List<Project>>();
	private static final AtomicInteger nextId = new AtomicInteger();

	/** Stores a project of the organization under the given parent (null at the top); the project. */
	public static Project add(String orgId, String name, String parent) {
		Project project = new Project();
		project.id = String.valueOf(nextId.incrementAndGet());
		project.name = name;
		project.parent = parent;
		List<Project> projects = byOrg.computeIfAbsent(orgId, k -> new ArrayList<Project>());
		synchronized (projects) {
			projects.add(project);
		}
		return project;
	}

	private static List<Project> of(Map<String, String> p) {
		Accounts.User user = Accounts.byToken(p);
		if (user == null || user.organization == null) {
			return null;
		}
		return byOrg.computeIfAbsent(String.valueOf(user.organization.get("id")), k -> new ArrayList<Project>());
	}

	private static boolean same(String parent, String id) {
		return parent == null || parent.isEmpty() ? id == null || id.isEmpty() : parent.equals(id);
	}

	/** The children of the given parent as the app's ProjectBean reads them, each with its own children. */
	private static List<Map<String, Object>> children(List<Project> projects, String parent) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Project project : projects) {
			if (same(project.parent, parent)) {
				list.add(bean(projects, project));
			}
		}
		return list;
	}

	private static Map<String, Object> bean(List<Project> projects, Project project) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", project.id);
		bean.put("name", project.name);
		for (Project other : projects) {
			if (other.id.equals(project.parent)) {
				bean.put("parentName", other.name);
			}
		}
		bean.put("state", project.state);
		bean.put("money", project.money);
		bean.put("createTime", String.valueOf(project.createTime));
		bean.put("projects", children(projects, project.id));
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Member member : project.members) {
			users.add(member(member));
		}
		bean.put("projectUsers", users);
		List<Map<String, Object>> departments = new ArrayList<Map<String, Object>>();
		for (String id : project.departments) {
			People.Department dept = People.departments.get(id);
			if (dept != null) {
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("id", dept.id);
				d.put("name", dept.name);
				departments.add(d);
			}
		}
		bean.put("projectDepartments", departments);
		return bean;
	}

	/** A member as the app reads it (ProjectMemberResponse.Datas, ProjectBean.ProjectUsers). */
	private static Map<String, Object> member(Member member) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("id", member.userId);
		for (Accounts.User user : Accounts.users.values()) {
			if (user.id.equals(member.userId)) {
				info.put("name", user.name);
				info.put("mobile", user.mobile);
			}
		}
		bean.put("userBaseInfo", info);
		bean.put("leader", member.leader);
		bean.put("weight", member.weight);
		bean.put("weightStatus", member.weightStatus);
		bean.put("recordStatus", member.recordStatus);
		bean.put("memberRecords", records(member));
		return bean;
	}

	private static List<Map<String, Object>> records(Member member) {
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		for (String[] r : member.records) {
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("id", r[0]);
			record.put("joinTime", r[1]);
			record.put("leaveTime", r[2]);
			records.add(record);
		}
		return records;
	}

	private static Project find(List<Project> projects, String id) {
		for (Project project : projects) {
			if (project.id.equals(id)) {
				return project;
			}
		}
		return null;
	}

	private static Member find(Project project, String userId) {
		for (Member member : project.members) {
			if (member.userId.equals(userId)) {
				return member;
			}
		}
		return null;
	}

	/** Milliseconds of a time the app sends as text (yyyy-MM-dd, or with HH:mm:ss), as text. */
	private static String millis(String time) throws Exception {
		String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		return String.valueOf(new SimpleDateFormat(pattern).parse(time).getTime());
	}

	static void register() {
		// parentProject.id given: that project's children; absent: the top-level projects
		StandInServer.route("/UserCenter/organization/project/list.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			synchronized (projects) {
				if (p.get("state") == null) {
					return StandInServer.ok(children(projects, p.get("parentProject.id")));
				}
				// the v2 lists: the projects in one state (1-4); type 1 those the caller is a member of (at any level)
				int state = Integer.parseInt(p.get("state"));
				boolean mine = "1".equals(p.get("type"));
				String me = Accounts.byToken(p).id;
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Project project : projects) {
					if (project.state == state && (mine ? find(project, me) != null : same(project.parent, p.get("parentProject.id")))) {
						list.add(bean(projects, project));
					}
				}
				return StandInServer.ok(list);
			}
		});
		// the v2 project screen's save: isAdd 0 a new project, 1 the one with id; money as shown (may start with ¥), createTime yyyy-MM-dd
		StandInServer.route("/UserCenter/organization/project/saveOrUpdate.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			String name = p.get("name");
			if (name == null || name.trim().isEmpty()) {
				return StandInServer.fail("项目名称不能为空!");
			}
			synchronized (projects) {
				Project saved = "1".equals(p.get("isAdd")) ? find(projects, p.get("id")) : null;
				if ("1".equals(p.get("isAdd")) && saved == null) {
					return StandInServer.fail("项目不存在");
				}
				String parent = saved == null ? p.get("parentProject.id") : saved.parent;
				for (Project project : projects) {
					if (project != saved && project.name.equals(name) && same(project.parent, parent)) {
						return StandInServer.fail("项目名已存在!");
					}
				}
				if (saved == null) {
					saved = add(String.valueOf(Accounts.byToken(p).organization.get("id")), name, parent == null || parent.isEmpty() ? null : parent);
					if (p.get("createTime") != null) {
						saved.createTime = Long.parseLong(millis(p.get("createTime")));
					}
					saved.departments.addAll(People.ids(p.get("departmentIds")));
				}
				saved.name = name;
				saved.state = Integer.parseInt(p.get("state"));
				saved.money = p.get("money") == null ? "0" : p.get("money").replace("¥", "");
				List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
				datas.add(bean(projects, saved));
				return StandInServer.ok(datas);
			}
		});
		// isAdd 1 links the departments (ids joined by commas) to the project, 2 unlinks them
		StandInServer.route("/UserCenter/organization/project/department/update.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			synchronized (projects) {
				Project project = find(projects, p.get("projectId"));
				if (project == null) {
					return StandInServer.fail("项目不存在");
				}
				for (String id : People.ids(p.get("departmentIds"))) {
					project.departments.remove(id);
					if (!"2".equals(p.get("isAdd"))) {
						project.departments.add(id);
					}
				}
			}
			return StandInServer.ok(null);
		});
		// the caller starts (isOpen 1) or stops (0) their time on the project: a record opens or closes
		StandInServer.route("/UserCenter/organization/project/member/update.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			synchronized (projects) {
				Project project = find(projects, p.get("projectId"));
				Member member = project == null ? null : find(project, Accounts.byToken(p).id);
				if (member == null) {
					return StandInServer.fail("您不是该项目成员");
				}
				String now = String.valueOf(System.currentTimeMillis());
				if ("1".equals(p.get("isOpen")) && member.recordStatus != 1) {
					member.records.add(new String[] {String.valueOf(nextId.incrementAndGet()), now, ""});
				} else if (!"1".equals(p.get("isOpen")) && member.recordStatus == 1) {
					member.records.get(member.records.size() - 1)[2] = now;
				}
				member.recordStatus = "1".equals(p.get("isOpen")) ? 1 : 0;
			}
			return StandInServer.ok(null);
		});
		// a member's time records (userId absent: the caller's)
		StandInServer.route("/UserCenter/organization/project/member/time.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			synchronized (projects) {
				Project project = find(projects, p.get("projectId"));
				String userId = p.get("userId") == null || p.get("userId").isEmpty() ? Accounts.byToken(p).id : p.get("userId");
				Member member = project == null ? null : find(project, userId);
				if (member == null) {
					return StandInServer.fail("不是该项目成员");
				}
				return StandInServer.ok(records(member));
			}
		});
		// a member's weight, leader flag and time records ("join~leave" joined by commas; times yyyy-MM-dd HH:mm:ss)
		StandInServer.route("/UserCenter/organization/project/member/updateDetail.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			synchronized (projects) {
				Project project = find(projects, p.get("projectId"));
				Member member = project == null ? null : find(project, p.get("userId"));
				if (member == null) {
					return StandInServer.fail("不是该项目成员");
				}
				List<String[]> records = new ArrayList<String[]>();
				for (String record : String.valueOf(p.get("recordTime")).split(",")) {
					if (!record.isEmpty()) {
						String[] times = record.split("~");
						records.add(new String[] {String.valueOf(nextId.incrementAndGet()), millis(times[0]), times.length > 1 ? millis(times[1]) : ""});
					}
				}
				member.weight = p.get("weight");
				member.leader = Integer.parseInt(p.get("leader"));
				member.weightStatus = Integer.parseInt(p.get("weightStatus"));
				member.records.clear();
				member.records.addAll(records);
			}
			return StandInServer.ok(null);
		});
		// one project, its id in the path: /UserCenter/organization/project/{id}.json
		StandInServer.route("/UserCenter/organization/project/", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			String id = path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
			synchronized (projects) {
				Project project = find(projects, id);
				return project == null ? StandInServer.fail("项目不存在") : StandInServer.ok(bean(projects, project));
			}
		});
		// projectInfo: {id (absent for a new one), name, parentProject: {id ("" at the top)}}
		StandInServer.route("/UserCenter/organization/project/save.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			Map<?, ?> info = new Gson().fromJson(p.get("projectInfo"), Map.class);
			String name = (String) info.get("name");
			String id = (String) info.get("id");
			Map<?, ?> parentInfo = (Map<?, ?>) info.get("parentProject");
			String parent = parentInfo == null ? null : (String) parentInfo.get("id");
			if (name == null || name.trim().isEmpty()) {
				return StandInServer.fail("项目名称不能为空!");
			}
			synchronized (projects) {
				Project saved = null;
				for (Project project : projects) {
					if (project.id.equals(id)) {
						saved = project;
					}
				}
				if (id != null && saved == null) {
					return StandInServer.fail("项目不存在");
				}
				// a name is unique among the project's siblings
				String siblingsOf = saved == null ? parent : saved.parent;
				for (Project project : projects) {
					if (project != saved && project.name.equals(name) && same(project.parent, siblingsOf)) {
						return StandInServer.fail("项目名已存在!");
					}
				}
				if (saved == null) {
					Accounts.User user = Accounts.byToken(p);
					saved = add(String.valueOf(user.organization.get("id")), name, parent == null || parent.isEmpty() ? null : parent);
				} else {
					saved.name = name;
				}
				List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
				datas.add(bean(projects, saved));
				return StandInServer.ok(datas);
			}
		});
		// the project's id is in the path: /UserCenter/organization/project/delete/{id}.json
		StandInServer.route("/UserCenter/organization/project/delete/", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			String id = path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
			synchronized (projects) {
				for (Project project : projects) {
					if (id.equals(project.parent)) {
						return StandInServer.fail("请先删除子级项目!");
					}
				}
				if (!projects.removeIf(project -> project.id.equals(id))) {
					return StandInServer.fail("项目不存在");
				}
			}
			return StandInServer.ok(null);
		});
	}
}
