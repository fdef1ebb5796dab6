/*
 * Robolectric tests of the approver's side of expense bills. Each test first stores people and
 * bills through the backend helpers, then logs in as the approver and drives the approval fragment
 * on the home screen. It opens detail screens and checks two things: what the views show, and how
 * the stored bill objects change after agreeing or rejecting. people() must run before storeBill,
 * because storeBill takes the staff and boss fields that people() fills. Results from child
 * activities are passed back by hand with receiveResult, and every step waits with await on a
 * visible condition.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.AccountExpenseDetailActivity;
import com.welnovo.cw.activity.BillDetailActivity;
import com.welnovo.cw.activity.BillRejectActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.fragmnet.ExamineManageFragment;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import backend.Accounts;
import backend.Books;
import backend.Claims;
import backend.Reasons;

/** An approver's bills waiting for them. */
public class ApprovalTest extends AppTest {

	/**
	 * Login mobile of the approver; approvals() logs in with it, so people() must register an
	 * approver under this same number first.
	 */
	private static final String BOSS = "13800000002";

	/**
	 * Owner of every bill the tests store; null until people() runs.
	 */
	private Accounts.User staff;
	/**
	 * The approver placed on each bill's approval chain; accountantAgrees changes its role before
	 * any bill is stored.
	 */
	private Accounts.User boss;

	/** 张三 (employee) and 李四 (approver of 测试公司); 李四 logs in and opens approvals from the side menu. */
	private HomePageActivity approvals() throws Exception {
		HomePageActivity home = logIn(BOSS, "secret");
		// The menu click waits for settled(), so it only happens once the home screen has finished
		// its startup work.
		await(AppTest::settled);
		click(home, R.id.tvExamineManage);
		// Fails early if the side-menu item did not swap the content frame, since every later
		// lookup of the list view depends on this fragment.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ExamineManageFragment);
		return home;
	}

	private void people() {
		staff = storeEmployee();
		boss = approver(BOSS, "李四");
	}

	/** The bills whose current step is the approver's, by type; the filter narrows them by amount. */
	@Test
	public void listWaitingBills() throws Exception {
		people();
		// A second approver, put first on one bill's chain so that bill's current step is not the
		// boss's.
		Accounts.User other = approver("13800000003", "王五");
		// Of the five bills, only this one and the 500 one are expected in the default list. The
		// 300 bill waits on the other approver, the 200 bill differs in its third argument, and
		// the 1000 bill in its second.
		storeBill(staff, 0, 1, "80", boss);
		storeBill(staff, 0, 1, "500", boss);
		storeBill(staff, 0, 1, "300", other, boss);
		storeBill(staff, 0, 0, "200", boss);
		storeBill(staff, 1, 1, "1000", boss);
		HomePageActivity home = approvals();
		// The list fills asynchronously, so the count is awaited before the rows are read.
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 2);
		List<String> rows = rows(home, R.id.staff_homeexamine_manage_lv);
		// Rows come newest first: the 500 bill, stored after the 80 one, is row 0. The failure
		// message is the row text itself.
		assertTrue(rows.get(0), rows.get(0).startsWith("张三|") && rows.get(0).endsWith("|类别：差旅费|金额：500.00|"));
		assertTrue(rows.get(1), rows.get(1).endsWith("|类别：差旅费|金额：80.00|"));

