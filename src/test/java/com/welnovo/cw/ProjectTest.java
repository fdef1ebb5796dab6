package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.ProjectItemActivity;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;
import backend.Projects;

/** Projects: browse, add, rename, delete projects and sub-projects. */
public class ProjectTest extends AppTest {

	private HomePageActivity home;

	/** An employee of 测试公司 opens project management; the list once loaded. */
	private ListView manage() throws Exception {
		Accounts.addUser(MOBILE, "secret", role("employee")).organization = organization();
		home = logIn(MOBILE, "secret");
		click(home, R.id.project_manage);
		await(() -> settled());
		return (ListView) home.findViewById(R.id.list_item);
	}

	/** Project management of an organization that keeps 研发 (一期, 二期) and 市场. */
	private ListView projects() throws Exception {
		String rd = Projects.add("1", "研发", null).id;
		Projects.add("1", "一期", rd);
		Projects.add("1", "二期", rd);
		Projects.add("1", "市场", null);
		return manage();
	}

	/** The rows: a project's name, with its number of sub-projects when it has any. */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			String count = ((TextView) row.findViewById(R.id.tv_child_count)).getText().toString();
			rows.add(((TextView) row.findViewById(R.id.tv_project_name)).getText() + (count.isEmpty() ? "" : " " + count));
		}
		return rows;
	}

	/** The stored projects as "name<parent name" (parent "" at the top), in the order they were added. */
	private static List<String> stored() {
		List<String> stored = new ArrayList<String>();
		for (Projects.Project project : Projects.byOrg.get("1")) {
			String parent = "";
			for (Projects.Project other : Projects.byOrg.get("1")) {
				if (other.id.equals(project.parent)) {
					parent = other.name;
				}
			}
			stored.add(project.name + "<" + parent);
		}
		return stored;
	}

	private static PopupWindow popup(Activity activity) {
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	/** Types the name into the open name popup and saves it. */
	private static void saveName(Activity activity, String name) {
		View popup = popup(activity).getContentView();
		((TextView) popup.findViewById(R.id.edt_name)).setText(name);
		popup.findViewById(R.id.btn_save).performClick();
		idle();
	}

	/** The claim form's project picker (side menu, new reimbursement), at its top level, loaded. */
	private ProjectItemActivity picker() throws Exception {
		click(home, R.id.expenseReimbursement);
		click(home, R.id.expense_project);
		ProjectItemActivity picker = follow(home);
		await(() -> settled());
		return picker;
	}

	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Add and rename a top-level project; open one and add and rename its sub-projects; add one in the claim form's project picker. */
	@Test
	public void addAndRenameProjects() throws Exception {
		ListView list = projects();
		assertEquals(Arrays.asList("研发 2 >", "市场"), rows(list));
		click(home, R.id.right_menu);
		saveName(home, "运营");
		await(() -> rows(list).equals(Arrays.asList("研发 2 >", "市场", "运营")));
		assertEquals("成功!", toast());

		longPress(list, 0);
		popup(home).getContentView().findViewById(R.id.btn_edit).performClick();
		assertEquals("研发", ((TextView) popup(home).getContentView().findViewById(R.id.edt_name)).getText().toString());
		saveName(home, "研发中心");
		await(() -> rows(list).get(0).equals("研发中心 2 >"));

		list.performItemClick(null, 0, 0);
		ProjectItemActivity item = follow(home);
		assertEquals("研发中心", ((TextView) item.findViewById(R.id.title)).getText().toString());
		ListView children = (ListView) item.findViewById(R.id.list_item);
		assertEquals(Arrays.asList("一期", "二期"), rows(children));
		// a child opened and left again
		children.performItemClick(null, 0, 0);
		follow(item);
		click(item, R.id.right_menu);
		saveName(item, "三期");
		await(() -> rows(children).equals(Arrays.asList("一期", "二期", "三期")));
		longPress(children, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		saveName(item, "一期工程");
		await(() -> rows(children).get(0).equals("一期工程"));
		assertEquals(Arrays.asList("研发中心<", "一期工程<研发中心", "二期<研发中心", "市场<", "运营<", "三期<研发中心"), stored());

		ProjectItemActivity picker = picker();
		ListView top = (ListView) picker.findViewById(R.id.list_item);
		click(picker, R.id.right_menu);
		saveName(picker, "后勤");
		await(() -> rows(top).equals(Arrays.asList("研发中心 3 >", "市场", "运营", "后勤")));
		assertEquals("后勤<", stored().get(6));
	}

	/** The first project of an organization that has none shows at once. */
	@Test
	public void firstProject() throws Exception {
		ListView list = manage();
		click(home, R.id.right_menu);
		saveName(home, "运营");
		await(() -> list.getVisibility() == View.VISIBLE && rows(list).equals(Arrays.asList("运营")));
	}

	/** A sub-project is deleted from its project's page; a top-level one from the list, and from the claim form's project picker. */
	@Test
	public void deleteProjects() throws Exception {
		ListView list = projects();
		list.performItemClick(null, 0, 0);
		ProjectItemActivity item = follow(home);
		ListView children = (ListView) item.findViewById(R.id.list_item);
		longPress(children, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(children).equals(Arrays.asList("一期")));
		assertEquals(item.getString(R.string.delete) + item.getString(R.string.success), toast());

		longPress(list, 1);
		popup(home).getContentView().findViewById(R.id.btn_delete).performClick();
		await(() -> rows(list).equals(Arrays.asList("研发 1 >")));
		assertEquals(Arrays.asList("研发<", "一期<研发"), stored());

		Projects.add("1", "后勤", null);
		ListView top = (ListView) picker().findViewById(R.id.list_item);
		longPress(top, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(top).equals(Arrays.asList("研发 1 >")));
		assertEquals(Arrays.asList("研发<", "一期<研发"), stored());
	}

	/** 市场 deleted, and project management left before the answer arrives: the project is gone. */
	@Test
	public void leaveWhileDeleting() throws Exception {
		ListView list = projects();
		longPress(list, 1);
		beforeAnswers(() -> {
			popup(home).getContentView().findViewById(R.id.btn_delete).performClick();
			switchTo(home, new Fragment());
		});
		assertEquals(home.getString(R.string.delete) + home.getString(R.string.success), toast());
		assertEquals(Arrays.asList("研发<", "一期<研发", "二期<研发"), stored());
	}

	/** The checks: an empty name, a name its siblings have, a project that still has sub-projects. */
	@Test
	public void projectChecks() throws Exception {
		ListView list = projects();
		click(home, R.id.right_menu);
		saveName(home, "");
		assertEquals("项目名称不能为空!", toast());
		saveName(home, "市场");
		assertEquals("项目名已存在!", toast());
		longPress(list, 0);
		popup(home).getContentView().findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals("请先删除子级项目!", toast());
		assertEquals(4, Projects.byOrg.get("1").size());
	}
}
