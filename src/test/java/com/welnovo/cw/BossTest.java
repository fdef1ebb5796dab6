/*
 * Robolectric tests of the boss's dashboard and reports, all run on one fixed data set. Each test
 * stores one opening bank balance and three vouchers dated in the current month, logs in as boss,
 * and opens a report from a side-menu grid. It reads the report's expandable list, and checks the
 * rendered text against sums traced from those vouchers. Filters are applied through the report's
 * popup, and picker activities are built from their captured intents with results passed back by
 * hand. All expected dates come from TODAY, so no date is fixed in the tests.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.cw.activity.BossReportActivity;
import com.welnovo.cw.activity.BossReportDetailActivity;
import com.welnovo.cw.activity.ContactSelectProjectActivity;
import com.welnovo.cw.activity.ContactSelectSubjectActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.fragmnet.BossHomePageFragment;
import com.welnovo.cw.fragmnet.IncomeAndExpenseFragment;
import com.welnovo.uguan.cw.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import backend.Books;
import backend.Projects;
import backend.Vouchers;

/** Boss dashboard and reports. */
public class BossTest extends AppTest {

	/**
	 * Taken once when the class loads; every expected date is derived from it.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	/**
	 * ISO date of the first of the current month, the date of the first two vouchers.
	 */
	private static final String FIRST = TODAY.withDayOfMonth(1).toString();

	/** A boss of 测试公司, which opened with 10000 in the bank, and this month's vouchers. */
	private static HomePageActivity boss() throws Exception {
		// Voucher arguments are date, summary, debit code, credit code and amount, as the report
		// sums below trace.
		Accounts.addUser(MOBILE, "secret", role("boss")).organization = organization();
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		// Only these subjects are chosen, so reports list nothing for the others unless a test
		// marks them itself.
		for (String code : new String[] {"1001", "1002", "4001", "6001", "6602"}) {
			book.byCode(code).status = 0;
		}
		book.byCode("1002").beginningBalance = new BigDecimal("10000");
		book.byCode("4001").beginningBalance = new BigDecimal("10000");
		// Cash ends at 300: +500 withdrawn from the bank, then −200 paid out as a management
		// expense.
		voucher(FIRST, "提取现金", "1001", "1002", "500.00");
		// Income 3000 and expense 200 this month give the 2800 profit the dashboard and the profit
		// report show.
		voucher(FIRST, "销售商品", "1002", "6001", "3000.00");
		voucher(TODAY.toString(), "支付管理费用", "6602", "1001", "200.00");
		return logIn(MOBILE, "secret");
	}

	private static Fragment shown(HomePageActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens a report from the grid of a side-menu section. */
	private static BossReportActivity report(HomePageActivity home, int section, int grid, int position) throws Exception {
		click(home, section);
		GridView cells = (GridView) home.findViewById(grid);
		cells.performItemClick(null, position, position);
		return follow(home);
	}

	/** The report's items once they arrived: one group each, the item its only child. */
	private static List<View> items(Activity report) throws Exception {
		ExpandableListView list = (ExpandableListView) report.findViewById(R.id.elv_bossreport_list);
		// Items arrive asynchronously, so the group count is awaited before the child views are
		// built.
		await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<View> items = new ArrayList<View>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Every group is read as holding its item at child 0; a group with no children would
			// fail here.
			items.add(adapter.getChildView(i, 0, true, null, list));
		}
		return items;
	}

	/** A one-line item (format 1): name, time, money. */
	private static String line(View item) {
		return text(item, R.id.tv_bossreport_c1_bottomleft) + " " + text(item, R.id.tv_bossreport_c1_topleft) + " "
				+ text(item, R.id.tv_bossreport_c1_topright);
	}

