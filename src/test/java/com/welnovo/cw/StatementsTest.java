/*
 * Builds a small set of books for one company and checks the statements and ledgers the app
 * renders in web views against hand-computed figures. books() seeds the opening balances and three
 * vouchers dated in the current month, so every expected number follows from them. Dates derive
 * from LocalDate.now(), so the period assertions hold in any month. Screens load their HTML
 * asynchronously, so the helpers wait until a web view loads a new URL before reading that page.
 * Results from picker activities are handed back with receiveResult, because activities built
 * separately do not deliver results to each other.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.SearchResultActivity;
import com.welnovo.cw.activity.SelectSubjectActivity;
import com.welnovo.cw.activity.StatementsActivity;
import com.welnovo.cw.response.SelectSubjectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

import backend.Accounts;
import backend.Books;
import backend.Reports;

/** Statements and account books. */
public class StatementsTest extends AppTest {

	/**
	 * Every expected date and period derives from this, so the tests follow the calendar instead
	 * of fixed dates.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/** An accountant whose company opened with 10000 in the bank as paid-in capital, and this month's vouchers. */
	private static HomePageActivity books() throws Exception {
		Accounts.addUser(MOBILE, "secret", role("accounting")).organization = organization();
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		// The subjects the vouchers use are set to status 0 before posting; all other subjects
		// keep their status.
		for (String code : new String[] {"1001", "1002", "4001", "6001", "6602"}) {
			book.byCode(code).status = 0;
		}
		// Bank 1002 and paid-in capital 4001 both open at 10000, so the opening balances agree.
		book.byCode("1002").beginningBalance = new BigDecimal("10000");
		book.byCode("4001").beginningBalance = new BigDecimal("10000");
		// As the assertions read it, voucher takes date, summary, debit, credit and amount. Here
		// cash 1001 rises by 500 and the bank falls by 500. Traced: bank 10000 - 500 + 3000 =
		// 12500; cash 0 + 500 - 200 = 300; profit 3000 - 200 = 2800.
		voucher(TODAY.withDayOfMonth(1).toString(), "提取现金", "1001", "1002", "500.00");
		voucher(TODAY.withDayOfMonth(1).toString(), "销售商品", "1002", "6001", "3000.00");
		// Dated today rather than the first, so it falls in a period ending on the first only when
		// today is the first; customPeriod relies on this.
		voucher(TODAY.toString(), "支付管理费用", "6602", "1001", "200.00");
		return logIn(MOBILE, "secret");
	}

	/** The page the web view of the statement or book screen shows once it loaded a URL other than the one before. */
	private static String shown(Activity activity, int webView, String before) throws Exception {
		WebView view = (WebView) activity.findViewById(webView);
		// Waiting for a URL unlike before keeps a tab switch from reading the page already
		// showing; a before of null accepts the first page loaded.
		await(() -> shadowOf(view).getLastLoadedUrl() != null && !shadowOf(view).getLastLoadedUrl().equals(before));
		return page(shadowOf(view).getLastLoadedUrl());
	}

