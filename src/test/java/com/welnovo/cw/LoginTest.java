/*
 * Tests of login and of what follows it. Users are added straight to Accounts with a role and an
 * organization. logIn() or the login form is then used, and the test checks which fragment fills
 * the content frame and which side-menu section is visible. Input checks are shown as toasts
 * before any request is made, while a wrong password comes back from the server. An organization
 * marked incomplete sends the user to EditAddBasicActivity first; saving there updates the stored
 * organization map and then opens home on the subject settings.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.View;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnovo.cw.activity.EditAddBasicActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.fragmnet.AdminHomePageFragment;
import com.welnovo.cw.fragmnet.BossHomePageFragment;
import com.welnovo.cw.fragmnet.HomePageFragment;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.cw.fragmnet.SubjectFragment;
import com.welnovo.uguan.cw.R;

import org.junit.Test;

import java.util.Map;


import backend.Accounts;

/** Log in; the home page and the side menu's sections follow the user's stored roles. */
public class LoginTest extends AppTest {

	@Test
	public void homeAndMenuFollowRoles() throws Exception {
		// Each case gives a role, the home fragment it must get, and the one side-menu section it
		// must show.
		Object[][] cases = {
				{"boss", BossHomePageFragment.class, R.id.ll_boss},
				{"accounting", HomePageFragment.class, R.id.ll_accountant},
				{"employee", StaffHomePageFragment.class, R.id.ll_employee},
				{"admin", AdminHomePageFragment.class, R.id.ll_admin}};
		int[] sections = {R.id.ll_boss, R.id.ll_accountant, R.id.ll_employee, R.id.ll_admin};
		for (int i = 0; i < cases.length; i++) {
			// The index is appended so each case logs in as a new user.
			String mobile = "1380000000" + i;
			Accounts.addUser(mobile, "secret", role((String) cases[i][0])).organization = organization();
			HomePageActivity home = logIn(mobile, "secret");
			Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(cases[i][1], shown.getClass());
			for (int section : sections) {
				// Exactly the role's own section is visible; every other section must be GONE.
				assertEquals(section == (Integer) cases[i][2] ? View.VISIBLE : View.GONE,
						home.findViewById(section).getVisibility());
			}
		}
	}

	@Test
	public void loginChecksInput() throws Exception {
		// The user exists with no role, so only the typed input decides each outcome below.
		Accounts.addUser("13800000009", "secret", null);
		LoginActivity login = open(LoginActivity.class);
		// Each case raises its own toast: a missing phone, a missing password, a two-letter
		// password (too short) and a thirteen-letter password (too long).
		String[][] cases = {
				{"", "secret", login.getString(R.string.phone_num)},
				{"13800000009", "", login.getString(R.string.pwd)},
				{"13800000009", "ab", login.getString(R.string.pwd_less_than_three)},
				{"13800000009", "abcdefghijklm", login.getString(R.string.pwd_more_than_twelve)}};
		for (String[] c : cases) {
			type(login, R.id.username, c[0]);
			type(login, R.id.password, c[1]);
			click(login, R.id.submit);
			assertEquals(c[2], toast());
		}
		// The phone is still filled in from the last case, so this attempt reaches the server,
		// which answers with the wrong-credentials toast, and no activity is started.
		type(login, R.id.password, "wrong");
		click(login, R.id.submit);
		await(() -> "手机号或密码错误".equals(toast()));
		assertNull(next(login));
	}

	/** An incomplete organization is filled in after login; the stand-in keeps it, the subjects come next. */
	@Test
	public void fillInOrganizationAfterLogin() throws Exception {
		Map<String, Object> org = organization();
		// An isFull of 1 marks the organization as incomplete, which routes login to the edit
		// screen; saving there sets it to 0.
		org.put("isFull", 1);
		Accounts.addUser(MOBILE, "secret", role("accounting")).organization = org;
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username, MOBILE);
		type(login, R.id.password, "secret");
		click(login, R.id.submit);
		// Login finishes itself before the activity it started is followed.
		await(() -> login.isFinishing());
		EditAddBasicActivity edit = follow(login);
		assertEquals("测试公司", ((TextView) edit.findViewById(R.id.edt_org_name)).getText().toString());
		type(edit, R.id.edt_org_name, "新名公司");
		((RadioGroup) edit.findViewById(R.id.rg_taxpayer_type)).check(R.id.rb_general_taxpayer);
		click(edit, R.id.btn_save);
		await(() -> edit.isFinishing());
		// Saving writes into the same map the user holds, so the changes are read back from org
		// itself.
		assertEquals("新名公司", org.get("orgName"));
		assertEquals(1, org.get("taxpayerType"));
		assertEquals(0, org.get("isFull"));
		HomePageActivity home = follow(edit);
		idle();
		// After the edit, home opens on the subject settings rather than the role's home page.
		assertEquals(SubjectFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}
}