	/** An item with a nested list (format 2): name, then each nested name and value. */
	private static String nested(View item) {
		// With no adapter set, only the item's name is returned.
		StringBuilder s = new StringBuilder(text(item, R.id.tv_bossreport_c2_topright));
		ListView rows = (ListView) item.findViewById(R.id.brlv_bossreport_c2_list);
		ListAdapter adapter = rows.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, rows);
			s.append(" ").append(text(row, R.id.tv_bossreport_base_k)).append(":").append(text(row, R.id.tv_bossreport_base_v));
		}
		return s.toString();
	}

	/** The boss's home shows this year's income, expense and profit by month, and a total. */
	@Test
	public void dashboard() throws Exception {
		HomePageActivity home = boss();
		assertTrue(shown(home) instanceof BossHomePageFragment);
		// the side menu offers the boss's reports and the statements, not the accountant's books
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_boss).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_statements).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_accountant).getVisibility());
		LinearLayout trend = (LinearLayout) home.findViewById(R.id.ll_trend_list);
		await(() -> trend.getChildCount() > 0);
		// a header, January to this month, the total
		assertEquals(TODAY.getMonthValue() + 2, trend.getChildCount());
		// The header is child 0, so the current month sits at the index equal to its month number.
		View month = trend.getChildAt(TODAY.getMonthValue());
		// The vouchers give 3000 income and 200 expense, so the month's profit is 2800.
		assertEquals(TODAY.toString().substring(0, 7) + " 3000.00 200.00 2800.00", text(month, R.id.tv_trend_time) + " "
				+ text(month, R.id.tv_trend_income) + " " + text(month, R.id.tv_trend_expense) + " " + text(month, R.id.tv_trend_profit));
		View total = trend.getChildAt(trend.getChildCount() - 1);
		// With all vouchers in this month, the year's total equals that month's row.
		assertEquals("合计 3000.00 200.00 2800.00", text(total, R.id.tv_trend_time) + " " + text(total, R.id.tv_trend_income) + " "
				+ text(total, R.id.tv_trend_expense) + " " + text(total, R.id.tv_trend_profit));
		click(home, R.id.tv_income_and_expense);
		assertTrue(shown(home) instanceof IncomeAndExpenseFragment);
	}

	/** The cash summary, then the cash detail picked from the title's menu. */
	@Test
	public void cashReports() throws Exception {
		HomePageActivity home = boss();
		BossReportActivity report = report(home, R.id.tvCashAndDeposit, R.id.gv_cash_and_deposit, 0);
		assertEquals("现金汇总表", text(report.getWindow().getDecorView(), R.id.title));
		List<View> items = items(report);
		// Cash opens at 0, takes 500 in debits and 200 in credits, and so ends at 300; the total
		// row repeats these since cash is the only line.
		assertEquals("库存现金 期初余额:0.00 本期借方:500.00 本期贷方:200.00 期末余额:300.00", nested(items.get(0)));
		assertEquals("合计 期初余额:0.00 本期借方:500.00 本期贷方:200.00 期末余额:300.00", nested(items.get(1)));
		click(report, R.id.title);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) menu.getContentView().findViewById(R.id.pop_com_rep_brlv);
		// The title's popup menu is where the report type is switched; item 0 leads to the cash
		// detail.
		choices.performItemClick(null, 0, 0);
		TextView title = (TextView) report.findViewById(R.id.title);
		await(() -> "现金明细表".equals(title.getText().toString()));
		items = items(report);
		// Two cash vouchers plus the total row.
		assertEquals(3, items.size());
		assertEquals("提取现金 " + FIRST + " 500.00", line(items.get(0)));
		// Payments out of cash show as negative amounts.
		assertEquals("支付管理费用 " + TODAY + " -200.00", line(items.get(1)));
		// The total covers 1 January to today: 500 − 200 = 300.
		assertEquals("合计 " + TODAY.withDayOfYear(1) + " 至 " + TODAY + " 300.00", line(items.get(2)));
	}

	/** The income statement of the boss's reports: income, costs and expenses, profit. */
	@Test
	public void profitReport() throws Exception {
		// Grid position 9 opens 利润表, as the title assertion checks.
		BossReportActivity report = report(boss(), R.id.tvIncomeAndExpense, R.id.gv_income_and_expense, 9);
		assertEquals("利润表", text(report.getWindow().getDecorView(), R.id.title));
		List<View> items = items(report);
		assertEquals("收入", text(items.get(0), R.id.tv_bossreport_c1_bottomleft));
		assertEquals("3000.00", text(items.get(0), R.id.tv_bossreport_c1_topright));
		assertEquals("200.00", text(items.get(1), R.id.tv_bossreport_c1_topright));
		// Profit for the year so far is 3000 − 200 = 2800.
		assertEquals("利润 " + TODAY.withDayOfYear(1) + " 至 " + TODAY + " 2800.00", line(items.get(2)));
	}

	/** The cash detail filtered to the first of the month: only that day's line, the condition shown on top. */
	@Test
	public void filterReport() throws Exception {
		// Position 1 is the cash detail; items() waits for the first load before filtering.
		BossReportActivity report = report(boss(), R.id.tvCashAndDeposit, R.id.gv_cash_and_deposit, 1);
		items(report);
		click(report, R.id.right_btn);
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) filter.findViewById(R.id.tv_reportfilter_item1_starttime)).setText(FIRST);
		((TextView) filter.findViewById(R.id.tv_reportfilter_item1_endtime)).setText(FIRST);
		filter.findViewById(R.id.btn_reportfilter_filter).performClick();
		ListView conditions = (ListView) report.findViewById(R.id.brlv_bossreport_toplist);
		await(() -> conditions.getAdapter() != null && conditions.getAdapter().getCount() > 0
				&& text(conditions.getAdapter().getView(0, null, conditions), R.id.tv_bossreport_base_v).startsWith(FIRST));
		View time = conditions.getAdapter().getView(0, null, conditions);
		assertEquals(FIRST + " 至 " + FIRST, text(time, R.id.tv_bossreport_base_v));
		List<View> items = items(report);
		assertEquals("提取现金 " + FIRST + " 500.00", line(items.get(0)));
		// (on the first of the month, today's payment falls on that day too)
		assertEquals("合计 " + FIRST + " 至 " + FIRST + (TODAY.getDayOfMonth() == 1 ? " 300.00" : " 500.00"), line(items.get(items.size() - 1)));
	}

	/** A line of the cash summary opens its lines; a line there opens its voucher's lines. */
	@Test
	public void reportDetail() throws Exception {
		BossReportActivity report = report(boss(), R.id.tvCashAndDeposit, R.id.gv_cash_and_deposit, 0);
		List<View> items = items(report);
		// Tapping an item's top bar, not the row itself, opens its detail.
		items.get(0).findViewById(R.id.rl_bossreport_c2_top).performClick();
		BossReportDetailActivity detail = follow(report);
		ListView list = (ListView) detail.findViewById(R.id.lv_bossreport_detail_list);
		await(() -> list.getAdapter() != null);
		// Cash has two lines this month: the withdrawal and the payment.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("提取现金 " + FIRST + " 500.00", line(list.getAdapter().getView(0, null, list)));
		assertEquals("支付管理费用 " + TODAY + " -200.00", line(list.getAdapter().getView(1, null, list)));
		list.performItemClick(null, 0, 0);
		BossReportDetailActivity voucher = follow(detail);
		ListView lines = (ListView) voucher.findViewById(R.id.lv_bossreport_detail_list);
		await(() -> lines.getAdapter() != null);
		// A voucher's lines show their side: cash as debit and bank as credit, 500 each.
		assertEquals("库存现金(借) " + FIRST + " 500.00", line(lines.getAdapter().getView(0, null, lines)));
		assertEquals("银行存款(贷) " + FIRST + " 500.00", line(lines.getAdapter().getView(1, null, lines)));
	}

	/** Filters the report to the item at the position among the count the filter row's picker offers; answers the filter. */
	private static View filterBy(BossReportActivity report, int row, Class<? extends Activity> picker, int count, int position) throws Exception {
		items(report);
		click(report, R.id.right_btn);
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(row).performClick();
		// The picker is not launched by Robolectric; its intent is captured, the activity built
		// from it, and the result returned by hand.
		Intent pick = next(report);
		Activity choices = Robolectric.buildActivity(picker, pick).setup().get();
		ListView list = (ListView) choices.findViewById(R.id.list_item);
		// Waits until the picker lists exactly count entries, so a wrong count fails by timing out
		// here.
		await(() -> list.getAdapter().getCount() == count);
		list.performItemClick(null, position, position);
		click(choices, R.id.btn_save);
		shadowOf(report).receiveResult(pick, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());
		filter.findViewById(R.id.btn_reportfilter_filter).performClick();
		ListView conditions = (ListView) report.findViewById(R.id.brlv_bossreport_toplist);
		// Two condition rows are expected after filtering: the time range and the picked item.
		await(() -> conditions.getAdapter() != null && conditions.getAdapter().getCount() == 2);
		return filter;
	}

	/** The deposit summary filtered to one bank, picked among 银行存款's detail subjects; the cost summary to one kind. */
	@Test
	public void filterBySubject() throws Exception {
		HomePageActivity home = boss();
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		// Two bank detail subjects under 1002 are added and chosen, so the bank picker offers
		// exactly two entries.
		book.add("100201", "工商银行", "1").status = 0;
		book.add("100202", "建设银行", "1").status = 0;
		// Debits 100202 by 100, which is then the only movement under that bank.
		voucher(TODAY.toString(), "存入建设银行", "100202", "1001", "100.00");
		voucher(TODAY.toString(), "支付广告费", "6601", "1002", "300.00");
		BossReportActivity report = report(home, R.id.tvCashAndDeposit, R.id.gv_cash_and_deposit, 2);
		// Entry 1 of the two is 建设银行, the bank the summary is then limited to.
		View filter = filterBy(report, R.id.tv_reportfilter_item5_text, ContactSelectSubjectActivity.class, 2, 1);
		assertEquals(report.getString(R.string.opening_bank), text(filter, R.id.tv_reportfilter_item5_hint));
		assertEquals("建设银行", text(filter, R.id.tv_reportfilter_item5_text));
		ListView conditions = (ListView) report.findViewById(R.id.brlv_bossreport_toplist);
		assertEquals("建设银行", text(conditions.getAdapter().getView(1, null, conditions), R.id.tv_bossreport_base_v));
		List<View> items = items(report);
		// Filtered to one bank: it opens at 0, takes a 100 debit, and ends at 100.
		assertEquals("建设银行 期初余额:0.00 本期借方:100.00 本期贷方:0.00 期末余额:100.00", nested(items.get(0)));
		// the kinds the app lists (管理费用 first) under its own codes
		BossReportActivity costs = report(home, R.id.tvIncomeAndExpense, R.id.gv_income_and_expense, 2);
		filterBy(costs, R.id.tv_reportfilter_item5_text, ContactSelectSubjectActivity.class, 3, 0);
		items = items(costs);
		assertEquals(2, items.size());
		// Only the 200 management expense remains, so the item and the total both show 200.
		assertEquals("管理费用 本期发生额:200.00", nested(items.get(0)));
		assertEquals("合计 本期发生额:200.00", nested(items.get(1)));
	}

	/** The receivables summary: each receivable subject's sums and the total; the payables summary. */
	@Test
	public void receivables() throws Exception {
		HomePageActivity home = boss();
		// Puts 800 on receivables and 300 on other payables, on top of the boss's base vouchers.
		voucher(TODAY.toString(), "赊销商品", "1122", "6001", "800.00");
		voucher(TODAY.toString(), "收取押金", "1002", "2241", "300.00");
		BossReportActivity report = report(home, R.id.tvReceivablesAndPayables, R.id.gv_receive_and_pay, 0);
		assertEquals("应收余额汇总表", text(report.getWindow().getDecorView(), R.id.title));
		List<View> items = items(report);
		// Receivables took an 800 debit; the other receivables line stays all zeros.
		assertEquals("应收账款 期初余额:0.00 本期借方:800.00 本期贷方:0.00 期末余额:800.00", nested(items.get(0)));
		assertEquals("其他应收款 期初余额:0.00 本期借方:0.00 本期贷方:0.00 期末余额:0.00", nested(items.get(1)));
		// Grid position 3 opens the payables summary, where 2241 holds the 300 credit.
		items = items(report(home, R.id.tvReceivablesAndPayables, R.id.gv_receive_and_pay, 3));
		assertEquals("其他应付款 期初余额:0.00 本期借方:0.00 本期贷方:300.00 期末余额:300.00", nested(items.get(1)));
	}

	/** The bank loans: the short-term loans taken; the outward investments made. */
	@Test
	public void bankLoans() throws Exception {
		HomePageActivity home = boss();
		// A 5000 loan credited to 2001 and a 2000 investment debited to 1511.
		voucher(TODAY.toString(), "取得短期借款", "1002", "2001", "5000.00");
		voucher(TODAY.toString(), "投资子公司", "1511", "1002", "2000.00");
		BossReportActivity report = report(home, R.id.tvBorrowAndInvest, R.id.gv_borrow_and_invest, 0);
		assertEquals("银行借款申请表", text(report.getWindow().getDecorView(), R.id.title));
		List<View> items = items(report);
		assertEquals("短期借款 期初余额:0.00 本期借方:0.00 本期贷方:5000.00 期末余额:5000.00", nested(items.get(0)));
		// Grid position 1 opens the investment report.
		items = items(report(home, R.id.tvBorrowAndInvest, R.id.gv_borrow_and_invest, 1));
		assertEquals("长期股权投资 期初余额:0.00 本期借方:2000.00 本期贷方:0.00 期末余额:2000.00", nested(items.get(0)));
	}

	/** The cash detail filtered to a project picked from the organization's projects: that project's vouchers only. */
	@Test
	public void filterByProject() throws Exception {
		HomePageActivity home = boss();
		Projects.Project market = Projects.add("1", "市场", null);
		Projects.add("1", "研发", null);
		// The first voucher in the ledger, the 500 cash withdrawal, is tagged with the project.
		JsonObject withdrawal = Vouchers.ledger(Accounts.users.get(MOBILE).organization).vouchers.get(0);
		withdrawal.addProperty("projectId", market.id);
		withdrawal.addProperty("projectName", market.name);
		BossReportActivity report = report(home, R.id.tvCashAndDeposit, R.id.gv_cash_and_deposit, 1);
		// Two projects are offered; picking entry 0 filters by 市场.
		View filter = filterBy(report, R.id.tv_reportfilter_item3_text, ContactSelectProjectActivity.class, 2, 0);
		assertEquals("市场", text(filter, R.id.tv_reportfilter_item3_text));
		ListView conditions = (ListView) report.findViewById(R.id.brlv_bossreport_toplist);
		assertEquals("市场", text(conditions.getAdapter().getView(1, null, conditions), R.id.tv_bossreport_base_v));
		List<View> items = items(report);
		// Only the tagged voucher and the total row remain; the untagged payment is left out.
		assertEquals(2, items.size());
		assertEquals("提取现金 " + FIRST + " 500.00", line(items.get(0)));
	}
}
