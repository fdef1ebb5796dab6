package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.View;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.fragmnet.AdminHomePageFragment;
import com.welnovo.cw.fragmnet.BossHomePageFragment;
import com.welnovo.cw.fragmnet.HomePageFragment;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.uguan.cw.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Accounts;

/** J02: log in; the home page and the side menu's sections follow the user's stored roles. */
public class LoginTest extends AppTest {

	private HomePageActivity logIn(String mobile, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username, mobile);
		type(login, R.id.password, password);
		click(login, R.id.submit);
		await(() -> login.isFinishing());
		HomePageActivity home = follow(login);
		idle();
		return home;
	}

	private static Map<String, Integer> role(String name) {
		Map<String, Integer> role = new HashMap<String, Integer>();
		for (String r : new String[] {"boss", "accounting", "employee", "admin"}) {
			role.put(r, r.equals(name) ? 1 : 0);
		}
		return role;
	}

	private static Map<String, Object> organization() {
		Map<String, Object> org = new LinkedHashMap<String, Object>();
		org.put("id", "1");
		org.put("orgName", "测试公司");
		org.put("isCurrentUse", "1");
		org.put("isFull", 0);
		org.put("isBalance", 0);
		org.put("taxpayerType", 1);
		return org;
	}

	@Test
	public void homeAndMenuFollowRoles() throws Exception {
		Object[][] cases = {
				{"boss", BossHomePageFragment.class, R.id.ll_boss},
				{"accounting", HomePageFragment.class, R.id.ll_accountant},
				{"employee", StaffHomePageFragment.class, R.id.ll_employee},
				{"admin", AdminHomePageFragment.class, R.id.ll_admin}};
		int[] sections = {R.id.ll_boss, R.id.ll_accountant, R.id.ll_employee, R.id.ll_admin};
		for (int i = 0; i < cases.length; i++) {
			String mobile = "1380000000" + i;
			Accounts.addUser(mobile, "secret", role((String) cases[i][0])).organization = organization();
			HomePageActivity home = logIn(mobile, "secret");
			Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(cases[i][1], shown.getClass());
			for (int section : sections) {
				assertEquals(section == (Integer) cases[i][2] ? View.VISIBLE : View.GONE,
						home.findViewById(section).getVisibility());
			}
		}
	}

	@Test
	public void loginChecksInput() throws Exception {
		Accounts.addUser("13800000009", "secret", null);
		LoginActivity login = open(LoginActivity.class);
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
		type(login, R.id.password, "wrong");
		click(login, R.id.submit);
		await(() -> "手机号或密码错误".equals(toast()));
		assertNull(next(login));
	}
}
