/*
 * Drives the organization screens through Robolectric against the backend classes Accounts and
 * People. Each test seeds users and departments directly in those classes, logs the admin in,
 * opens the department tab, then taps rows, menus and dialogs. It checks both what the lists
 * render and what People holds. Row helpers build each view through the adapter with no view to
 * reuse, so they read exactly the text a row would show. The screens fill in after their requests
 * return, so every read of a list is preceded by await or awaitRows.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.SetHierarchyActivity;
import com.welnovo.cw.fragmnet.OrganizationFragment;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import backend.People;

/** The admin's department tree. */
public class OrganizationTest extends AppTest {

	/** The admin of 测试公司 (MOBILE, "secret") logs in and opens the department tree. */
	private static HomePageActivity organization(HomePageActivity home) throws Exception {
		// Switches the home screen's content frame to the department tree; the list fills in
		// later, so callers wait with awaitRows before reading it.
		click(home, R.id.tvOrganization);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OrganizationFragment);
		return home;
	}

	/**
	 * The admin is given the organization map before logging in, so the session belongs to that
	 * organization; departments added under organization id "1" are the ones the tree then lists.
	 */
	private static HomePageActivity admin() throws Exception {
		Accounts.addUser(MOBILE, "secret", role("admin")).organization = organization();
		return logIn(MOBILE, "secret");
	}

	/** The rows shown: "name / parent text" each. */
	private static List<String> rows(Activity home) {
		// Each row is built fresh from the adapter, so the text is what it would render now; a
		// top-level department reads as its name, " / ", then the parent_dept text followed by the
		// not_have text.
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
		// Waits for an exact count rather than a minimum, so a list of any other length is never
		// read.
		await(() -> ((ListView) home.findViewById(R.id.organization_lv)).getAdapter().getCount() == count);
	}

	/** The stored tree, each department under its parent; the preview opens the org chart of the caller's organization. */
	@Test
	public void viewDepartmentTree() throws Exception {
		// Logging in before seeding works because the tree asks for departments only when
		// organization() opens it.
		HomePageActivity home = admin();
		People.Department office = People.addDepartment("1", "总经办", null);
		// The child takes the parent's id and gets one member, whose name appears only in the
		// preview, after a colon, never in the tree rows.
		People.addDepartment("1", "财务部", office.id).members.add(person("13900000002", "张三").id);
		People.addDepartment("1", "销售部", null);
		organization(home);
		awaitRows(home, 3);
		String parent = home.getString(R.string.parent_dept);
		// Rows follow the stored order with each child right after its parent: the first top-level
		// department, its child, then the other top-level one.
		assertEquals(List.of("总经办 / " + parent + home.getString(R.string.not_have), "财务部 / " + parent + "总经办",
				"销售部 / " + parent + home.getString(R.string.not_have)), rows(home));
		// The preview starts another activity whose WebView loads the chart; page() reads the last
		// loaded URL into the markup compared, where children nest in a ul inside the parent's li.
		click(home, R.id.organization_btn_preview);
		Activity preview = follow(home);
		WebView web = (WebView) preview.findViewById(R.id.wv_disclaimer);
		assertEquals("<html><body><h3>组织架构</h3><ul><li>总经办<ul><li>财务部：张三</li></ul></li><li>销售部</li></ul></body></html>",
				page(shadowOf(web).getLastLoadedUrl()));
	}

	/** Long-presses the row and picks the menu's item (camera slot: edit, gallery slot: delete). */
	private static void rowMenu(Activity home, int position, int item) {
		ListView list = (ListView) home.findViewById(R.id.organization_lv);
		// Calls the long-click listener directly instead of simulating a touch, passing the
		// position as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// The edit/delete menu is a PopupWindow, found as the application's latest one.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(item).performClick();
		// Lets queued main-thread work run so the chosen action has taken effect before the caller
		// asserts.
		idle();
	}

	/** Types the name into the department name dialog and confirms. */
	private static void name(String name) {
		// Fills whichever dialog opened last, so the add or edit dialog must have been opened just
		// before; the name field uses the id edit_email.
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
		// Sorting makes the comparison independent of the iteration order of People.departments.
		names.sort(null);
		return names;
	}

	/** Add a department, then rename it; the stand-in keeps the name, the list shows it. */
	@Test
	public void addAndRenameDepartment() throws Exception {
		HomePageActivity home = organization(admin());
		// the (empty) list has come
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(home, R.id.organization_btn_add);
		name("研发部");
		awaitRows(home, 1);
		// Read after the row has arrived, so the toast is the save result.
		assertEquals(home.getString(R.string.save_success), toast());
		assertEquals(List.of("研发部"), stored());
		// The edit entry opens the same name dialog pre-filled with the current name, which is
		// checked before name() overwrites it.
		rowMenu(home, 0, R.id.av_bottom_photo_menu_camera);
		assertEquals("研发部", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_email)).getText().toString());
		name("技术部");
		// The stored name and the row are awaited separately, as neither is sure to be updated
		// when name() returns.
		await(() -> stored().equals(List.of("技术部")));
		await(() -> rows(home).get(0).startsWith("技术部 / "));
	}

	/** Delete a department without sub-departments; it leaves the stand-in and the list. */
	@Test
	public void deleteDepartment() throws Exception {
		HomePageActivity home = admin();
		People.addDepartment("1", "总经办", null);
		People.addDepartment("1", "销售部", null);
		organization(home);
		awaitRows(home, 2);
		// Position 1 is the second top-level department; having no children it is deleted, leaving
		// one row.
		rowMenu(home, 1, R.id.av_bottom_photo_menu_gallery);
		awaitRows(home, 1);
		assertEquals(home.getString(R.string.delete_success), toast());
		assertEquals(List.of("总经办"), stored());
	}

	/** The organization screen's checks: an empty name is not saved; a department with sub-departments is not deleted. */
	@Test
	public void organizationChecksInput() throws Exception {
		HomePageActivity home = admin();
		// The inner call runs first, so the parent exists and its id is passed to the child; row 0
		// is therefore a department with a child.
		People.addDepartment("1", "财务部", People.addDepartment("1", "总经办", null).id);
		organization(home);
		awaitRows(home, 2);
		click(home, R.id.organization_btn_add);
		// An empty name only toasts; the dialog stays open and nothing is stored.
		name("");
		assertEquals(home.getString(R.string.please_enter_deptname), toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Delete on row 0 is refused because a child points to it, so both departments remain.
		rowMenu(home, 0, R.id.av_bottom_photo_menu_gallery);
		assertEquals(home.getString(R.string.has_child_dept), toast());
		assertEquals(2, People.departments.size());
	}

	/** Hands the result of the screen started from the home screen back to it, as Android would. */
	private static void returnTo(Activity home, Intent request, Activity from) {
		// Robolectric does not deliver activity results by itself, so the finished screen's result
		// code and intent are handed to home explicitly.
		shadowOf(home).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** A sub-department moved under another department; the stand-in keeps its new parent, the tree shows it. */
	@Test
	public void moveDepartment() throws Exception {
		HomePageActivity home = admin();
		People.Department office = People.addDepartment("1", "总经办", null);
		People.Department finance = People.addDepartment("1", "财务部", office.id);
		People.Department sales = People.addDepartment("1", "销售部", null);
		organization(home);
		awaitRows(home, 3);
		ListView rows = (ListView) home.findViewById(R.id.organization_lv);
		// Row 1 is the child department; the click goes to the hierarchy link inside the row, not
		// to the row itself.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.list_item_org_tv_set_hierarchy).performClick();
		Intent request = next(home);
		// the screen changes the department list it gets, a copy as on Android
		Activity hierarchy = parceled(SetHierarchyActivity.class, request);
		ListView parents = (ListView) hierarchy.findViewById(R.id.sethierarchy_lv);
		List<String> choices = new ArrayList<String>();
		// Starts after the header views, which occupy the first adapter positions.
		for (int i = parents.getHeaderViewsCount(); i < parents.getAdapter().getCount(); i++) {
			View row = parents.getAdapter().getView(i, null, parents);
			choices.add(((TextView) row.findViewById(R.id.tv_dept_name)).getText()
					+ (row.findViewById(R.id.iv_dept_checked).getVisibility() == View.VISIBLE ? " ✓" : ""));
		}
		// every department but itself (and its sub-departments), its parent ticked
		assertEquals(List.of(home.getString(R.string.not_have), "总经办 ✓", "销售部"), choices);
		// The header count is added because item positions include headers; choice 2 is the other
		// top-level department, so the child moves under it.
		parents.performItemClick(null, parents.getHeaderViewsCount() + 2, 2);
		await(() -> hierarchy.isFinishing());
		// Checked right after the screen finishes and before home gets the result, which shows the
		// new parent is stored by the hierarchy screen itself.
		assertEquals(sales.id, finance.parentId);
		returnTo(home, request, hierarchy);
		String parent = home.getString(R.string.parent_dept);
		// After the move the child follows its new parent, so it is now listed last.
		await(() -> rows(home).equals(List.of("总经办 / " + parent + home.getString(R.string.not_have),
				"销售部 / " + parent + home.getString(R.string.not_have), "财务部 / " + parent + "销售部")));
	}

	/** The department members screen of the row. */
	private static Activity members(HomePageActivity home, int position) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.organization_lv);
		// A plain tap opens the members screen; waiting for its loading dialog to close ensures
		// the member list has loaded.
		list.performItemClick(null, position, position);
		Activity members = follow(home);
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return members;
	}

	/** The members shown, by group: "group: name (action)". */
	private static List<String> memberRows(Activity members) {
		ExpandableListView list = (ExpandableListView) members.findViewById(R.id.deptmember_elv);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		// Every child row is prefixed with its group's text, so each entry shows which group,
		// principal or member, the person is in.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				rows.add(adapter.getGroup(g) + ": " + ((TextView) row.findViewById(R.id.list_item_dm_tv_username)).getText()
						+ " (" + ((TextView) row.findViewById(R.id.list_item_dm_tv_set_principal)).getText() + ")");
			}
		}
		return rows;
	}

	private static View memberRow(Activity members, int group, int child) {
		ExpandableListView list = (ExpandableListView) members.findViewById(R.id.deptmember_elv);
		// A freshly built child view, whose action views carry the listeners for that group and
		// child.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Two people of 测试公司 besides the admin: 张三 and 李四. */
	private static Accounts.User person(String mobile, String name) {
		Accounts.User user = Accounts.addUser(mobile, "pw1234", role("employee"));
		user.name = name;
		// Shares the admin's organization, so this must run after admin() has added the admin
		// under MOBILE.
		user.organization = Accounts.users.get(MOBILE).organization;
		return user;
	}

	/** Members picked in the contact picker join the department; a member long-pressed and confirmed leaves it. */
	@Test
	public void addAndRemoveMembers() throws Exception {
		HomePageActivity home = admin();
		Accounts.User zhang = person("13900000002", "张三");
		Accounts.User li = person("13900000003", "李四");
		People.Department sales = People.addDepartment("1", "销售部", null);
		organization(home);
		awaitRows(home, 1);
		Activity members = members(home, 0);
		assertEquals(List.of(), memberRows(members));
		click(members, R.id.menu_text);
		// Peeked rather than taken, since follow() still needs it and receiveResult later needs
		// the same request.
		Intent request = shadowOf(members).peekNextStartedActivity();
		Activity picker = follow(members);
		ListView people = ((PullToRefreshListView) picker.findViewById(R.id.contactList)).getRefreshableView();
		// Waits for real contact rows beyond the headers and footers the pull-to-refresh list
		// adds.
		await(() -> people.getAdapter().getCount() > people.getHeaderViewsCount() + people.getFooterViewsCount());
		click(picker, R.id.btn_ok);
		// With nothing ticked, OK only shows a toast and the picker stays open.
		assertEquals("未选中任何联系人", toast());
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			View row = people.getAdapter().getView(i, null, people);
			TextView name = (TextView) row.findViewById(R.id.contactName);
			// Rows without a contactName view yield null and are skipped.
			if (name != null && (name.getText().toString().equals("张三") || name.getText().toString().equals("李四"))) {
				people.performItemClick(null, i, i);
			}
		}
		click(picker, R.id.btn_ok);
		await(() -> picker.isFinishing());
		// The picker has stored the members before its result reaches the members screen; list
		// equality makes their order part of the check.
		assertEquals(List.of(li.id, zhang.id), sales.members);
		shadowOf(members).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		await(() -> memberRows(members).size() == 2);
		String member = home.getString(R.string.dept_member);
		String set = home.getString(R.string.set_principal);
		// With no principal set, both people sit in the member group, which is group 1; group 0 is
		// left empty.
		assertEquals(List.of(member + ": 李四 (" + set + ")", member + ": 张三 (" + set + ")"), memberRows(members));
		ExpandableListView list = (ExpandableListView) members.findViewById(R.id.deptmember_elv);
		// The long-press is given the view of group 1, child 0, the first member.
		list.getOnItemLongClickListener().onItemLongClick(list, memberRow(members, 1, 0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		// The member is removed only once the confirmation dialog is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		await(() -> memberRows(members).size() == 1);
		assertEquals(List.of(zhang.id), sales.members);
		assertEquals(home.getString(R.string.delete_success), toast());
	}

	/** A member made principal shows under the principal group; cancelling makes them a plain member again. */
	@Test
	public void setAndCancelPrincipal() throws Exception {
		HomePageActivity home = admin();
		Accounts.User zhang = person("13900000002", "张三");
		People.Department sales = People.addDepartment("1", "销售部", null);
		sales.members.add(zhang.id);
		organization(home);
		awaitRows(home, 1);
		Activity members = members(home, 0);
		String principal = home.getString(R.string.dept_principal);
		String member = home.getString(R.string.dept_member);
		assertEquals(List.of(member + ": 张三 (" + home.getString(R.string.set_principal) + ")"), memberRows(members));
		// The first child of group 1 is a plain member; its action text makes that person
		// principal.
		memberRow(members, 1, 0).findViewById(R.id.list_item_dm_tv_set_principal).performClick();
		// Awaits the first row moving into group 0, the principal group.
		await(() -> memberRows(members).get(0).startsWith(principal));
		assertEquals(zhang.id, sales.principal);
		assertEquals(List.of(principal + ": 张三 (" + home.getString(R.string.cancel) + ")"), memberRows(members));
		// The same action view now reads cancel and clears the principal, sending the person back
		// to the member group.
		memberRow(members, 0, 0).findViewById(R.id.list_item_dm_tv_set_principal).performClick();
		await(() -> memberRows(members).get(0).startsWith(member));
		assertEquals(null, sales.principal);
	}
}
