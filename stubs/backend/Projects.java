/*
 * Stand-in back end (not the real server): each organization's projects, a tree (a project's
 * parent is another project of the same organization, or none). Part of StandInServer.
 */
package backend;

import com.google.gson.Gson;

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
		return bean;
	}

	static void register() {
		// parentProject.id given: that project's children; absent: the top-level projects
		StandInServer.route("/UserCenter/organization/project/list.json", (path, p) -> {
			List<Project> projects = of(p);
			if (projects == null) {
				return StandInServer.fail("登录已失效");
			}
			synchronized (projects) {
				return StandInServer.ok(children(projects, p.get("parentProject.id")));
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
