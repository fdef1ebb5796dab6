package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnovo.cw.activity.AccountExpenseActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.SelectReasonActivity;
import com.welnovo.cw.activity.SelectSubjectForAccount;
import com.welnovo.cw.bean.AllListItem.AccountingBusinessItems;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.fragmnet.AccountExamineFragment;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Accounts;
import backend.Books;
import backend.Claims;
import backend.Reasons;
import backend.Vouchers;

/** The accountant turns approved bills into vouchers. */
public class ConversionTest extends AppTest {

	private static final int LIST = R.id.staff_homeexamine_manage_lv;

	private Accounts.User staff;

	private static Vouchers.Ledger ledger() {
		return Vouchers.ledger(organization());
	}

	/** An approved bill of 张三 whose category is the summary of that name. */
	private Claims.Bill approved(int type, String money, String summary, Accounts.User... approvers) {
		Claims.Bill bill = storeBill(staff, type, 2, money, approvers);
		for (Claims.Step step : bill.approvalProcesses) {
			step.status = 2;
			step.operationTime = String.valueOf(System.currentTimeMillis());
		}
		for (Vouchers.Summary s : ledger().summaries) {
			if (s.name.equals(summary)) {
				bill.accountingBusiness.put("id", s.id);
				bill.accountingBusiness.put("name", s.name);
			}
		}
		return bill;
	}

