/*
 * Exercises the admin's authority screens end to end against the in-memory backend. admin() must
 * run first: it stores the admin under MOBILE, and person() copies that user's organization onto
 * each employee. holders() opens an authority screen from the side menu's grid. rows() and
 * rowsOf() then read the holder list through its header-wrapping adapter. Each test drives the
 * screen, the contact picker or the quota dialog, and checks both the stored authorities in
 * Accounts.users and what the list shows.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.AddContactActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.PermissionManageActivity;
import com.welnovo.cw.fragmnet.PermissionManageFragment;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Accounts;

/** The admin's authorities: who holds them, granting them, their approval limits. */
public class PermissionTest extends AppTest {

	/** A person of 测试公司 with the employee role. */
	private static Accounts.User person(String mobile, String name) {
		// Every person gets the same password and the employee role; the organization comes from
		// whoever is stored under MOBILE, so that user must be added first.
		Accounts.User user = Accounts.addUser(mobile, "pw1234", role("employee"));
		user.name = name;
		user.organization = Accounts.users.get(MOBILE).organization;
		return user;
	}

	/** The admin logs in; 张三 may approve reimbursements up to 5000, 李四 all of them; 赵六 holds nothing. */
	private static HomePageActivity admin() throws Exception {
		Accounts.User admin = Accounts.addUser(MOBILE, "secret", role("admin"));
		admin.name = "王管理";
		admin.organization = organization();
		// A limit of "0" is the no-limit case: the list shows it as the approval_all text, while
		// "5000" shows as "5000.00".
		person("13900000002", "张三").authorities.add(authority(1, "5000"));
		person("13900000003", "李四").authorities.add(authority(1, "0"));
		// The third person holds nothing, so the reimbursement screen lists two rows and this
		// person is free to be granted in later tests.
		person("13900000004", "赵六");
		return logIn(MOBILE, "secret");
	}

	private static Map<String, Object> authority(int type, String maxMoney) {
		// Map.of is immutable, so it is copied into a LinkedHashMap that can be added to a user's
		// list; assertEquals compares entries, so type must be an Integer and maxMoney a String to
		// match what is stored.
		return new java.util.LinkedHashMap<String, Object>(Map.of("type", type, "maxMoney", maxMoney));
	}

	/** Opens the authority screen of the tile (0 reimbursement, 1 loan, 2 project) from the side menu's permission grid. */
	private static PermissionManageActivity holders(HomePageActivity home, int tile) throws Exception {
		click(home, R.id.tvPermission);
		// The side-menu item must have put the PermissionManageFragment into content_frame before
		// the grid can be found.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PermissionManageFragment);
		GridView grid = (GridView) home.findViewById(R.id.gv_permission_manage);
		// Position and id are both the tile index; the type sent on is not the index: tile 0 opens
		// permission_type 1, tile 1 type 2.
		grid.performItemClick(null, tile, tile);
		return follow(home);
	}

	private static ListView list(Activity screen, int id) {
		// The pull-to-refresh wrapper is not itself a ListView; the inner list holds the adapter
		// and takes item clicks.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter rowsOf(Activity screen, int id) {
		// The list's adapter is a HeaderViewListAdapter because of its header rows; unwrapping
		// gives the data rows only, so index 0 is the first holder.
		return ((HeaderViewListAdapter) list(screen, id).getAdapter()).getWrappedAdapter();
	}

