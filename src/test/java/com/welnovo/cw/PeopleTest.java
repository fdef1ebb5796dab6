/*
 * Drives the admin's contact screens through Robolectric, checking both the UI and the backend
 * records in Accounts, People and Invitations. admin() seeds the people and two departments,
 * keeping the departments in fields, and the tests then open the contacts tab. From there they
 * browse and search, edit, delete and create accounts, or send invitations. Results of picker
 * screens are fed back by hand with receiveResult. WeChat shares are read from StandInWXAPI, and
 * SMS and invitation links from Invitations. AddressBook is registered as the contacts provider so
 * the phone-contact picker has rows to show.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.ContactDetailActivity;
import com.welnovo.cw.activity.HandToHandContactActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.bean.Person;
import com.welnovo.cw.activity.InvitationOptionsActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.fragmnet.ContactFragment;
import com.welnovo.cw.fragmnet.HomePageFragment;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.uguan.cw.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Accounts;
import backend.Invitations;
import backend.People;

/** The admin's contacts: browse, view and edit, delete, create in person. */
public class PeopleTest extends AppTest {

	/**
	 * Set only by admin(), so null until it runs; tests check membership changes through these
	 * references.
	 */
	private People.Department finance;
	private People.Department sales;

	/** A person of 测试公司 (organization id 1) with the one role. */
	private static Accounts.User person(String mobile, String name, String role) {
		Accounts.User user = Accounts.addUser(mobile, "pw1234", role(role));
		user.name = name;
		// Shares the admin's organization map, so the admin must already be added under MOBILE.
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
		// The user in organization "2" must not show up: the contact list holds only the three
		// people of organization "1".
		Map<String, Object> other = organization();
		other.put("id", "2");
		Accounts.addUser("13900000009", "pw1234", role("employee")).organization = other;
		return logIn(MOBILE, "secret");
	}