	private static String url(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.wb_statement)).getLastLoadedUrl();
	}

	/** Taps the middle of the period wheel: the item it shows. */
	private static void tapWheel(HomePageActivity home) {
		// The wheel's centre shows its current item; a down and an up at the same spot 50 ms apart
		// count as a tap on it.
		View wheel = home.findViewById(R.id.ampm_bottom);
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// idle lets the tap's handler run and start the statements activity.
		idle();
	}

	/** Opens this month's statements from the side menu. */
	private static StatementsActivity thisMonth(HomePageActivity home) throws Exception {
		click(home, R.id.tvStatements);
		// On opening, the wheel starts at the current month, so tapping it picks this month.
		tapWheel(home);
		return follow(home);
	}

	/** This month's statements: the balance sheet, then the income and cash-flow statements. */
	@Test
	public void openStatements() throws Exception {
		HomePageActivity home = books();
		StatementsActivity statements = thisMonth(home);
		Intent intent = statements.getIntent();
		// dateType is 3 for a single month here; generateReports and customPeriod get 4, and the
		// whole year gets 1.
		assertEquals(3, intent.getIntExtra("dateType", 0));
		assertEquals(TODAY.withDayOfMonth(1).toString(), intent.getStringExtra("startTime"));
		assertEquals(TODAY.withDayOfMonth(TODAY.lengthOfMonth()).toString(), intent.getStringExtra("endTime"));
		String sheet = shown(statements, R.id.wb_statement, null);
		// Assets 300 + 12500 = 12800, and equity 10000 plus the 2800 profit also gives 12800, so
		// the sheet balances.
		assertTrue(sheet, sheet.contains("资产负债表") && sheet.contains("<td>库存现金</td><td>300.00</td>")
				&& sheet.contains("<td>银行存款</td><td>12500.00</td>") && sheet.contains("<td>资产合计</td><td>12800.00</td>")
				&& sheet.contains("<td>负债和所有者权益合计</td><td>12800.00</td>"));
		// The URL before the tab switch is kept so that shown waits for the next page.
		String before = url(statements);
		click(statements, R.id.rb_income_statement);
		String income = shown(statements, R.id.wb_statement, before);
		// Income 3000 less the 200 management expense gives a net profit of 2800.
		assertTrue(income, income.contains("<td>主营业务收入</td><td>3000.00</td>") && income.contains("<td>净利润</td><td>2800.00</td>"));
		before = url(statements);
		click(statements, R.id.rb_cash_flow);
		String cash = shown(statements, R.id.wb_statement, before);
		// The net cash increase is the 2800 by which cash and bank grew: 12800 less the opening
		// 10000.
		assertTrue(cash, cash.contains("<td>现金流入小计</td><td>3500.00</td>") && cash.contains("<td>现金净增加额</td><td>2800.00</td>"));
	}

	/** Types an address in the e-mail dialog of the statement screen and confirms it. */
	private static void mail(StatementsActivity statements, String email) {
		click(statements, R.id.right_menu);
		// right_menu opens the address dialog, which reuses the edit_email field and the confirm
		// button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_email)).setText(email);
		dialog.findViewById(R.id.confirm).performClick();
		idle();
	}

	/** The income statement mailed: the stand-in sends it to the address typed. */
	@Test
	public void mailStatement() throws Exception {
		StatementsActivity statements = thisMonth(books());
		// Waiting for the first page makes sure the screen has its report data before any tab or
		// mail action.
		shown(statements, R.id.wb_statement, null);
		click(statements, R.id.rb_income_statement);
		mail(statements, "boss@example.com");
		// Sending goes through the back end, so the toast is awaited; Reports.mails holds each
		// mail that was sent.
		await(() -> "发送成功".equals(toast()));
		assertEquals(1, Reports.mails.size());
		Map<String, String> sent = Reports.mails.get(0);
		assertEquals("boss@example.com", sent.get("to"));
		assertEquals("测试公司 利润表", sent.get("subject"));
		assertTrue(sent.get("body").contains("<td>净利润</td><td>2800.00</td>"));
	}

	/** Checks: no address typed; an address the back end cannot send to. */
	@Test
	public void mailChecks() throws Exception {
		StatementsActivity statements = thisMonth(books());
		shown(statements, R.id.wb_statement, null);
		mail(statements, "");
		// An empty address is refused on the phone without a request, so the toast can be read at
		// once.
		assertEquals(statements.getString(R.string.content_null), toast());
		mail(statements, "boss");
		// The malformed address reaches the back end, which refuses it; hence the wait, and no
		// mail is recorded.
		await(() -> "邮箱格式不正确".equals(toast()));
		assertEquals(0, Reports.mails.size());
	}

	/** Generating this period's reports opens the statements of the month of the latest voucher. */
	@Test
	public void generateReports() throws Exception {
		HomePageActivity home = books();
		click(home, R.id.home_create_report_btn);
		// Generating runs a request first and only then starts the statements screen, so the wait
		// is on the started activity.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(home.getString(R.string.statements_complete), toast());
		StatementsActivity statements = follow(home);
		// The latest voucher is dated this month, so the statements open on this month, with
		// dateType 4.
		assertEquals(4, statements.getIntent().getIntExtra("dateType", 0));
		assertEquals(TODAY.withDayOfMonth(1).toString(), statements.getIntent().getStringExtra("startTime"));
		String sheet = shown(statements, R.id.wb_statement, null);
		assertTrue(sheet, sheet.contains("<td>库存现金</td><td>300.00</td>"));
	}

	/** Check: books whose opening balances do not agree make no reports. */
	@Test
	public void generateChecks() throws Exception {
		HomePageActivity home = books();
		// Marks the books as unbalanced in shared preferences; the check reads this before any
		// request, so no screen starts.
		new Sharedpreferences().writeIsBalance(home, 1);
		click(home, R.id.home_create_report_btn);
		assertEquals(home.getString(R.string.not_isBalance), toast());
		assertEquals(null, next(home));
	}

	/** The cash journal of this month: the balance brought forward, each cash line, the closing balance. */
	@Test
	public void accountBook() throws Exception {
		HomePageActivity home = books();
		click(home, R.id.tvAccountBook);
		// The default dates and book give this month's cash journal for 1001.
		click(home, R.id.btn_search);
		SearchResultActivity result = follow(home);
		String journal = shown(result, R.id.wb_account_result, null);
		// Running balance: 0 + 500 = 500 after the withdrawal, then 500 - 200 = 300 after the
		// expense; the sale moves only the bank, so it has no row here.
		assertTrue(journal, journal.contains("现金日记账 1001 库存现金") && journal.contains("<td>提取现金</td><td>500.00</td><td></td><td>500.00</td>")
				&& journal.contains("<td>支付管理费用</td><td></td><td>200.00</td><td>300.00</td>"));
	}

	/** Check: a start date after the end date. */
	@Test
	public void accountBookChecks() throws Exception {
		HomePageActivity home = books();
		click(home, R.id.tvAccountBook);
		// A start one day after the end must be refused before anything starts.
		type(home, R.id.btn_date_start, TODAY.plusDays(1).toString());
		type(home, R.id.btn_date_end, TODAY.toString());
		click(home, R.id.btn_search);
		assertEquals(home.getString(R.string.early_date), toast());
		assertEquals(null, next(home));
	}

	/** A period of one's own from the title's search: the balance sheet at its end. */
	@Test
	public void customPeriod() throws Exception {
		HomePageActivity home = books();
		click(home, R.id.tvStatements);
		click(home, R.id.right_btn);
		Activity period = follow(home);
		// Start and end are both the first of the month.
		String first = TODAY.withDayOfMonth(1).toString();
		type(period, R.id.tv_start_date, first);
		type(period, R.id.tv_end_date, first);
		click(period, R.id.btn_confirm);
		assertTrue(period.isFinishing());
		StatementsActivity statements = follow(period);
		assertEquals(4, statements.getIntent().getIntExtra("dateType", 0));
		String sheet = shown(statements, R.id.wb_statement, null);
		// A period ending on the first contains the 200 payment only when today is the first, so
		// cash is 300 on that day and 500 otherwise. The bank's movements are all on the first, so
		// it shows 12500 either way.
		assertTrue(sheet, sheet.contains(first + " 至 " + first) && sheet.contains("<td>库存现金</td><td>" + (TODAY.getDayOfMonth() == 1 ? "300.00" : "500.00") + "</td>")
				&& sheet.contains("<td>银行存款</td><td>12500.00</td>"));
	}

	/** Check of the period screen: a start after the end. */
	@Test
	public void customPeriodChecks() throws Exception {
		HomePageActivity home = books();
		click(home, R.id.tvStatements);
		click(home, R.id.right_btn);
		Activity period = follow(home);
		// Only the start is typed; the end keeps its default, and a start of tomorrow must still
		// fall after it.
		type(period, R.id.tv_start_date, TODAY.plusDays(1).toString());
		click(period, R.id.btn_confirm);
		assertEquals(period.getString(R.string.early_date), toast());
		assertEquals(null, next(period));
	}

	/** The account-book result screen, reached from the side menu's search, showing its first book. */
	private SearchResultActivity bookResult() throws Exception {
		HomePageActivity home = books();
		click(home, R.id.tvAccountBook);
		click(home, R.id.btn_search);
		SearchResultActivity result = follow(home);
		shown(result, R.id.wb_account_result, null);
		return result;
	}

	/** Picks the book at the position in the title's menu; the subject picker it opens. */
	private static SelectSubjectActivity pickBook(SearchResultActivity result, int book) {
		click(result, R.id.title);
		// The title opens a popup list of books; the latest popup window is the one just shown.
		ListView books = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_account_type);
		books.performItemClick(null, book, book);
		// The picker is built from the intent the click launched, so its result can later be
		// delivered under that same request.
		return Robolectric.buildActivity(SelectSubjectActivity.class, next(result)).setup().get();
	}

	/** The general ledger of the subject of the name, picked on the tab of the subjects after choosing the book in the title. */
	private static String ledger(SearchResultActivity result, int tab, String name) throws Exception {
		// Remembered so that the wait after picking is for the new ledger, not the old page.
		String before = shadowOf((WebView) result.findViewById(R.id.wb_account_result)).getLastLoadedUrl();
		// Position 0 in the book list is the general ledger, as the 总账 title checked in
		// generalLedger shows.
		SelectSubjectActivity subjects = pickBook(result, 0);
		Intent pick = subjects.getIntent();
		click(subjects, tab);
		ListView list = (ListView) subjects.findViewById(R.id.list_detail);
		// The subject list loads asynchronously; each poll clicks the row with the name once it
		// exists, and picking a row finishes the picker.
		await(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (name.equals(((SelectSubjectResponse.Datas) list.getAdapter().getItem(i)).getName())) {
					list.performItemClick(null, i, i);
				}
			}
			return subjects.isFinishing();
		});
		// Delivers the picker's result to the result screen under the original request.
		shadowOf(result).receiveResult(pick, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
		return shown(result, R.id.wb_account_result, before);
	}

	/** The general ledger of 银行存款, then of 管理费用 (a subject of 损益). */
	@Test
	public void generalLedger() throws Exception {
		SearchResultActivity result = bookResult();
		String ledger = ledger(result, R.id.rb_property, "银行存款");
		assertEquals("总账", ((TextView) result.findViewById(R.id.title)).getText().toString());
		// The bank ledger starts at the opening 10000, drops to 9500 after the withdrawal, and
		// reaches 12500 after the 3000 sale.
		assertTrue(ledger, ledger.contains("总账 1002 银行存款") && ledger.contains("<td>期初余额</td><td></td><td></td><td>10000.00</td>")
				&& ledger.contains("<td>销售商品</td><td>3000.00</td><td></td><td>12500.00</td>"));
		ledger = ledger(result, R.id.rb_profit_loss, "管理费用");
		// The management expense opens at nothing and ends at 200 after the one payment.
		assertTrue(ledger, ledger.contains("总账 6602 管理费用") && ledger.contains("<td>支付管理费用</td><td>200.00</td><td></td><td>200.00</td>"));
	}

	/** The subject summary of the subjects ticked in the picker (of 资产 and 损益): each one's opening balance, sums and closing balance. */
	@Test
	public void subjectSummary() throws Exception {
		SearchResultActivity result = bookResult();
		String before = shadowOf((WebView) result.findViewById(R.id.wb_account_result)).getLastLoadedUrl();
		// Position 4 opens a picker with check boxes, whose asset tab lists the two asset subjects
		// in use, 1001 and 1002.
		SelectSubjectActivity subjects = pickBook(result, 4);
		Intent pick = subjects.getIntent();
		ListView list = (ListView) subjects.findViewById(R.id.list_detail);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Both asset rows are ticked before the tab switch and must stay ticked across it for
			// the summary to list them.
			list.getAdapter().getView(i, null, list).findViewById(R.id.cbx_subject_count).performClick();
		}
		click(subjects, R.id.rb_profit_loss);
		// The profit-and-loss tab loads its own list; 管理费用 at position 1 shows that it has
		// arrived.
		await(() -> "管理费用".equals(((SelectSubjectResponse.Datas) list.getAdapter().getItem(1)).getName()));
		list.getAdapter().getView(1, null, list).findViewById(R.id.cbx_subject_count).performClick();
		click(subjects, R.id.btn_save);
		assertTrue(subjects.isFinishing());
		shadowOf(result).receiveResult(pick, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
		String summary = shown(result, R.id.wb_account_result, before);
		assertEquals("科目汇总表", ((TextView) result.findViewById(R.id.title)).getText().toString());
		// Each row reads code, name, opening, debit sum, credit sum, closing: cash 0 + 500 - 200 =
		// 300, bank 10000 + 3000 - 500 = 12500, expense 0 + 200 - 0 = 200.
		assertTrue(summary, summary.contains("<td>1001</td><td>库存现金</td><td>0.00</td><td>500.00</td><td>200.00</td><td>300.00</td>")
				&& summary.contains("<td>1002</td><td>银行存款</td><td>10000.00</td><td>3000.00</td><td>500.00</td><td>12500.00</td>")
				&& summary.contains("<td>6602</td><td>管理费用</td><td>0.00</td><td>200.00</td><td>0.00</td><td>200.00</td>"));
	}

	/** The whole year, reached by stepping the period wheel with its "next" label: the year's statements. */
	@Test
	public void yearStatements() throws Exception {
		HomePageActivity home = books();
		click(home, R.id.tvStatements);
		AbstractWheel wheel = (AbstractWheel) home.findViewById(R.id.ampm_bottom);
		// the whole year follows the fourth quarter
		for (int i = 0; i < 20 && wheel.getCurrentItem() != 17; i++) {
			click(home, R.id.tv_next_month);
		}
		assertEquals(17, wheel.getCurrentItem());
		tapWheel(home);
		StatementsActivity statements = follow(home);
		// dateType 1 covers 1 January to 31 December of the current year.
		assertEquals(1, statements.getIntent().getIntExtra("dateType", 0));
		assertEquals(TODAY.getYear() + "-01-01", statements.getIntent().getStringExtra("startTime"));
		assertEquals(TODAY.getYear() + "-12-31", statements.getIntent().getStringExtra("endTime"));
		String sheet = shown(statements, R.id.wb_statement, null);
		// All vouchers fall within the year, so the total matches the month's 12800.
		assertTrue(sheet, sheet.contains("<td>资产合计</td><td>12800.00</td>"));
	}
}