	/** The holders shown: name and limit each. */
	private static List<String> rows(Activity screen) {
		ListAdapter adapter = rowsOf(screen, R.id.lv_contact);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is built from the adapter rather than read off the screen, so every
			// holder counts whether or not it would be visible.
			View row = adapter.getView(i, null, list(screen, R.id.lv_contact));
			// Name and quota join with one space, e.g. the 5000 limit reads as "... 5000.00".
			rows.add(((TextView) row.findViewById(R.id.contactName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_quota)).getText());
			// the role badges: the holders here are employees only
			assertEquals(View.VISIBLE, row.findViewById(R.id.roleStaff).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.roleBoss).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.roleAccount).getVisibility());
		}
		return rows;
	}

	/** The reimbursement tile lists the holders of that authority with their limits; the 4th tile is not there yet. */
	@Test
	public void seeAuthorityHolders() throws Exception {
		HomePageActivity home = admin();
		PermissionManageActivity screen = holders(home, 0);
		// Tile 0 maps to type 1, the type the fixture gave its two holders.
		assertEquals(1, screen.getIntent().getIntExtra("permission_type", 0));
		assertEquals(screen.getString(R.string.permission_of_reimbursement), ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// Only two people hold type 1, so a count of 2 means the list has loaded.
		await(() -> rowsOf(screen, R.id.lv_contact).getCount() == 2);
		assertEquals(List.of("张三 5000.00", "李四 " + screen.getString(R.string.approval_all)), rows(screen));
		GridView grid = (GridView) home.findViewById(R.id.gv_permission_manage);
		// Index 3, the fourth tile, opens no screen and only answers with a toast.
		grid.performItemClick(null, 3, 3);
		assertEquals("未完待续...", toast());
	}

	/** Picking people in the contact picker grants them the authority (no limit); the list shows them. */
	@Test
	public void grantAuthority() throws Exception {
		PermissionManageActivity screen = holders(admin(), 1);
		// Tile 1 is type 2, which nobody holds yet, so the empty view shows before any grant.
		await(() -> screen.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		click(screen, R.id.right_text);
		AddContactActivity picker = follow(screen);
		await(() -> rowsOf(picker, R.id.contactList).getCount() > 0);
		ListAdapter people = rowsOf(picker, R.id.contactList);
		ListView list = list(picker, R.id.contactList);
		for (int i = 0; i < people.getCount(); i++) {
			String name = ((TextView) people.getView(i, null, list).findViewById(R.id.contactName)).getText().toString();
			if (name.equals("张三") || name.equals("赵六")) {
				// Clicks on the ListView count its header rows, so data index i is shifted by
				// getHeaderViewsCount to land on the right person.
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}
		click(picker, R.id.btn_ok);
		await(() -> picker.isFinishing());
		assertEquals("添加成功", toast());
		// The grant appends type 2 with limit "0" after the existing type 1 entry; 13900000003,
		// not picked, keeps only type 1.
		assertEquals(List.of(authority(1, "5000"), authority(2, "0")), Accounts.users.get("13900000002").authorities);
		assertEquals(List.of(authority(2, "0")), Accounts.users.get("13900000004").authorities);
		assertEquals(List.of(authority(1, "0")), Accounts.users.get("13900000003").authorities);
		// onResume is called by hand so the holder screen reloads after the picker closes.
		screen.onResume();
		await(() -> rowsOf(screen, R.id.lv_contact).getCount() == 2);
		String all = screen.getString(R.string.approval_all);
		// Both new holders were granted with limit "0", so both show the approval_all text.
		assertEquals(List.of("张三 " + all, "赵六 " + all), rows(screen));
	}

	/** The person found with the picker's search and tapped is the one granted the authority. */
	@Test
	public void grantToSearchedPerson() throws Exception {
		PermissionManageActivity screen = holders(admin(), 1);
		click(screen, R.id.right_text);
		AddContactActivity picker = follow(screen);
		await(() -> rowsOf(picker, R.id.contactList).getCount() > 0);
		// Typing filters the picker so the searched person becomes data row 0; clicking index 0
		// after the headers must pick that person, not whoever was first before the search.
		type(picker, R.id.contact_search, "赵");
		ListView list = list(picker, R.id.contactList);
		assertEquals("赵六", ((TextView) rowsOf(picker, R.id.contactList).getView(0, null, list).findViewById(R.id.contactName)).getText().toString());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		click(picker, R.id.btn_ok);
		await(() -> settled());
		assertEquals("添加成功", toast());
		assertEquals(List.of(authority(2, "0")), Accounts.users.get("13900000004").authorities);
		// Only the searched person changed; 13900000002 still has just its type 1 entry.
		assertEquals(List.of(authority(1, "5000")), Accounts.users.get("13900000002").authorities);
	}

	/** Check: confirming with nobody picked grants nothing. */
	@Test
	public void grantNeedsSomeone() throws Exception {
		PermissionManageActivity screen = holders(admin(), 2);
		click(screen, R.id.right_text);
		AddContactActivity picker = follow(screen);
		await(() -> rowsOf(picker, R.id.contactList).getCount() > 0);
		// With nothing picked, confirm is refused and the picker stays open.
		click(picker, R.id.btn_ok);
		assertEquals("未选中任何联系人", toast());
		assertFalse(picker.isFinishing());
	}

	/** A holder's limit set in the quota dialog is stored and shown. */
	@Test
	public void setApprovalLimit() throws Exception {
		PermissionManageActivity screen = holders(admin(), 0);
		await(() -> rowsOf(screen, R.id.lv_contact).getCount() == 2);
		ListView list = list(screen, R.id.lv_contact);
		// The raw header adapter is used here, so the header count is added: data index 1 is the
		// second holder, 13900000003, whose limit is "0".
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		row.findViewById(R.id.ll_money_quota).performClick();
		Dialog quota = ShadowDialog.getLatestDialog();
		// The limited-quota option is chosen before the amount is typed and confirmed.
		quota.findViewById(R.id.approvalQuota).performClick();
		((TextView) quota.findViewById(R.id.quota)).setText("3000");
		quota.findViewById(R.id.confirm).performClick();
		await(() -> "添加成功".equals(toast()));
		// The limit replaces "0" with "3000" in the same entry rather than adding a second one;
		// the list then shows "3000.00".
		assertEquals(List.of(authority(1, "3000")), Accounts.users.get("13900000003").authorities);
		await(() -> rows(screen).contains("李四 3000.00"));
	}
}
