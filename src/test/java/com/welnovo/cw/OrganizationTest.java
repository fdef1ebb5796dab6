package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.fragmnet.OrganizationFragment;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import backend.People;

/** The admin's department tree (J55-J58). */
public class OrganizationTest extends AppTest {

	/** The admin of 测试公司 (MOBILE, "secret") logs in and opens the department tree. */
	private static HomePageActivity organization(HomePageActivity home) throws Exception {
		click(home, R.id.tvOrganization);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OrganizationFragment);
		return home;
	}

	private static HomePageActivity admin() throws Exception {
		Accounts.addUser(MOBILE, "secret", role("admin")).organization = organization();
		return logIn(MOBILE, "secret");
	}

	/** The rows shown: "name / parent text" each. */
	private static List<String> rows(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.organization_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.list_item_org_tv_deptname)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.list_item_org_tv_uppername)).getText());
		}
		return rows;
	}

	private static void awaitRows(Activity home, int count) throws Exception {
		await(() -> ((ListView) home.findViewById(R.id.organization_lv)).getAdapter().getCount() == count);
	}

	/** J55: the stored tree, each department under its parent; the preview opens the org chart with the token. */
	@Test
	public void viewDepartmentTree() throws Exception {
		HomePageActivity home = admin();
		People.Department office = People.addDepartment("1", "总经办", null);
		People.addDepartment("1", "财务部", office.id);
		People.addDepartment("1", "销售部", null);
		organization(home);
		awaitRows(home, 3);
		String parent = home.getString(R.string.parent_dept);
		assertEquals(List.of("总经办 / " + parent + home.getString(R.string.not_have), "财务部 / " + parent + "总经办",
				"销售部 / " + parent + home.getString(R.string.not_have)), rows(home));
		click(home, R.id.organization_btn_preview);
		Activity preview = follow(home);
		WebView web = (WebView) preview.findViewById(R.id.wv_disclaimer);
		assertEquals("https://org.example/ug/common/orgView.html?token=" + new Sharedpreferences().getUserToken(home),
				shadowOf(web).getLastLoadedUrl());
	}

	/** Long-presses the row and picks the menu's item (camera slot: edit, gallery slot: delete). */
	private static void rowMenu(Activity home, int position, int item) {
		ListView list = (ListView) home.findViewById(R.id.organization_lv);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(item).performClick();
		idle();
	}

	/** Types the name into the department name dialog and confirms. */
	private static void name(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_email)).setText(name);
		dialog.findViewById(R.id.confirm).performClick();
		idle();
	}

	private static List<String> stored() {
		List<String> names = new ArrayList<String>();
		for (People.Department dept : People.departments.values()) {
			names.add(dept.name);
		}
		names.sort(null);
		return names;
	}

	/** J56: add a department, then rename it; the stand-in keeps the name, the list shows it. */
	@Test
	public void addAndRenameDepartment() throws Exception {
		HomePageActivity home = organization(admin());
		// the (empty) list has come
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(home, R.id.organization_btn_add);
		name("研发部");
		awaitRows(home, 1);
		assertEquals(home.getString(R.string.save_success), toast());
		assertEquals(List.of("研发部"), stored());
		rowMenu(home, 0, R.id.av_bottom_photo_menu_camera);
		assertEquals("研发部", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_email)).getText().toString());
		name("技术部");
		await(() -> stored().equals(List.of("技术部")));
		await(() -> rows(home).get(0).startsWith("技术部 / "));
	}

	/** J57: delete a department without sub-departments; it leaves the stand-in and the list. */
	@Test
	public void deleteDepartment() throws Exception {
		HomePageActivity home = admin();
		People.addDepartment("1", "总经办", null);
		People.addDepartment("1", "销售部", null);
		organization(home);
		awaitRows(home, 2);
		rowMenu(home, 1, R.id.av_bottom_photo_menu_gallery);
		awaitRows(home, 1);
		assertEquals(home.getString(R.string.delete_success), toast());
		assertEquals(List.of("总经办"), stored());
	}

	/** The organization screen's checks: an empty name is not saved; a department with sub-departments is not deleted. */
	@Test
	public void organizationChecksInput() throws Exception {
		HomePageActivity home = admin();
		People.addDepartment("1", "财务部", People.addDepartment("1", "总经办", null).id);
		organization(home);
		awaitRows(home, 2);
		click(home, R.id.organization_btn_add);
		name("");
		assertEquals(home.getString(R.string.please_enter_deptname), toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		rowMenu(home, 0, R.id.av_bottom_photo_menu_gallery);
		assertEquals(home.getString(R.string.has_child_dept), toast());
		assertEquals(2, People.departments.size());
	}
}
