/*
 * Exercises the admin's home screen end to end through AppTest. An admin account is stored and
 * logged in through the real login screen, the fragment in the content frame is checked after each
 * navigation, and the operation log list is read back as text. Log entries are either put straight
 * into the backend Logs store or produced by using the organization screen, and each check waits
 * on the main looper until the server's answers have arrived.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.fragmnet.AdminHomePageFragment;
import com.welnovo.cw.fragmnet.ContactFragment;
import com.welnovo.cw.fragmnet.OrganizationFragment;
import com.welnovo.cw.fragmnet.PermissionManageFragment;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Accounts;
import backend.Logs;
import backend.People;

/** The admin's home page: shortcuts and the organization's latest operations. */
public class AdminHomeTest extends AppTest {

	/** The admin of 测试公司, 王管理, logs in. */
	private static HomePageActivity admin() throws Exception {
		// The user is built with role and organization from AppTest, so the admin belongs to
		// organization "1" like the other stored users.
		Accounts.User admin = Accounts.addUser(MOBILE, "secret", role("admin"));
		admin.name = "王管理";
		admin.organization = organization();
		return logIn(MOBILE, "secret");
	}

	private static Object content(HomePageActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The log lines shown: "who module-function" each. */
	private static List<String> logs(HomePageActivity home) {
		LinearLayout list = (LinearLayout) home.findViewById(R.id.ll_log_list);
		List<String> logs = new ArrayList<String>();
		// The null check makes this return an empty list while the fragment has not built its log
		// list yet.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			logs.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_log_content)).getText().toString());
		}
		return logs;
	}

	/**
	 * The admin's home after login (no operations yet); the admin adds a department through
	 * the organization shortcut, and the home page from the side menu shows it first, above a
	 * colleague's earlier operation; another company's operations are not shown.
	 */
	@Test
	public void latestOperations() throws Exception {
		Accounts.User colleague = Accounts.addUser("13900000002", "secret", role("admin"));
		colleague.name = "李四";
		colleague.organization = organization();
		Accounts.User stranger = Accounts.addUser("13900000003", "secret", role("admin"));
		stranger.name = "赵六";
		// This organization has a different id, so its entry must stay off the admin's feed;
		// organization "1" has no entries yet, hence the no-data view.
		stranger.organization = Map.of("id", "2", "orgName", "别的公司");
		Logs.add(stranger, "通讯录", "删除员工");
		HomePageActivity home = admin();
		assertTrue(content(home) instanceof AdminHomePageFragment);
		await(() -> settled() && home.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

		// This entry is added after the first load, so its appearance later shows that reopening
		// the home page fetches the feed again.
		Logs.add(colleague, "通讯录", "新增员工");
		click(home, R.id.tv_admin_organization);
		assertTrue(content(home) instanceof OrganizationFragment);
		await(AppTest::settled);
		click(home, R.id.organization_btn_add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_email)).setText("研发部");
		dialog.findViewById(R.id.confirm).performClick();
		await(() -> People.departments.size() == 1 && settled());

		click(home, R.id.tvAdminHomePage);
		assertTrue(content(home) instanceof AdminHomePageFragment);
		assertEquals(home.getString(R.string.admin_system), ((TextView) home.findViewById(R.id.title)).getText().toString());
		await(() -> logs(home).size() == 2);
		// The list is newest first: the department just added, then the colleague's entry.
		assertEquals(List.of("王管理 组织架构-新增部门", "李四 通讯录-新增员工"), logs(home));
		assertEquals(View.GONE, home.findViewById(R.id.tv_no_data).getVisibility());
		View first = ((LinearLayout) home.findViewById(R.id.ll_log_list)).getChildAt(0);
		// The first row's time must equal the createTime of organization "1"'s log entry at index
		// 1, formatted by DateUtil.TimeToDate.
		assertEquals(DateUtil.TimeToDate(Logs.byOrg.get("1").get(1).createTime), ((TextView) first.findViewById(R.id.tv_log_time)).getText().toString());
	}

	/** The permission and contacts shortcuts open those screens, as the side menu does. */
	@Test
	public void shortcuts() throws Exception {
		HomePageActivity home = admin();
		await(AppTest::settled);
		click(home, R.id.tv_admin_permission);
		assertTrue(content(home) instanceof PermissionManageFragment);
		assertEquals(home.getString(R.string.permission_setting), ((TextView) home.findViewById(R.id.title)).getText().toString());
		// Each shortcut sits on the admin home fragment, so the side menu's home entry is used to
		// get back before trying the next one.
		click(home, R.id.tvAdminHomePage);
		await(AppTest::settled);
		click(home, R.id.tv_admin_contact);
		assertTrue(content(home) instanceof ContactFragment);
		await(AppTest::settled);
	}
}
