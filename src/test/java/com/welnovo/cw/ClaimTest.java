package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.uguan.cw.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import backend.Accounts;
import backend.Claims;

/** An employee's reimbursement and loan bills (JOBS.md J41-J48). */
public class ClaimTest extends AppTest {

	private static Fragment shown(HomePageActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** When the bill was made, as the lists show it. */
	private static String day(Claims.Bill bill) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(bill.createTime)));
	}

	/** J41: the employee's home lists their bills of the tab's type, filtered by status. */
	@Test
	public void listBillsByStatus() throws Exception {
		Accounts.User me = storeEmployee();
		Accounts.User boss = approver("13800000002", "李四");
		String draft = day(storeBill(me, 0, 0, "120.5", boss));
		String reviewing = day(storeBill(me, 0, 1, "80", boss));
		storeBill(me, 1, 1, "1000", boss);
		storeBill(boss, 0, 1, "99", boss);
		HomePageActivity home = logIn(MOBILE, "secret");
		assertTrue(shown(home) instanceof StaffHomePageFragment);
		assertEquals("张三", ((TextView) home.findViewById(R.id.staff_home_user_name)).getText().toString());
		assertEquals("测试公司", ((TextView) home.findViewById(R.id.staff_home_company_name)).getText().toString());
		await(() -> rows(home, R.id.staff_home_lv).size() == 2);
		assertEquals(Arrays.asList(
				"报销日期：" + reviewing + "|审批中1/1|类别：差旅费|金额：80.00|",
				"报销日期：" + draft + "|未提交|类别：差旅费|金额：120.50|"), rows(home, R.id.staff_home_lv));

		click(home, R.id.staff_home_status_bar_uncommitted);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		assertTrue(rows(home, R.id.staff_home_lv).get(0).contains("未提交"));

		click(home, R.id.title_group_right_btn);
		await(() -> rows(home, R.id.staff_home_lv).size() == 0);
		click(home, R.id.staff_home_status_bar_all);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		assertTrue(rows(home, R.id.staff_home_lv).get(0).startsWith("借款日期："));
	}
}