	private static HomePageActivity contacts(HomePageActivity home) throws Exception {
		click(home, R.id.tvContact);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactFragment);
		// The contact list loads after its request, so any row at all means it has arrived.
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
			// The department is appended only when non-empty, so header rows and people without
			// one show the name alone.
			rows.add(((TextView) row.findViewById(R.id.contactName)).getText() + (department.isEmpty() ? "" : " " + department));
		}
		return rows;
	}

	/** Taps the row showing the name; the screen it opens. */
	private static <T extends Activity> T openRow(Activity home, String name) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.contactList);
		// The position comes from the row text, so name must include the department suffix when
		// the row shows one.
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
		// The grid is cast unchecked to reach its ListAdapter and render each option view.
		AdapterView<ListAdapter> grid = (AdapterView<ListAdapter>) screen.findViewById(R.id.contact_invitation_options);
		List<String> roles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CheckBox box = (CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_contact_detail_option);
			// Only checked boxes are collected, so the result is the current roles in grid order.
			if (box.isChecked()) {
				roles.add(box.getText().toString());
			}
		}
		return roles;
	}

	/** A tap on a switch (the screens act only on a pressed one). */
	private static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		// The pressed state is set only around the click, so the view is left unpressed for later
		// taps.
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
				// Matches on the department_name text and taps every match; names not in the list
				// are skipped without failing.
				if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.department_name)).getText().toString())) {
					list.performItemClick(null, i, i);
				}
			}
		}
		click(picker, R.id.btn_save);
		// Save must finish the picker at once; this is asserted before its result is handed back
		// to the screen.
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The organization's people grouped by initial, with departments; the search narrows them. */
	@Test
	public void browseAndSearchContacts() throws Exception {
		HomePageActivity home = contacts(admin());
		// People are grouped under a Latin initial header, L before W before Z, each header
		// followed by its people and their departments.
		assertEquals(List.of("L", "李四", "W", "王管理", "Z", "张三 财务部"), rows(home));
		// Latin letters match the name's spelling, so "zh" keeps only the person under Z; Chinese
		// characters match directly.
		type(home, R.id.contact_search, "zh");
		assertEquals(List.of("张三 财务部"), rows(home));
		type(home, R.id.contact_search, "李");
		assertEquals(List.of("李四"), rows(home));
		// Clearing the search restores the full list before the side bar is used.
		type(home, R.id.contact_search, "");
		View bar = home.findViewById(R.id.select_reason_sidebar);
		ListView list = (ListView) home.findViewById(R.id.contactList);
		// a touch on "Z", the 26th of the bar's 27 letters, moves the list to the Z group
		float y = bar.getHeight() * 25.5f / 27;
		// For a bar 270 pixels high, y is 255, inside the 26th of 27 equal slots, which is Z.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		idle();
		assertEquals("Z", text(home, R.id.contact_dialog));
		// Position 4 is the Z header: the L header, a person, the W header, a person, then Z.
		assertEquals(4, list.getSelectedItemPosition());
		ContactDetailActivity detail = openRow(home, "李四");
		// The detail screen is started with the user's id as its "id" extra.
		assertEquals(Accounts.users.get("13900000003").id, detail.getIntent().getStringExtra("id"));
	}

	/** The stored account is shown; the edits are saved, and the new roles are what the person logs in with. */
	@Test
	public void editEmployeeAccount() throws Exception {
		HomePageActivity home = contacts(admin());
		ContactDetailActivity detail = openRow(home, "张三 财务部");
		// The account fields fill in after the detail request, so non-empty text is awaited first.
		await(() -> text(detail, R.id.account_num).length() > 0);
		assertEquals("13900000002", text(detail, R.id.account_num));
		assertEquals("张三", text(detail, R.id.account_name));
		assertEquals("财务部", text(detail, R.id.account_department));
		assertEquals(List.of("员工"), roles(detail));
		type(detail, R.id.account_name, "张小三");
		// Uses tap, since the edit switch acts only when pressed; it then enables the mobile
		// field.
		tap(detail, R.id.editName);
		assertTrue(detail.findViewById(R.id.account_num).isEnabled());
		type(detail, R.id.account_num, "13900000012");
		click(detail, R.id.editPwd);
		// Editing the password starts from an empty field instead of the old value.
		assertEquals("", text(detail, R.id.account_pwd));
		type(detail, R.id.account_pwd, "newpw9");
		// Unticks the employee role and ticks the accountant role, leaving exactly one role.
		tapRole(detail, 0);
		tapRole(detail, 1);
		assertEquals(List.of("会计"), roles(detail));
		pickDepartments(detail, "销售部");
		assertEquals("销售部", text(detail, R.id.account_department));
		// Turns on the reimbursement switch, then sets its quota in the dialog; 5000 is shown as
		// 5000.00.
		tap(detail, R.id.reimbursement_approval_opened);
		click(detail, R.id.approval_clicked);
		Dialog quota = ShadowDialog.getLatestDialog();
		quota.findViewById(R.id.approvalQuota).performClick();
		((TextView) quota.findViewById(R.id.quota)).setText("5000");
		quota.findViewById(R.id.confirm).performClick();
		assertEquals("5000.00", text(detail, R.id.approval_show));
		// The subject switch is turned on with no quota and is stored with maxMoney "0".
		tap(detail, R.id.subject_opened);
		click(detail, R.id.save);
		await(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.save_success), toast());
		// Changing the mobile re-keys the account, so the old number no longer finds it.
		assertNull(Accounts.users.get("13900000002"));
		Accounts.User zhang = Accounts.users.get("13900000012");
		assertEquals("张小三", zhang.name);
		assertEquals(role("accounting"), zhang.role);
		// The authorities follow the switches turned on: the reimbursement quota as type 1 with
		// "5000.00", then the subject as type 3 with "0".
		assertEquals(List.of(Map.of("type", 1, "maxMoney", "5000.00"), Map.of("type", 3, "maxMoney", "0")), zhang.authorities);
		// Picking a new department moves the person: removed from the old department's members,
		// added to the new one's.
		assertEquals(List.of(), finance.members);
		assertEquals(List.of(zhang.id), sales.members);
		HomePageActivity next = logIn("13900000012", "newpw9");
		// The new mobile and password work, and the accountant role lands on HomePageFragment.
		assertEquals(HomePageFragment.class, next.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}

	/** On one's own account: saving asks to log in again; yes logs out to the login screen. */
	@Test
	public void editOwnAccount() throws Exception {
		HomePageActivity home = contacts(admin());
		ContactDetailActivity detail = openRow(home, "王管理");
		await(() -> text(detail, R.id.account_num).length() > 0);
		// Ticks the boss role on the admin's own account.
		tapRole(detail, 2);
		click(detail, R.id.save);
		// Saving one's own account shows a dialog; await polls until it has a yes button.
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.is_login_again), ((TextView) again.findViewById(R.id.set_text)).getText().toString());
		// The stored roles are the boss map with admin set to 1, so the admin flag survives the
		// edit.
		Map<String, Integer> roles = role("boss");
		roles.put("admin", 1);
		assertEquals(roles, Accounts.users.get(MOBILE).role);
		again.findViewById(R.id.yes).performClick();
		await(() -> detail.isFinishing());
		// Yes finishes the detail screen and starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
	}

	/** Deleting the person removes the account; it can no longer log in. */
	@Test
	public void deleteEmployee() throws Exception {
		HomePageActivity home = contacts(admin());
		ContactDetailActivity detail = openRow(home, "李四");
		await(() -> text(detail, R.id.account_num).length() > 0);
		// On the detail screen the title's right_menu deletes, after a confirmation dialog.
		click(detail, R.id.right_menu);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		await(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.delete_success), toast());
		assertNull(Accounts.users.get("13900000003"));
	}

	/** The admin creates an account in person; the new employee can log in with it. */
	@Test
	public void createEmployeeInPerson() throws Exception {
		HomePageActivity home = contacts(admin());
		// On the contacts screen the same right_menu id opens the invitation options.
		click(home, R.id.right_menu);
		InvitationOptionsActivity options = follow(home);
		click(options, R.id.handInHand);
		HandToHandContactActivity create = follow(options);
		// The create screen starts with only the employee role ticked.
		assertEquals(List.of("员工"), roles(create));
		type(create, R.id.account_num, "13900000005");
		type(create, R.id.account_pwd, "newpw1");
		type(create, R.id.account_name, "赵六");
		pickDepartments(create, "财务部");
		// Uses performClick without pressing, unlike tap on the detail screen, and the loan switch
		// still turns on.
		create.findViewById(R.id.loan_approval_opened).performClick();
		click(create, R.id.loan_clicked);
		Dialog quota = ShadowDialog.getLatestDialog();
		quota.findViewById(R.id.approvalQuota).performClick();
		((TextView) quota.findViewById(R.id.quota)).setText("800");
		quota.findViewById(R.id.confirm).performClick();
		assertEquals("800.00", text(create, R.id.loan_show));
		click(create, R.id.save);
		await(() -> create.isFinishing());
		// Saving also finishes the options screen that opened the create screen.
		assertTrue(options.isFinishing());
		assertEquals(create.getString(R.string.save_success), toast());
		Accounts.User zhao = Accounts.users.get("13900000005");
		assertEquals("赵六", zhao.name);
		assertEquals(role("employee"), zhao.role);
		// Only the loan switch was turned on, so one authority is stored: type 2 with "800.00".
		assertEquals(List.of(Map.of("type", 2, "maxMoney", "800.00")), zhao.authorities);
		assertTrue(finance.members.contains(zhao.id));
		HomePageActivity next = logIn("13900000005", "newpw1");
		// The employee role lands on StaffHomePageFragment.
		assertEquals(StaffHomePageFragment.class, next.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}

	/** The account screen's checks: a role, the mobile and the name are needed; nothing is saved without them. */
	@Test
	public void accountChecksInput() throws Exception {
		HomePageActivity home = contacts(admin());
		ContactDetailActivity detail = openRow(home, "张三 财务部");
		await(() -> text(detail, R.id.account_num).length() > 0);
		// Unticking the only role leaves none, which save rejects.
		tapRole(detail, 0);
		click(detail, R.id.save);
		assertEquals(detail.getString(R.string.please_invalid_onlyone), toast());
		tapRole(detail, 2);
		// A single space counts as an empty mobile.
		type(detail, R.id.account_num, " ");
		click(detail, R.id.save);
		assertEquals(detail.getString(R.string.account_not_null), toast());
		type(detail, R.id.account_num, "13900000002");
		type(detail, R.id.account_name, "");
		click(detail, R.id.save);
		assertEquals(detail.getString(R.string.name_not_null), toast());
		assertFalse(detail.isFinishing());
		// None of the rejected saves changed the stored account.
		assertEquals(role("employee"), Accounts.users.get("13900000002").role);
	}

	/** The create-account screen's checks: a role, the mobile, the password and the name are needed. */
	@Test
	public void createAccountChecksInput() throws Exception {
		admin();
		// Opened directly; admin() is called only to seed the data and log in.
		HandToHandContactActivity create = open(HandToHandContactActivity.class);
		// Unticks the default role, then ticks it again, to get past the role check to the next
		// one.
		tapRole(create, 0);
		click(create, R.id.save);
		assertEquals(create.getString(R.string.please_invalid_onlyone), toast());
		tapRole(create, 0);
		click(create, R.id.save);
		assertEquals(create.getString(R.string.account_not_null), toast());
		type(create, R.id.account_num, "13900000005");
		click(create, R.id.save);
		// Creating an account needs a password, unlike the edit screen.
		assertEquals(create.getString(R.string.password_null), toast());
		type(create, R.id.account_pwd, "newpw1");
		click(create, R.id.save);
		assertEquals(create.getString(R.string.name_not_null), toast());
		assertNull(Accounts.users.get("13900000005"));
	}

	/** The invitation screen, from the contacts' title button. */
	private InvitationOptionsActivity invitations() throws Exception {
		HomePageActivity home = contacts(admin());
		click(home, R.id.right_menu);
		return follow(home);
	}

	/** Taps the mode (weChat or message), then the role button in the dialog that follows. */
	private static void invite(Activity options, int mode, int role) throws Exception {
		click(options, mode);
		// Waits until the dialog is up and holds the requested role button.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(role) != null);
		ShadowDialog.getLatestDialog().findViewById(role).performClick();
		idle();
	}

	/** The invitation screen shows the organization's QR code, drawn from the image the stand-in serves. */
	@Test
	public void showInvitationCode() throws Exception {
		InvitationOptionsActivity options = invitations();
		ImageView code = (ImageView) options.findViewById(R.id.dimension);
		// The drawable becomes a BitmapDrawable only once the code image has loaded.
		await(() -> code.getDrawable() instanceof BitmapDrawable);
		assertEquals(168, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
		// Opening the screen creates exactly one invitation link, whose key is the code the join
		// page takes.
		assertEquals(1, Invitations.links.size());
		String link = Invitations.links.keySet().iterator().next();
		assertTrue(page("http://finance-app.example/UserCenter/invitation/join.html?code=" + link).contains("邀请您加入测试公司"));
	}

	/** The WeChat invitation shares the link the stand-in made, in the admin's name; without WeChat only a hint. */
	@Test
	public void inviteThroughWeChat() throws Exception {
		// Clears requests left by earlier tests, so index 0 below belongs to this test.
		StandInWXAPI.clearSentRequests();
		InvitationOptionsActivity options = invitations();
		invite(options, R.id.weChat, R.id.invitationEmployee);
		// Without the WeChat package installed the screen only toasts, and nothing is sent.
		assertEquals("您手机上没有安装微信，请下载", toast());
		assertEquals(List.of(), StandInWXAPI.getSentRequests());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering a package with WeChat's name in the shadow package manager is enough for the
		// share to go ahead.
		shadowOf(options.getPackageManager()).installPackage(weChat);
		invite(options, R.id.weChat, R.id.invitationEmployee);
		SendMessageToWX.Req share = (SendMessageToWX.Req) StandInWXAPI.getSentRequests().get(0);
		assertEquals("王管理邀请您加入公司财务管理", share.message.title);
		String url = ((WXWebpageObject) share.message.mediaObject).webpageUrl;
		// The shared URL is the invitation_url text followed by the request's transaction.
		assertEquals(options.getString(R.string.invitation_url) + share.transaction, url);
		// Skips the 5 characters of "code=" to get the key into Invitations.links; the asserted
		// mode of that entry is "2".
		assertEquals("2", Invitations.links.get(url.substring(url.indexOf("code=") + 5)).get("mode"));
		assertTrue(page(url).contains("邀请您加入测试公司"));
	}

	/** The × of the invitation dialog closes it and leaves no loading spinner. */
	@Test
	public void closeInvitationDialog() throws Exception {
		InvitationOptionsActivity options = invitations();
		click(options, R.id.weChat);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.close).performClick();
		idle();
		// The close button dismisses the dialog, and settled() confirms nothing is left loading.
		assertFalse(dialog.isShowing());
		assertTrue(settled());
	}

	/** The phone's address book: 陈七 and 周八, one number each. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each contact gives two rows with the same CONTACT_ID, one with the name in the
			// NUMBER column under the structured-name type and one with the number under the phone
			// type; the query arguments are ignored.
			MatrixCursor rows = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER, Data.MIMETYPE});
			rows.addRow(new Object[] {"1", "陈七", StructuredName.CONTENT_ITEM_TYPE});
			rows.addRow(new Object[] {"1", "13700000001", Phone.CONTENT_ITEM_TYPE});
			rows.addRow(new Object[] {"2", "周八", StructuredName.CONTENT_ITEM_TYPE});
			rows.addRow(new Object[] {"2", "13700000002", Phone.CONTENT_ITEM_TYPE});
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining provider methods do nothing; the picker only queries.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's contacts (the address book below), picked from for an SMS invitation of the role. */
	private Activity phoneContacts(int role) throws Exception {
		// Registered under the contacts authority before the invitation screens start, so the
		// picker's query reaches it.
		Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
		InvitationOptionsActivity options = invitations();
		invite(options, R.id.message, role);
		return follow(options);
	}

	/** An accountant invitation SMS to a person picked from the phone's contacts; the stand-in keeps what it would send. */
	@Test
	public void inviteBySms() throws Exception {
		Activity phone = phoneContacts(R.id.invitationAccount);
		ListView list = (ListView) phone.findViewById(R.id.contact_list);
		click(phone, R.id.btn_save);
		assertEquals(phone.getString(R.string.please_choose_contact), toast());
		List<String> names = new ArrayList<String>();
		// Names are read from the adapter items, so the test does not depend on the list's order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Person) list.getAdapter().getItem(i)).getName());
		}
		int chen = names.indexOf("陈七");
		list.performItemClick(null, chen, chen);
		click(phone, R.id.btn_save);
		Activity message = follow(phone);
		// The "url" extra holds only the code; the full link prepends invitation_url, and the same
		// link ends the SMS content.
		String link = phone.getString(R.string.invitation_url) + message.getIntent().getStringExtra("url");
		assertEquals(link, text(message, R.id.smsUrl));
		assertEquals("王管理" + message.getString(R.string.send_msg), text(message, R.id.sendContant));
		click(message, R.id.sendMsg);
		// The success toast is the send text followed by the success text.
		await(() -> (message.getString(R.string.send) + message.getString(R.string.success)).equals(toast()));
		assertEquals(1, Invitations.messages.size());
		Map<String, Object> sms = Invitations.messages.get(0);
		assertEquals("13700000001", sms.get("mobile"));
		// The role stored for the accountant button is 2.
		assertEquals(2, sms.get("role"));
		assertEquals("王管理" + message.getString(R.string.send_msg) + link, sms.get("content"));
		assertTrue(page(link).contains("邀请您加入测试公司"));
	}

	/** The person found with the contact search and tapped is the one the SMS invites. */
	@Test
	public void inviteSearchedBySms() throws Exception {
		Activity phone = phoneContacts(R.id.invitationEmployee);
		ListView list = (ListView) phone.findViewById(R.id.contact_list);
		// The search narrows the list to the matching contact, so position 0 is that person.
		type(phone, R.id.contact_search, "周");
		assertEquals("周八", ((Person) list.getAdapter().getItem(0)).getName());
		list.performItemClick(null, 0, 0);
		click(phone, R.id.btn_save);
		Activity message = follow(phone);
		click(message, R.id.sendMsg);
		await(() -> Invitations.messages.size() == 1);
		assertEquals("13700000002", Invitations.messages.get(0).get("mobile"));
	}
}
