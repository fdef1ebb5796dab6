package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.ContactDetailActivity;
import com.welnovo.cw.activity.HandToHandContactActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.InvitationOptionsActivity;
import com.welnovo.cw.fragmnet.ContactFragment;
import com.welnovo.cw.fragmnet.HomePageFragment;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Accounts;
import backend.People;

/** The admin's contacts: browse, view and edit, delete, create in person (J61-J64). */
public class PeopleTest extends AppTest {

	private People.Department finance;
	private People.Department sales;

	/** A person of 测试公司 (organization id 1) with the one role. */
	private static Accounts.User person(String mobile, String name, String role) {
		Accounts.User user = Accounts.addUser(mobile, "pw1234", role(role));
		user.name = name;
		user.organization = Accounts.users.get(MOBILE).organization;
		return user;
	}

	/** The admin 王管理 logs in; 张三 (employee, 财务部) and 李四 (accountant) work there too, someone else elsewhere. */
	private HomePageActivity admin() throws Exception {
		Accounts.User admin = Accounts.addUser(MOBILE, "secret", role("admin"));
		admin.name = "王管理";
		admin.organization = organization();
		finance = People.addDepartment("1", "财务部", null);
		sales = People.addDepartment("1", "销售部", null);
		finance.members.add(person("13900000002", "张三", "employee").id);
		person("13900000003", "李四", "accounting");
		Map<String, Object> other = organization();
		other.put("id", "2");
		Accounts.addUser("13900000009", "pw1234", role("employee")).organization = other;
		return logIn(MOBILE, "secret");
	}