		click(home, R.id.menu_icon);
		// The filter is a popup window, so it is reached through the application shadow's latest
		// popup, not through the activity's views.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) filter.findViewById(R.id.et_examinefilter_min_money)).setText("100");
		filter.findViewById(R.id.btn_examinefilter_filter).performClick();
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 1);
		assertTrue(rows(home, R.id.staff_homeexamine_manage_lv).get(0).endsWith("金额：500.00|"));

		// The title's right button switches to the other bill type, where only the 1000 bill
		// (second argument 1) is listed.
		click(home, R.id.title_group_right_btn);
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 1
				&& rows(home, R.id.staff_homeexamine_manage_lv).get(0).endsWith("|类别：备用金|金额：1000.00|"));
	}

	/** Taps the approval row at index; the detail screen it opens, loaded. */
	private static <T extends Activity> T openRow(HomePageActivity home, int index) throws Exception {
		// The pull-to-refresh wrapper holds the real ListView. Its header views shift adapter
		// positions, so the row index is offset by the header count.
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.staff_homeexamine_manage_lv)).getRefreshableView();
		int position = list.getHeaderViewsCount() + index;
		// performItemClick needs a row view, so one is built from the adapter at the same
		// position; the position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// T is inferred from the caller's declared variable, so the caller decides which detail
		// activity is expected; a different one fails with a ClassCastException.
		T detail = follow(home);
		// The bill number filled in is taken as the sign that the detail finished loading.
		await(() -> ((TextView) detail.findViewById(R.id.tv_number)).getText().length() > 0);
		return detail;
	}

	/** The approver agrees to a bill with a remark picked from their common remarks; the next approver's turn. */
	@Test
	public void agreeWithRemark() throws Exception {
		people();
		Accounts.User next = approver("13800000003", "王五");
		// An earlier bill, already decided with the remark 票据齐全, is what makes the common-remarks
		// picker list exactly one entry later.
		Claims.Bill earlier = storeBill(staff, 0, 2, "60", boss);
		earlier.approvalProcesses.get(0).status = 2;
		earlier.approvalProcesses.get(0).description = "票据齐全";
		// Operation time is stored as a string of epoch milliseconds.
		earlier.approvalProcesses.get(0).operationTime = String.valueOf(System.currentTimeMillis());
		// The bill under test has two steps, the boss then the next approver, so agreeing should
		// hand it on rather than end it.
		Claims.Bill bill = storeBill(staff, 0, 1, "80", boss, next);
		HomePageActivity home = approvals();
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 1);
		BillDetailActivity detail = openRow(home, 0);
		assertEquals(bill.code, ((TextView) detail.findViewById(R.id.tv_number)).getText().toString());
		// The agree/reject bar shows only because the bill's current step belongs to the logged-in
		// approver.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_approve).getVisibility());

		click(detail, R.id.btn_common_remarks);
		// Robolectric does not launch the picker, so its intent is captured and the activity is
		// built from it by hand.
		IntentForResult remarks = shadowOf(detail).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(BillRejectActivity.class, remarks.intent).setup().get();
		ListView reasons = (ListView) picker.findViewById(R.id.lv_common_reasons);
		await(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 1);
		reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
		// Picking a remark must finish the picker; its result code and intent are then delivered
		// to the detail screen manually.
		assertTrue(picker.isFinishing());
		shadowOf(detail).receiveResult(remarks.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("票据齐全", ((TextView) detail.findViewById(R.id.edt_leader_remark)).getText().toString());

		click(detail, R.id.btn_agree);
		await(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.success), toast());
		// Agreeing sets the boss's step to 2 and keeps the picked remark. The next step moves to
		// 1, and the bill itself to 1, not 2, because an approver is still pending.
		assertEquals(2, bill.approvalProcesses.get(0).status);
		assertEquals("票据齐全", bill.approvalProcesses.get(0).description);
		assertEquals(1, bill.approvalProcesses.get(1).status);
		assertEquals(1, bill.status);
		// Passing the detail's result back is what makes the home list reload; the bill drops out
		// since its current step now belongs to the next approver.
		shadowOf(home).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).isEmpty() && settled());
	}

	/** The last approver rejects a bill with a remark typed in: the bill is rejected. */
	@Test
	public void rejectWithRemark() throws Exception {
		people();
		// A single-step bill of the second type, so it is only listed after switching with the
		// title's right button.
		Claims.Bill bill = storeBill(staff, 1, 1, "1000", boss);
		HomePageActivity home = approvals();
		click(home, R.id.title_group_right_btn);
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 1);
		BillDetailActivity detail = openRow(home, 0);
		type(detail, R.id.edt_leader_remark, "金额过大");
		click(detail, R.id.btn_reject);
		await(() -> detail.isFinishing());
		// With the boss as the only approver, rejecting sets both the step and the bill to 3 and
		// stores the typed remark.
		assertEquals(3, bill.approvalProcesses.get(0).status);
		assertEquals("金额过大", bill.approvalProcesses.get(0).description);
		assertEquals(3, bill.status);
	}

	/** Ticks the row's box in the approval list. */
	private static void tick(HomePageActivity home, int index) {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.staff_homeexamine_manage_lv)).getRefreshableView();
		// A fresh row view is built from the adapter; ticking its checkbox relies on the adapter
		// tracking the selection, not the view.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
		((CheckBox) row.findViewById(R.id.staff_bill_left_cb)).setChecked(true);
		// Work posted by the checkbox change is run before the next action reads the selection.
		idle();
	}

	/** Agreeing to two ticked bills at once, after confirming; with none ticked, a hint. */
	@Test
	public void agreeSeveral() throws Exception {
		people();
		Claims.Bill first = storeBill(staff, 0, 1, "80", boss);
		Claims.Bill second = storeBill(staff, 0, 1, "500", boss);
		HomePageActivity home = approvals();
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 2);
		// Nothing ticked yet, so the agree button only shows a hint and opens no dialog.
		click(home, R.id.examine_manage_bottom_btn_agree);
		assertEquals("请先选择需要审批的报销单", toast());

		tick(home, 0);
		tick(home, 1);
		click(home, R.id.examine_manage_bottom_btn_agree);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否立即同意？", shadowOf(confirm).getMessage().toString());
		// Only the dialog's positive button sends the batch; the list then empties and the screen
		// settles.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).isEmpty() && settled());
		// Both bills have the boss as sole approver, so one batch agreement takes each straight to
		// status 2.
		assertEquals(2, first.status);
		assertEquals(2, second.status);
		assertEquals(2, first.approvalProcesses.get(0).status);
	}

	/** A bill 李四 decided meanwhile on another device: the batch is refused with the server's message and the screen freed. */
	@Test
	public void agreeSeveralRefused() throws Exception {
		people();
		Claims.Bill bill = storeBill(staff, 0, 1, "80", boss);
		HomePageActivity home = approvals();
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 1);
		// The stored bill is changed after the list loaded, so the row is still shown and tickable
		// while the backend already holds it as decided.
		bill.approvalProcesses.get(0).status = 2;
		bill.status = 2;
		tick(home, 0);
		click(home, R.id.examine_manage_bottom_btn_agree);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "该单据不在您的审批中".equals(toast()));
		// After the refusal toast nothing is left loading, so settled() is already true.
		assertTrue(settled());
	}

	/**
	 * An approver who is the accountant rejects one bill, which leaves the list; sees the other on the
	 * accountant's screen with its category's lines and its reason, picks another summary and agrees with a
	 * remark; the bill is approved as of the picked summary, with its lines at its amount.
	 */
	@Test
	public void accountantAgrees() throws Exception {
		people();
		// The accounting role makes rows open AccountExpenseDetailActivity instead of
		// BillDetailActivity.
		boss.role = role("accounting");
		Claims.Bill bill = storeBill(staff, 0, 1, "80", boss);
		// The reason is added to the backend and linked to the bill, so the detail screen can show
		// it as 住宿费.
		bill.reasonId = Reasons.add("1", "住宿费");
		bill.particularsMatter = Map.of("id", bill.reasonId, "name", "住宿费");
		// Stored last, so this 90 bill is row 0 and is the one rejected first.
		Claims.Bill rejected = storeBill(staff, 0, 1, "90", boss);
		HomePageActivity home = approvals();
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 2);
		AccountExpenseDetailActivity refused = openRow(home, 0);
		type(refused, R.id.edt_leader_remark, "不通过");
		click(refused, R.id.btn_reject);
		await(() -> refused.isFinishing());
		assertEquals(3, rejected.status);
		// The rejected bill's result is handed back so the list reloads down to the one remaining
		// bill.
		shadowOf(home).receiveResult(refused.getIntent(), shadowOf(refused).getResultCode(), shadowOf(refused).getResultIntent());
		await(() -> rows(home, R.id.staff_homeexamine_manage_lv).size() == 1 && settled());
		AccountExpenseDetailActivity detail = openRow(home, 0);
		assertEquals(bill.code, ((TextView) detail.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("张三", ((TextView) detail.findViewById(R.id.expensePeople)).getText().toString());
		assertEquals("差旅费", ((TextView) detail.findViewById(R.id.summarySpc)).getText().toString());
		assertEquals("销售部", ((TextView) detail.findViewById(R.id.tv_department)).getText().toString());
		assertEquals("住宿费", ((TextView) detail.findViewById(R.id.tv_reason)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.view_bottom).getVisibility());
		// Two subject lines are expected for the bill's category before another summary is picked.
		assertEquals(2, ((ListView) detail.findViewById(R.id.subjectList)).getAdapter().getCount());
		// The summary is changed from 差旅费 to 支付管理费用 through its chooser, picked by name.
		pick(detail, R.id.summarySpc, R.id.summaryList, R.id.tv_name, "支付管理费用");
		type(detail, R.id.edt_leader_remark, "同意");
		click(detail, R.id.btn_agree);
		await(() -> detail.isFinishing());
		assertEquals("提交审批成功", toast());
		assertEquals(2, bill.approvalProcesses.get(0).status);
		assertEquals(2, bill.status);
		assertEquals("同意", bill.approvalProcesses.get(0).description);
		assertEquals("支付管理费用", bill.accountingBusiness.get("name"));
		// After agreeing, the lines are expected to be 6602 then 1002, each resolved through the
		// organization's book, and each carrying the bill's amount of 80.
		String[] codes = {"6602", "1002"};
		for (int i = 0; i < 2; i++) {
			Map<String, Object> line = bill.applicationFormItems.get(i);
			assertEquals(Books.book(organization()).byCode(codes[i]).id, ((Map<?, ?>) line.get("accountItemByMainAccountItem")).get("id"));
			assertEquals("80", line.get("money"));
		}
	}
}