	/** The accountant logs in (张三 is an employee of the same company) and opens bill conversion from the side menu. */
	private HomePageActivity conversion() throws Exception {
		HomePageActivity home = accountant();
		await(AppTest::settled);
		click(home, R.id.tvConversion);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountExamineFragment);
		return home;
	}

	private void people() {
		staff = Accounts.addUser("13900000002", "secret", role("employee"));
		staff.name = "张三";
		staff.organization = organization();
	}

	/** The approved bills waiting for a voucher; one ticked is generated, stored as a voucher and gone from the list at once; by type; the generated ones by amount filter. */
	@Test
	public void generateVouchers() throws Exception {
		people();
		Claims.Bill older = approved(0, "80", "支付管理费用");
		Claims.Bill bill = approved(0, "500", "支付管理费用");
		approved(0, "300", "支付管理费用").status = 6;
		storeBill(staff, 0, 1, "200");
		approved(1, "1000", "支付管理费用");
		HomePageActivity home = conversion();
		await(() -> rows(home, LIST).size() == 2 && settled());
		assertEquals("张三|", rows(home, LIST).get(0).substring(0, 3));
		assertTrue(rows(home, LIST).get(0).endsWith("|类别：支付管理费用|金额：500.00|"));
		assertTrue(rows(home, LIST).get(1).endsWith("|金额：80.00|"));

		click(home, R.id.examine_manage_bottom_btn_agree);
		assertEquals("请先选择需要审批的报销单", toast());
		ListView list = ((PullToRefreshListView) home.findViewById(LIST)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		((CheckBox) row.findViewById(R.id.staff_bill_left_cb)).setChecked(true);
		click(home, R.id.examine_manage_bottom_btn_agree);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirm).performClick();
		await(() -> "生成凭证成功".equals(toast()) && rows(home, LIST).size() == 1 && settled());
		assertTrue(rows(home, LIST).get(0).endsWith("|金额：80.00|"));
		assertEquals(6, bill.status);
		assertEquals(2, older.status);
		JsonObject voucher = ledger().vouchers.get(0);
		assertEquals("支付管理费用", voucher.get("accountingBusinessName").getAsString());
		assertEquals("500.00", voucher.get("sumMoney").getAsString());
		assertEquals("1", voucher.get("code").getAsString());

		click(home, R.id.title_group_right_btn);
		await(() -> rows(home, LIST).size() == 1 && rows(home, LIST).get(0).endsWith("|金额：1000.00|") && settled());
		click(home, R.id.title_group_left_btn);
		await(() -> rows(home, LIST).size() == 1 && rows(home, LIST).get(0).endsWith("|金额：80.00|") && settled());
		click(home, R.id.examine_manage_status_bar_already_examine);
		await(() -> rows(home, LIST).size() == 2 && settled());
		assertTrue(rows(home, LIST).get(0).endsWith("|金额：300.00|"));
		assertTrue(rows(home, LIST).get(1).endsWith("|金额：500.00|"));
		click(home, R.id.menu_icon);
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) filter.findViewById(R.id.et_examinefilter_min_money)).setText("400");
		filter.findViewById(R.id.btn_examinefilter_filter).performClick();
		await(() -> rows(home, LIST).size() == 1 && settled());
		assertTrue(rows(home, LIST).get(0).endsWith("|金额：500.00|"));

		click(home, R.id.tvProofManage);
		TextView count = (TextView) home.findViewById(R.id.tv_proof_count);
		await(() -> "1".equals(count.getText().toString()));
	}

	/** Taps the bill at index in the list; the bill's screen, loaded. */
	private static AccountExpenseActivity open(HomePageActivity home, int index) throws Exception {
		ListView list = ((PullToRefreshListView) home.findViewById(LIST)).getRefreshableView();
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AccountExpenseActivity screen = follow(home);
		await(() -> ((TextView) screen.findViewById(R.id.tv_number)).getText().length() > 0 && settled());
		return screen;
	}

	/** A line of the bill's accounting lines, as the screen shows it. */
	private static View line(Activity screen, int index) {
		ListView lines = (ListView) screen.findViewById(R.id.subjectList);
		return lines.getAdapter().getView(index, null, lines);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A pull-up lists the second page; the bill's lines come from its category; the accountant picks another summary, changes the credit subject and makes the voucher, of the bill's amount (not retyped), named and filed by the picked summary; back on the list, its first page, without the bill. */
	@Test
	public void convertOneBill() throws Exception {
		people();
		for (int i = 101; i <= 111; i++) {
			approved(0, String.valueOf(i), "支付管理费用");
		}
		Claims.Bill bill = approved(0, "500", "支付管理费用", approver("13900000003", "李四"));
		Books.book(organization()).byCode("1001").status = 0;
		HomePageActivity home = conversion();
		await(() -> rows(home, LIST).size() == 10 && settled());
		((PullToRefreshListView) home.findViewById(LIST)).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		await(() -> rows(home, LIST).size() == 12 && settled());
		assertTrue(rows(home, LIST).get(11).endsWith("|金额：101.00|"));
		AccountExpenseActivity screen = open(home, 0);
		assertEquals(bill.code, text(screen.getWindow().getDecorView(), R.id.tv_number));
		assertEquals("500.00", text(screen.getWindow().getDecorView(), R.id.money_spc));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tv_photo_count));
		ViewGroup steps = (ViewGroup) screen.findViewById(R.id.horizon_listview);
		assertEquals("李四", text(steps.getChildAt(0), R.id.approval_name));
		assertEquals("管理费用", text(line(screen, 0), R.id.av_journal_list_j_item_1_subject));
		assertEquals("银行存款", text(line(screen, 1), R.id.av_journal_list_j_item_1_subject));

		// another summary of the cost class gives its lines, of the bill's amount
		pick(screen, R.id.summarySpc, R.id.summaryList, R.id.tv_name, "结转销售成本");
		assertEquals("结转销售成本", text(screen.getWindow().getDecorView(), R.id.summarySpc));
		assertEquals("主营业务成本", text(line(screen, 0), R.id.av_journal_list_j_item_1_subject));
		assertEquals("库存商品", text(line(screen, 1), R.id.av_journal_list_j_item_1_subject));

		line(screen, 1).findViewById(R.id.av_journal_list_j_item_1_subject).performClick();
		Intent request = next(screen);
		Activity picker = Robolectric.buildActivity(SelectSubjectForAccount.class, request).setup().get();
		ListView subjects = (ListView) picker.findViewById(R.id.list_detail);
		await(() -> subjects.getAdapter().getCount() > 0 && "1001".equals(((SubjectBean) subjects.getAdapter().getItem(0)).getCode()));
		subjects.performItemClick(null, 0, 0);
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		assertEquals("库存现金", text(line(screen, 1), R.id.av_journal_list_j_item_1_subject));

		click(screen, R.id.btn_generate);
		await(() -> screen.isFinishing());
		assertEquals("生成凭证成功", toast());
		assertEquals(6, bill.status);
		assertEquals("结转销售成本", bill.accountingBusiness.get("name"));
		JsonObject voucher = ledger().vouchers.get(0);
		assertEquals("结转销售成本", voucher.get("accountingBusinessName").getAsString());
		assertEquals("500.00", voucher.get("sumMoney").getAsString());
		JsonArray items = voucher.getAsJsonArray("accountVoucherItems");
		assertEquals("6401", items.get(0).getAsJsonObject().getAsJsonObject("accountItemByMainAccountItem").get("code").getAsString());
		assertEquals("1001", items.get(1).getAsJsonObject().getAsJsonObject("accountItemByMainAccountItem").get("code").getAsString());
		assertEquals("500.00", items.get(1).getAsJsonObject().get("money").getAsString());

		// back on the list, from its first page, which no longer has the bill
		comeBack(home, screen.getIntent(), screen);
		await(() -> rows(home, LIST).size() == 10 && settled());
		assertTrue(rows(home, LIST).get(0).endsWith("|金额：111.00|"));

		// a reason picked in the filter, 筛选 tapped at once on coming back: that reason's bills alone
		String treat = Reasons.add("1", "招待");
		approved(0, "201", "支付管理费用").reasonId = treat;
		approved(0, "202", "支付管理费用").reasonId = treat;
		click(home, R.id.menu_icon);
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.tv_reason).performClick();
		Intent reasons = next(home);
		Activity reasonPicker = Robolectric.buildActivity(SelectReasonActivity.class, reasons).setup().get();
		ListView list = (ListView) reasonPicker.findViewById(R.id.select_reason);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && settled());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		comeBack(home, reasons, reasonPicker);
		filter.findViewById(R.id.btn_examinefilter_filter).performClick();
		await(() -> rows(home, LIST).size() > 0 && rows(home, LIST).get(0).endsWith("|金额：202.00|") && settled());
		assertEquals(2, rows(home, LIST).size());
	}

	/** Swipes the bill's page from x to x (over 700 px: the next or previous bill); waits for the bill of that amount. */
	private static void swipe(AccountExpenseActivity screen, int from, int to, String money) throws Exception {
		View page = screen.findViewById(R.id.ll_view);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 300, 0));
		await(() -> money.equals(text(screen.getWindow().getDecorView(), R.id.money_spc)) && settled());
	}

	/**
	 * Checks: a line added (below the debit, where a retyped credit line was) takes what is typed, and has no subject; then 管理费用 picked for it,
	 * none of its detail subjects: refused; a subject with detail subjects but none chosen (on the
	 * next bill, by a swipe); back on the first bill, an amount cleared, then keys pressed over the bill's amount: on the debit alone,
	 * unlike the credit, refused; on both, the voucher has the typed amount.
	 */
	@Test
	public void conversionChecks() throws Exception {
		people();
		Books.book(organization()).add("660201", "差旅费", "1");
		Books.book(organization()).byCode("6602").status = 0;
		approved(0, "500", "支付管理费用");
		approved(0, "200", "提取现金");
		HomePageActivity home = conversion();
		await(() -> rows(home, LIST).size() == 2);
		AccountExpenseActivity screen = open(home, 0);
		assertEquals("库存现金", text(line(screen, 0), R.id.av_journal_list_j_item_1_subject));

		ListView lines = (ListView) screen.findViewById(R.id.subjectList);
		press((TextView) lines.getChildAt(1).findViewById(R.id.av_journal_list_j_item_money_editor), "6000");
		lines.getChildAt(0).findViewById(R.id.av_journal_list_j_item_add_btn).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.av_bottom_journal_menu_add).performClick();
		assertEquals(3, lines.getAdapter().getCount());
		idle();
		// the credit line's editor, now drawing the added line, takes what is typed as that line's amount
		press((TextView) lines.getChildAt(1).findViewById(R.id.av_journal_list_j_item_money_editor), "5");
		assertEquals("5", ((AccountingBusinessItems) lines.getAdapter().getItem(1)).getMoney());
		click(screen, R.id.btn_generate);
		assertEquals("请填写借方科目", toast());
		// 管理费用, which has detail subjects, picked for the added line; none of them chosen
		line(screen, 1).findViewById(R.id.av_journal_list_j_item_1_subject).performClick();
		Intent request = next(screen);
		Activity picker = Robolectric.buildActivity(SelectSubjectForAccount.class, request).setup().get();
		picker.findViewById(R.id.rb_profit_loss).performClick();
		ListView subjects = (ListView) picker.findViewById(R.id.list_detail);
		await(() -> subjects.getAdapter().getCount() > 0 && "6602".equals(((SubjectBean) subjects.getAdapter().getItem(0)).getCode()) && settled());
		subjects.performItemClick(null, 0, 0);
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		assertEquals("管理费用", text(line(screen, 1), R.id.av_journal_list_j_item_1_subject));
		click(screen, R.id.btn_generate);
		assertEquals("请填写管理费用的明细科目", toast());

		swipe(screen, 900, 100, "500.00");
		click(screen, R.id.btn_generate);
		assertEquals("请填写管理费用的明细科目", toast());
		assertTrue(ledger().vouchers.isEmpty());

		swipe(screen, 400, 1200, "200.00");
		((TextView) line(screen, 0).findViewById(R.id.av_journal_list_j_item_money_editor)).setText("");
		click(screen, R.id.btn_generate);
		assertEquals("请填写金额", toast());
		assertTrue(settled());
		press((TextView) lines.getChildAt(0).findViewById(R.id.av_journal_list_j_item_money_editor), "15000");
		click(screen, R.id.btn_generate);
		await(AppTest::settled);
		assertEquals("借贷双方金额不一致", toast());
		press((TextView) lines.getChildAt(1).findViewById(R.id.av_journal_list_j_item_money_editor), "15000");
		click(screen, R.id.btn_generate);
		await(() -> screen.isFinishing());
		JsonArray items = ledger().vouchers.get(0).getAsJsonArray("accountVoucherItems");
		assertEquals("150.00", items.get(0).getAsJsonObject().get("money").getAsString());
		assertEquals("150.00", items.get(1).getAsJsonObject().get("money").getAsString());
	}

	/** The select-all box ticks every bill waiting for a voucher; generate makes a voucher of each. */
	@Test
	public void generateAll() throws Exception {
		people();
		Claims.Bill first = approved(0, "80", "支付管理费用");
		Claims.Bill second = approved(0, "500", "支付管理费用");
		HomePageActivity home = conversion();
		await(() -> rows(home, LIST).size() == 2 && settled());
		// a finger on the select-all box
		View all = home.findViewById(R.id.examine_manage_bottom_btn_selectall);
		long now = SystemClock.uptimeMillis();
		all.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		all.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertTrue(((CheckBox) all).isChecked());
		click(home, R.id.examine_manage_bottom_btn_agree);
		assertEquals(null, toast()); // not refused as nothing ticked
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		await(() -> "生成凭证成功".equals(toast()) && rows(home, LIST).isEmpty() && settled());
		assertEquals(6, first.status);
		assertEquals(6, second.status);
		assertEquals(2, ledger().vouchers.size());
	}

	/** Generating left before the answer arrives: the voucher is made, and the screen then shown stays. */
	@Test
	public void leaveWhileGenerating() throws Exception {
		people();
		Claims.Bill bill = approved(0, "80", "支付管理费用");
		HomePageActivity home = conversion();
		await(() -> rows(home, LIST).size() == 1 && settled());
		ListView list = ((PullToRefreshListView) home.findViewById(LIST)).getRefreshableView();
		((CheckBox) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.staff_bill_left_cb)).setChecked(true);
		click(home, R.id.examine_manage_bottom_btn_agree);
		Fragment other = new Fragment();
		beforeAnswers(() -> {
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
			switchTo(home, other);
		});
		assertEquals("生成凭证成功", toast());
		assertEquals(6, bill.status);
		assertEquals(other, home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	/** Presses the digits' keys on the editor, as a user types them. */
	private static void press(TextView editor, String digits) {
		editor.requestFocus();
		for (char digit : digits.toCharArray()) {
			int code = KeyEvent.KEYCODE_0 + digit - '0';
			editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}
}