	private static HomePageActivity contacts(HomePageActivity home) throws Exception {
		click(home, R.id.tvContact);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactFragment);
		await(() -> rows(home).size() > 0);
		return home;
	}

	/** The list's rows: the initial headers and the people's names, with their departments. */
	private static List<String> rows(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.contactList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String department = ((TextView) row.findViewById(R.id.contactDepartment)).getText().toString();
			rows.add(((TextView) row.findViewById(R.id.contactName)).getText() + (department.isEmpty() ? "" : " " + department));
		}
		return rows;
	}

	/** Taps the row showing the name; the screen it opens. */
	private static <T extends Activity> T openRow(Activity home, String name) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.contactList);
		int position = rows(home).indexOf(name);
		list.performItemClick(null, position, position);
		return follow(home);
	}

	/** Taps the role (0 员工, 1 会计, 2 老板) in the roles grid. */
	private static void tapRole(Activity screen, int position) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.contact_invitation_options);
		grid.performItemClick(null, position, position);
	}

	private static List<String> roles(Activity screen) {
		AdapterView<ListAdapter> grid = (AdapterView<ListAdapter>) screen.findViewById(R.id.contact_invitation_options);
		List<String> roles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CheckBox box = (CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_contact_detail_option);
			if (box.isChecked()) {
				roles.add(box.getText().toString());
			}
		}
		return roles;
	}

	/** A tap on a switch (the screens act only on a pressed one). */
	private static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.setPressed(true);
		view.performClick();
		view.setPressed(false);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks the departments (by name) in the department picker the screen opened, and returns with them. */
	private static void pickDepartments(Activity screen, String... names) throws Exception {
		click(screen, R.id.account_department);
		Intent request = shadowOf(screen).peekNextStartedActivity();
		Activity picker = follow(screen);
		ListView list = (ListView) picker.findViewById(R.id.list_item);
		await(() -> list.getAdapter().getCount() > 0);
		for (String name : names) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.department_name)).getText().toString())) {
					list.performItemClick(null, i, i);
				}
			}
		}
		click(picker, R.id.btn_save);
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** J61: the organization's people grouped by initial, with departments; the search narrows them. */
	@Test
	public void browseAndSearchContacts() throws Exception {
		HomePageActivity home = contacts(admin());
		assertEquals(List.of("L", "李四", "W", "王管理", "Z", "张三 财务部"), rows(home));
		type(home, R.id.contact_search, "zh");
		assertEquals(List.of("张三 财务部"), rows(home));
		type(home, R.id.contact_search, "李");
		assertEquals(List.of("李四"), rows(home));
		ContactDetailActivity detail = openRow(home, "李四");
		assertEquals(Accounts.users.get("13900000003").id, detail.getIntent().getStringExtra("id"));
	}

	/** J62: the stored account is shown; the edits are saved, and the new roles are what the person logs in with. */
	@Test
	public void editEmployeeAccount() throws Exception {
		HomePageActivity home = contacts(admin());
		ContactDetailActivity detail = openRow(home, "张三 财务部");
		await(() -> text(detail, R.id.account_num).length() > 0);
		assertEquals("13900000002", text(detail, R.id.account_num));
		assertEquals("张三", text(detail, R.id.account_name));
		assertEquals("财务部", text(detail, R.id.account_department));
		assertEquals(List.of("员工"), roles(detail));
		type(detail, R.id.account_name, "张小三");
		tapRole(detail, 0);
		tapRole(detail, 1);
		assertEquals(List.of("会计"), roles(detail));
		pickDepartments(detail, "销售部");
		assertEquals("销售部", text(detail, R.id.account_department));
		tap(detail, R.id.reimbursement_approval_opened);
		click(detail, R.id.approval_clicked);
		Dialog quota = ShadowDialog.getLatestDialog();
		quota.findViewById(R.id.approvalQuota).performClick();
		((TextView) quota.findViewById(R.id.quota)).setText("5000");
		quota.findViewById(R.id.confirm).performClick();
		assertEquals("5000.00", text(detail, R.id.approval_show));
		tap(detail, R.id.subject_opened);
		click(detail, R.id.save);
		await(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.save_success), toast());
		Accounts.User zhang = Accounts.users.get("13900000002");
		assertEquals("张小三", zhang.name);
		assertEquals(role("accounting"), zhang.role);
		assertEquals(List.of(Map.of("type", 1, "maxMoney", "5000.00"), Map.of("type", 3, "maxMoney", "0")), zhang.authorities);
		assertEquals(List.of(), finance.members);
		assertEquals(List.of(zhang.id), sales.members);
		HomePageActivity next = logIn("13900000002", "pw1234");
		assertEquals(HomePageFragment.class, next.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}

	/** J63: deleting the person removes the account; it can no longer log in. */
	@Test
	public void deleteEmployee() throws Exception {
		HomePageActivity home = contacts(admin());
		ContactDetailActivity detail = openRow(home, "李四");
		await(() -> text(detail, R.id.account_num).length() > 0);
		click(detail, R.id.right_menu);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		await(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.delete_success), toast());
		assertNull(Accounts.users.get("13900000003"));
	}

	/** J64: the admin creates an account in person; the new employee can log in with it. */
	@Test
	public void createEmployeeInPerson() throws Exception {
		HomePageActivity home = contacts(admin());
		click(home, R.id.right_menu);
		InvitationOptionsActivity options = follow(home);
		click(options, R.id.handInHand);
		HandToHandContactActivity create = follow(options);
		assertEquals(List.of("员工"), roles(create));
		type(create, R.id.account_num, "13900000005");
		type(create, R.id.account_pwd, "newpw1");
		type(create, R.id.account_name, "赵六");
		pickDepartments(create, "财务部");
		click(create, R.id.save);
		await(() -> create.isFinishing());
		assertTrue(options.isFinishing());
		assertEquals(create.getString(R.string.save_success), toast());
		Accounts.User zhao = Accounts.users.get("13900000005");
		assertEquals("赵六", zhao.name);
		assertEquals(role("employee"), zhao.role);
		assertTrue(finance.members.contains(zhao.id));
		HomePageActivity next = logIn("13900000005", "newpw1");
		assertEquals(StaffHomePageFragment.class, next.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}

	/** The account screen's checks: a role, the mobile and the name are needed; nothing is saved without them. */
	@Test
	public void accountChecksInput() throws Exception {
		HomePageActivity home = contacts(admin());
		ContactDetailActivity detail = openRow(home, "张三 财务部");
		await(() -> text(detail, R.id.account_num).length() > 0);
		tapRole(detail, 0);
		click(detail, R.id.save);
		assertEquals(detail.getString(R.string.please_invalid_onlyone), toast());
		tapRole(detail, 2);
		type(detail, R.id.account_num, " ");
		click(detail, R.id.save);
		assertEquals(detail.getString(R.string.account_not_null), toast());
		type(detail, R.id.account_num, "13900000002");
		type(detail, R.id.account_name, "");
		click(detail, R.id.save);
		assertEquals(detail.getString(R.string.name_not_null), toast());
		assertFalse(detail.isFinishing());
		assertEquals(role("employee"), Accounts.users.get("13900000002").role);
	}

	/** The create-account screen's checks: a role, the mobile, the password and the name are needed. */
	@Test
	public void createAccountChecksInput() throws Exception {
		admin();
		HandToHandContactActivity create = open(HandToHandContactActivity.class);
		tapRole(create, 0);
		click(create, R.id.save);
		assertEquals(create.getString(R.string.please_invalid_onlyone), toast());
		tapRole(create, 0);
		click(create, R.id.save);
		assertEquals(create.getString(R.string.account_not_null), toast());
		type(create, R.id.account_num, "13900000005");
		click(create, R.id.save);
		assertEquals(create.getString(R.string.password_null), toast());
		type(create, R.id.account_pwd, "newpw1");
		click(create, R.id.save);
		assertEquals(create.getString(R.string.name_not_null), toast());
		assertNull(Accounts.users.get("13900000005"));
	}
}
