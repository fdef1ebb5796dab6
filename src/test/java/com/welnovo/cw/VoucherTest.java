/*
 * Drives the app's voucher screens end to end under Robolectric and checks both what the screens
 * show and what lands in the backend ledger of the signed-in user's organization. Tests reach a
 * voucher screen through summaries and pick, enter amounts with line, tap and calculate, attach a
 * photo with takePhoto, and relay picker results with chooseSubject. Other tests seed the ledger
 * directly with store or listed and then browse, view, edit or delete those vouchers. All helpers
 * share the ledger and book of that organization and read the latest popup, dialog or toast, so
 * each one expects the screen it works on to be the one just opened.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnovo.cw.activity.AccountVoucherActivity;
import com.welnovo.cw.activity.EquationActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.SelectSubjectForAccount;
import com.welnovo.cw.activity.SelectSummaryActivity;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.CustomDialog;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Accounts;
import backend.Books;
import backend.Vouchers;

/** Vouchers: record from a summary, list, view, delete. */
public class VoucherTest extends AppTest {

	/**
	 * The calculator, the add menus, the line menu and the search panel all open as popup windows,
	 * so each helper reads whichever popup opened last and must call this right after the click
	 * that opens it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Looked up again on every call rather than cached, so tests that seed the book or ledger
	 * after accountant() read the same organization the app writes to.
	 */
	private static Vouchers.Ledger ledger() {
		return Vouchers.ledger(Accounts.users.get(MOBILE).organization);
	}

	/** A finger lifted on the view, as when the user taps it. */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Only an up event is sent, with equal down and event times at the view's origin; the
		// money editors are reached this way rather than through performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	/** Clears the calculator the amount field opens, types an amount and confirms it. */
	private static void calculate(String digits) {
		// Index i of this table is the key for digit i, so keys[c - '0'] maps a character to its
		// key, e.g. '5' - '0' = 5 gives pop_calculator_5; a non-digit character would index
		// outside the table.
		int[] keys = {R.id.pop_calculator_0, R.id.pop_calculator_1, R.id.pop_calculator_2, R.id.pop_calculator_3, R.id.pop_calculator_4,
				R.id.pop_calculator_5, R.id.pop_calculator_6, R.id.pop_calculator_7, R.id.pop_calculator_8, R.id.pop_calculator_9};
		View calculator = popup().getContentView();
		// Clearing first matters because an editor opened a second time may still hold its earlier
		// amount, which the new digits would otherwise extend.
		calculator.findViewById(R.id.pop_calculator_ac).performClick();
		for (char c : digits.toCharArray()) {
			calculator.findViewById(keys[c - '0']).performClick();
		}
		// The amount reaches the line only on confirm; the idle lets the voucher redraw its totals
		// before the caller reads them.
		calculator.findViewById(R.id.pop_calculator_confirm).performClick();
		idle();
	}

	/** From the voucher list: the add button, a summary class, then the summary list of that class. */
	private static SelectSummaryActivity summaries(HomePageActivity home, int classify) throws Exception {
		click(home, R.id.tvProofManage);
		click(home, R.id.btn_add_voucher);
		// The class grid is the content of the popup the add button opens, so it must be read
		// before anything else opens a popup.
		GridView classes = (GridView) popup().getContentView().findViewById(R.id.home_bottom_menu_gv);
		// Classes are numbered from 1 and the grid from 0, so classify 9 clicks position 8; the
		// view is null because only the position and id are used.
		classes.performItemClick(null, classify - 1, classify - 1);
		SelectSummaryActivity summaries = follow(home);
		ListView list = (ListView) summaries.findViewById(R.id.choosecity_citylist);
		// The summary list fills asynchronously, so callers get the screen only once its adapter
		// is set.
		await(() -> list.getAdapter() != null);
		return summaries;
	}

	/** Taps the summary of that name; the voucher screen it opens. */
	private static AccountVoucherActivity pick(SelectSummaryActivity summaries, String name) throws Exception {
		ListView list = (ListView) summaries.findViewById(R.id.choosecity_citylist);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((AllListItem) adapter.getItem(i)).getName())) {
				// A fresh row is built for the match and its name view clicked, so the row's own
				// listener is what opens the voucher, not the list's item click.
				adapter.getView(i, null, list).findViewById(R.id.city_list_item_name).performClick();
				return follow(summaries);
			}
		}
		// Reached only when no row carries the name, so a renamed or missing summary fails here
		// instead of at a later null.
		throw new AssertionError("no summary " + name);
	}

	/** 提取现金 500 with a photo of the receipt: stored at the stand-in with number 1, both screens close. */
	@Test
	public void recordVoucher() throws Exception {
		HomePageActivity home = accountant();
		SelectSummaryActivity summaries = summaries(home, 1);
		AccountVoucherActivity voucher = pick(summaries, "提取现金");
		TextView code = (TextView) voucher.findViewById(R.id.accountvoucher_code);
		// The first voucher of the organization gets number 1; waiting for it also means the
		// screen has finished loading before amounts are entered.
		await(() -> "1".equals(code.getText().toString()));
		assertEquals("提取现金", ((TextView) voucher.findViewById(R.id.accountvoucher_digest_editor)).getText().toString());

		View debit = line(voucher, 0);
		assertEquals("库存现金", ((TextView) debit.findViewById(R.id.av_journal_list_j_item_1_subject)).getText().toString());
		tap(debit.findViewById(R.id.av_journal_list_j_item_money_editor));
		calculate("500");
		// the credit line is filled to balance
		assertEquals("500.00", ((TextView) voucher.findViewById(R.id.accountvoucher_d_count)).getText().toString());

		takePhoto(voucher);
		assertEquals("1", ((TextView) voucher.findViewById(R.id.accountvoucher_photo_count)).getText().toString());

		click(voucher, R.id.accountvoucher_save_btn);
		// Saving is asynchronous, so the toast and the ledger are checked only after the screen
		// starts finishing.
		await(() -> voucher.isFinishing());
		assertEquals("保存成功", toast());
		// A save from a fresh voucher also closes the summary list it was opened from.
		assertTrue(summaries.isFinishing());

		assertEquals(1, ledger().vouchers.size());
		JsonObject saved = ledger().vouchers.get(0);
		assertEquals("1", saved.get("code").getAsString());
		assertEquals("提取现金", saved.get("accountingBusinessName").getAsString());
		assertEquals("500.00", saved.get("sumMoney").getAsString());
		// Item 1 is the credit line, which got its 500.00 only from balancing, never from typing.
		assertEquals("500.00", saved.getAsJsonArray("accountVoucherItems").get(1).getAsJsonObject().get("money").getAsString());
		String url = saved.getAsJsonArray("underlyingDocumentPhotos").get(0).getAsJsonObject().get("photoUrl").getAsString();
		// The stored photo URL is fetched back to show the uploaded file is the three bytes
		// takePhoto wrote.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(3, in.readAllBytes().length);
		}
	}

	/** A photo of three bytes from the camera, through the add tile (the last) of the voucher's photos. */
	private static void takePhoto(AccountVoucherActivity voucher) throws Exception {
		// Reports external storage as mounted, so a storage check on the way to the camera lets it
		// open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView photos = (GridView) voucher.findViewById(R.id.accountvoucher_photo_vessel);
		// The add tile is always the last in the grid: with no photos the count is 1 and the tile
		// sits at index 0.
		int add = photos.getAdapter().getCount() - 1;
		photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add);
		popup().getContentView().findViewById(R.id.av_bottom_photo_menu_camera).performClick();
		// The camera intent is captured rather than run; its output extra names the file the app
		// expects the picture in.
		Intent camera = next(voucher);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The file is written before the result arrives because the result carries no data, so the
		// app can only read the picture from its own output path.
		Files.write(shot.toPath(), new byte[] {1, 2, 3});
		shadowOf(voucher).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The line's view as the voucher's line list draws it. */
	private static View line(AccountVoucherActivity voucher, int position) {
		ListView lines = (ListView) voucher.findViewById(R.id.accountvoucher_journal_list);
		// the row on screen: a popup opened from it needs its parent
		idle();
		// Child indexes count from the first visible row, so this equals the adapter position only
		// while the list is scrolled to the top, as it is in these short vouchers.
		return lines.getChildAt(position);
	}

	/** Checks: no amount, debit and credit apart, no summary, a new line without subject, books not balanced. */
	@Test
	public void voucherChecks() throws Exception {
		HomePageActivity home = accountant();
		AccountVoucherActivity voucher = pick(summaries(home, 1), "提取现金");
		// With no amount entered, the empty-amount message comes before any other check.
		click(voucher, R.id.accountvoucher_save_btn);
		assertEquals("请输入金额", toast());
		tap(line(voucher, 0).findViewById(R.id.av_journal_list_j_item_money_editor));
		calculate("500");
		// Entering 300 on the credit line after 500 on the debit line leaves the sides apart,
		// which is what the next save refuses.
		tap(line(voucher, 1).findViewById(R.id.av_journal_list_d_item_money_editor));
		calculate("300");
		click(voucher, R.id.accountvoucher_save_btn);
		assertEquals("借贷双方金额不一致", toast());
		// Clearing the summary text after the amounts shows the summary check is reached once the
		// amounts no longer stop the save.
		type(voucher, R.id.accountvoucher_digest_editor, "");
		click(voucher, R.id.accountvoucher_save_btn);
		assertEquals("请填写摘要", toast());
		// a new debit line after the first: its amount asks for a subject first
		line(voucher, 0).findViewById(R.id.av_journal_list_j_item_add_btn).performClick();
		popup().getContentView().findViewById(R.id.av_bottom_journal_menu_add).performClick();
		tap(line(voucher, 1).findViewById(R.id.av_journal_list_j_item_money_editor));
		assertEquals("请选择一级科目", toast());
		// The flag written here is what makes the following save stop with the not-balanced
		// message, although the voucher itself is otherwise valid.
		new Sharedpreferences().writeIsBalance(voucher, 1);
		click(voucher, R.id.accountvoucher_save_btn);
		assertEquals(voucher.getString(R.string.not_isBalance), toast());
		// None of the refused saves reached the ledger.
		assertEquals(0, ledger().vouchers.size());
	}

	/** A blank debit line added, then both detail subjects of 库存现金 picked on its line: a line for each, the blank line kept. */
	@Test
	public void detailSubjectsBesideBlankLine() throws Exception {
		HomePageActivity home = accountant();
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		// The two detail subjects are added before the voucher opens so the picker finds exactly
		// these two under 库存现金.
		book.add("100101", "备用金", "1").status = 0;
		book.add("100102", "零用金", "1").status = 0;
		AccountVoucherActivity voucher = pick(summaries(home, 1), "提取现金");
		line(voucher, 0).findViewById(R.id.av_journal_list_j_item_add_btn).performClick();
		popup().getContentView().findViewById(R.id.av_bottom_journal_menu_add).performClick();
		line(voucher, 0).findViewById(R.id.av_journal_list_j_item_2_subject).performClick();
		Intent request = next(voucher);
		// The picker is built by hand from the captured intent, since starting an activity under
		// Robolectric does not create it.
		Activity picker = Robolectric.buildActivity(SelectSubjectForAccount.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list_detail);
		// The count of two means both added subjects are listed and nothing else, so select-all
		// ticks exactly them.
		await(() -> settled() && list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((CheckBox) picker.findViewById(R.id.cbx_select_all)).setChecked(true);
		click(picker, R.id.btn_save);
		// Robolectric does not carry the picker's result back on its own, so the result code and
		// intent are delivered to the voucher directly.
		shadowOf(voucher).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		// 备用金, 零用金, the blank line, 银行存款
		assertEquals(4, ((ListView) voucher.findViewById(R.id.accountvoucher_journal_list)).getAdapter().getCount());
		assertEquals("备用金", ((TextView) line(voucher, 0).findViewById(R.id.av_journal_list_j_item_2_subject)).getText().toString());
		assertEquals("零用金", ((TextView) line(voucher, 1).findViewById(R.id.av_journal_list_j_item_2_subject)).getText().toString());
		assertEquals("", ((TextView) line(voucher, 2).findViewById(R.id.av_journal_list_j_item_1_subject)).getText().toString());
	}

	/** A voucher as the app saves it: number, date, summary, a debit and a credit line of the amount. */
	private static void store(String code, String date, String summary, String debit, String credit, String money) {
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		// LinkedHashMap keeps keys in insertion order, so the JSON comes out in the order the
		// fields are put.
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		// Ids run from 100 by ledger size, so the three vouchers of listed get ids 100, 101 and
		// 102 in that order, and the tests refer to them by these ids.
		v.put("id", String.valueOf(ledger().vouchers.size() + 100));
		v.put("code", code);
		v.put("occurDate", date);
		v.put("sumMoney", money);
		v.put("remark", "");
		v.put("accountingBusinessName", summary);
		Map<String, Object> business = new LinkedHashMap<String, Object>();
		business.put("name", summary);
		business.put("type", "0");
		business.put("classify", "1");
		v.put("accountingBusiness", business);
		List<Object> lines = new ArrayList<Object>();
		String[] codes = {debit, credit};
		for (int i = 0; i < 2; i++) {
			// byCode must find the subject in the organization's book; an unknown code gives null
			// and fails on s.id below.
			Books.Subject s = book.byCode(codes[i]);
			Map<String, Object> main = new LinkedHashMap<String, Object>();
			main.put("id", s.id);
			main.put("name", s.name);
			main.put("code", s.code);
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("accountItemByMainAccountItem", main);
			line.put("accountItemByDetailAccountItem", new LinkedHashMap<String, Object>());
			// Index 0 is the debit code and becomes direction 1, index 1 the credit code with
			// direction 2; both lines carry the full amount, so every stored voucher balances.
			line.put("direction", i + 1);
			line.put("money", money);
			lines.add(line);
		}
		v.put("accountVoucherItems", lines);
		// Going through Gson and back parses the maps into the same JsonObject form the ledger
		// holds for vouchers the app saves.
		ledger().vouchers.add(JsonParser.parseString(new Gson().toJson(v)).getAsJsonObject());
	}

	/** Three vouchers of the accountant's company; the voucher list open. */
	private static HomePageActivity listed() throws Exception {
		HomePageActivity home = accountant();
		store("1", "2026-11-20", "收到投资款", "1002", "4001", "10000.00");
		// Two vouchers numbered 1 in different months show that numbers count per month, which
		// editVoucher relies on.
		store("1", "2026-12-01", "提取现金", "1001", "1002", "500.00");
		store("2", "2026-12-05", "支付管理费用", "6602", "1002", "300.00");
		// Opening the voucher list comes after seeding, so its first load already sees all three.
		click(home, R.id.tvProofManage);
		return home;
	}

	private static ListView vouchers(HomePageActivity home) {
		// The pull-to-refresh widget wraps the real ListView; rows and the adapter live on the
		// wrapped view.
		return ((PullToRefreshListView) home.findViewById(R.id.list_voucher)).getRefreshableView();
	}

	/** The summary shown on a row of the voucher list (position 1 is the first, below the pull header). */
	private static String rowSummary(HomePageActivity home, int position) {
		ListView list = vouchers(home);
		// A fresh row is built from the adapter, so the text read is what the adapter binds,
		// whether or not the row is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_abstract)).getText().toString();
	}

	/** All vouchers, latest first, with their count; the search by keyword keeps the matching one. */
	@Test
	public void browseVouchers() throws Exception {
		HomePageActivity home = listed();
		TextView count = (TextView) home.findViewById(R.id.tv_proof_count);
		await(() -> "3".equals(count.getText().toString()));
		// Latest first: row 1 is the last stored voucher and row 3 the first.
		assertEquals("摘要:支付管理费用", rowSummary(home, 1));
		assertEquals("摘要:收到投资款", rowSummary(home, 3));
		click(home, R.id.right_btn);
		View search = popup().getContentView();
		((TextView) search.findViewById(R.id.edt_keyword)).setText("现金");
		// The keyword matches only the summary 提取现金 among the three, so the count drops from 3 to
		// 1.
		search.findViewById(R.id.btn_filter).performClick();
		await(() -> "1".equals(count.getText().toString()));
		assertEquals("摘要:提取现金", rowSummary(home, 1));
	}

	/** Pulling up loads the next page of ten; on the last page it says so. */
	@Test
	public void pageVouchers() throws Exception {
		HomePageActivity home = accountant();
		for (int day = 1; day <= 12; day++) {
			// Twelve vouchers, one per day and numbered 1 to 12, are two more than a page of ten.
			store(String.valueOf(day), String.format("2026-12-%02d", day), "提取现金", "1001", "1002", "100.00");
		}
		click(home, R.id.tvProofManage);
		TextView count = (TextView) home.findViewById(R.id.tv_proof_count);
		await(() -> "10".equals(count.getText().toString()));
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.list_voucher);
		// Setting refreshing from the end is the pull up that asks for the next page.
		list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		await(() -> "12".equals(count.getText().toString()));
		// The adapter counts two rows beyond the vouchers, the pull header among them, so 14 rows
		// mean 12 vouchers.
		assertEquals(12, vouchers(home).getAdapter().getCount() - 2);
		// The second pull waits for the first to end; otherwise it would join the running refresh
		// and no last-page message would appear.
		await(() -> !list.isRefreshing());
		list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals("已经是最后一页啦!", toast());
		// a voucher opened and closed again: the list starts over from page one, no row twice
		ListAdapter before = vouchers(home).getAdapter();
		detail(home, 1).finish();
		comeBack(home, null, null);
		await(() -> vouchers(home).getAdapter() != before && settled());
		// Back to ten rows: the list restarts from page one instead of appending the first page to
		// the twelve rows already there.
		assertEquals(10, vouchers(home).getAdapter().getCount() - 2);
		assertEquals("10", count.getText().toString());
	}

	/** Checks: a start date after the end date; a minimum amount above the maximum. */
	@Test
	public void searchChecks() throws Exception {
		HomePageActivity home = listed();
		click(home, R.id.right_btn);
		View search = popup().getContentView();
		((TextView) search.findViewById(R.id.btn_date_start)).setText("2026-12-31");
		((TextView) search.findViewById(R.id.btn_date_end)).setText("2026-12-01");
		search.findViewById(R.id.btn_filter).performClick();
		assertEquals(home.getString(R.string.early_date), toast());
		((TextView) search.findViewById(R.id.btn_date_start)).setText("");
		((TextView) search.findViewById(R.id.edt_money_min)).setText("1000");
		((TextView) search.findViewById(R.id.edt_money_max)).setText("100");
		// The earlier toast had the same text, so without this reset the next assertion would pass
		// on the old toast.
		ShadowToast.reset();
		search.findViewById(R.id.btn_filter).performClick();
		assertEquals(home.getString(R.string.early_date), toast());
		// The search panel stays open after a refused filter, so the user can correct the fields.
		assertTrue(popup().isShowing());
	}

	/** Taps the row of the voucher list; the detail screen it opens, its lines loaded. */
	private static Activity detail(HomePageActivity home, int position) throws Exception {
		ListView list = vouchers(home);
		// The row must exist before the click, since the list loads after the screen opens.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// A null view is enough because the list's item listener works from the position alone.
		list.performItemClick(null, position, position);
		Activity detail = follow(home);
		ListView lines = (ListView) detail.findViewById(R.id.list_voucher_detail);
		await(() -> lines.getAdapter() != null);
		return detail;
	}

	/** The voucher's summary and its lines with subject, side and amount. */
	@Test
	public void viewVoucher() throws Exception {
		HomePageActivity home = listed();
		// Row 2 is the voucher 提取现金 with id 101: a debit of 库存现金 and a credit of 银行存款, each
		// 500.00.
		Activity detail = detail(home, 2);
		ListView lines = (ListView) detail.findViewById(R.id.list_voucher_detail);
		// Three rows: a head row with the summary, then one row per line, so the credit line is at
		// 2.
		assertEquals(3, lines.getAdapter().getCount());
		View head = lines.getAdapter().getView(0, null, lines);
		assertEquals("提取现金", ((TextView) head.findViewById(R.id.tv_summary)).getText().toString());
		View credit = lines.getAdapter().getView(2, null, lines);
		assertEquals("银行存款", ((TextView) credit.findViewById(R.id.tv_subject)).getText().toString());
		assertEquals(detail.getString(R.string.loan), ((TextView) credit.findViewById(R.id.tv_subject_type)).getText().toString());
		assertEquals("500.00", ((TextView) credit.findViewById(R.id.tv_money)).getText().toString());
	}

	/** Deleting after the confirmation removes it at the stand-in and closes the screen. */
	@Test
	public void deleteVoucher() throws Exception {
		HomePageActivity home = listed();
		// Row 1 is the latest voucher, 支付管理费用 with id 102, which is the one checked as gone below.
		Activity detail = detail(home, 1);
		click(detail, R.id.right_menu);
		// The confirmation is a dialog; only its confirm button leads to the delete.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除这个凭证吗?", ((TextView) confirm.findViewById(R.id.edit_email)).getText().toString());
		confirm.findViewById(R.id.confirm).performClick();
		await(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.delete) + detail.getString(R.string.success), toast());
		assertEquals(2, ledger().vouchers.size());
		assertEquals(null, ledger().voucher("102"));
	}

	/** The voucher's date moved into November (which has 第1号) and its amounts changed to 800 on both sides: stored with November's next number. */
	@Test
	public void editVoucher() throws Exception {
		HomePageActivity home = listed();
		// Row 2 opens voucher 101, which is numbered 1 in its month.
		Activity detail = detail(home, 2);
		click(detail, R.id.btn_edit);
		AccountVoucherActivity voucher = follow(detail);
		TextView code = (TextView) voucher.findViewById(R.id.accountvoucher_code);
		await(() -> "1".equals(code.getText().toString()));
		assertEquals("500.00", ((TextView) voucher.findViewById(R.id.accountvoucher_j_count)).getText().toString());
		tap(line(voucher, 0).findViewById(R.id.av_journal_list_j_item_money_editor));
		calculate("800");
		// Both sides are raised to 800, so the voucher still balances when it is saved.
		tap(line(voucher, 1).findViewById(R.id.av_journal_list_d_item_money_editor));
		calculate("800");
		click(voucher, R.id.accountvoucher_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 10 is November, the month that already holds a
		// voucher numbered 1.
		date.updateDate(2026, 10, 25);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Changing the month renumbers the voucher: it takes the next free number of the new
		// month, 2.
		await(() -> "2".equals(code.getText().toString()));
		click(voucher, R.id.accountvoucher_save_btn);
		await(() -> voucher.isFinishing());
		assertEquals("修改成功", toast());
		// The edit replaces voucher 101 in place: same id, new date, amount and number.
		JsonObject saved = ledger().voucher("101");
		assertEquals("2026-11-25", saved.get("occurDate").getAsString());
		assertEquals("800.00", saved.get("sumMoney").getAsString());
		assertEquals("2", saved.get("code").getAsString());
		assertEquals("800.00", saved.getAsJsonArray("accountVoucherItems").get(0).getAsJsonObject().get("money").getAsString());
	}

	/** 提取现金 (stored with a photo of its receipt) opened for editing from the voucher list, a photo from the camera added. */
	private static AccountVoucherActivity editWithPhoto(HomePageActivity home) throws Exception {
		JsonObject stored = ledger().voucher("101");
		// The photo is attached to the stored voucher before the detail screen opens, so the edit
		// screen loads it as an existing photo.
		stored.add("underlyingDocumentPhotos", JsonParser.parseString("[{\"photoPath\":\"/files/receipt.png\",\"photoUrl\":\"http://finance-app.example/files/receipt.png\"}]"));
		Activity detail = detail(home, 2);
		click(detail, R.id.btn_edit);
		AccountVoucherActivity voucher = follow(detail);
		TextView photos = (TextView) voucher.findViewById(R.id.accountvoucher_photo_count);
		// One photo shown means the stored receipt arrived; settled guards against it landing
		// after the new photo and changing the order.
		await(() -> "1".equals(photos.getText().toString()) && settled());
		takePhoto(voucher);
		// The count goes from 1 to 2, so the new photo was added beside the stored one rather than
		// replacing it.
		assertEquals("2", photos.getText().toString());
		return voucher;
	}

	/** The photos the stand-in keeps for the voucher: the stored receipt first, then the new one of three bytes. */
	private static void assertBothPhotos(JsonObject saved) throws Exception {
		// Exactly two photos: the stored one is not duplicated by the save.
		assertEquals(2, saved.getAsJsonArray("underlyingDocumentPhotos").size());
		// The first entry still carries the URL it was stored with, so the save kept it instead of
		// uploading it again.
		assertEquals("http://finance-app.example/files/receipt.png", saved.getAsJsonArray("underlyingDocumentPhotos").get(0).getAsJsonObject().get("photoUrl").getAsString());
		String url = saved.getAsJsonArray("underlyingDocumentPhotos").get(1).getAsJsonObject().get("photoUrl").getAsString();
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(3, in.readAllBytes().length);
		}
	}

	/** A voucher with a stored photo, a new photo added and saved: both photos kept. */
	@Test
	public void editVoucherAddPhoto() throws Exception {
		// The voucher comes straight from editWithPhoto, which already holds both photos on
		// screen.
		AccountVoucherActivity voucher = editWithPhoto(listed());
		click(voucher, R.id.accountvoucher_save_btn);
		await(() -> voucher.isFinishing());
		assertEquals("修改成功", toast());
		assertBothPhotos(ledger().voucher("101"));
	}

	/** In my summaries, edit, tick one and delete: the stand-in drops it, the list shows the other. */
	@Test
	public void deleteMySummary() throws Exception {
		HomePageActivity home = accountant();
		// Two summaries of class 9 are added, so that class lists exactly these two.
		ledger().summary("支付房租", "1", "9", "6602:1", "1002:2");
		ledger().summary("报销差旅费", "1", "9", "6602:1", "1001:2");
		SelectSummaryActivity summaries = summaries(home, 9);
		ListView list = (ListView) summaries.findViewById(R.id.choosecity_citylist);
		assertEquals(2, list.getAdapter().getCount());
		// The right text puts the list into edit mode, where each row shows a select box.
		click(summaries, R.id.right_text);
		for (int i = 0; i < 2; i++) {
			if ("支付房租".equals(((AllListItem) list.getAdapter().getItem(i)).getName())) {
				// Only the row named 支付房租 is ticked; a fresh row's select view is clicked, as the
				// rows have no fixed order.
				list.getAdapter().getView(i, null, list).findViewById(R.id.select_summary).performClick();
			}
		}
		ListAdapter before = list.getAdapter();
		click(summaries, R.id.btn_save);
		// The list reloads after the delete; comparing adapters waits for the new load instead of
		// reading the old rows.
		await(() -> list.getAdapter() != before);
		assertEquals(summaries.getString(R.string.delete) + summaries.getString(R.string.success), toast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("报销差旅费", ((AllListItem) list.getAdapter().getItem(0)).getName());
		// Thirteen means the count fell by one from what the two additions made it.
		assertEquals(13, ledger().summaries.size());
	}

	/** Picks a first-level subject for the line through the subject list (in the class of the tab, if given). */
	private static void chooseSubject(AccountVoucherActivity voucher, View subject, int tab, String code) throws Exception {
		subject.performClick();
		Intent request = next(voucher);
		Activity picker = Robolectric.buildActivity(SelectSubjectForAccount.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list_detail);
		// With tab 0 the default subject list is kept; a tab is clicked only after the first load,
		// so that load cannot replace the tab's list.
		if (tab != 0) {
			await(() -> list.getAdapter().getCount() > 0);
			click(picker, tab);
		}
		// The first row carrying the expected code shows the wanted list is in; the subject at
		// position 0 is the one picked.
		await(() -> list.getAdapter().getCount() > 0 && code.equals(((SubjectBean) list.getAdapter().getItem(0)).getCode()));
		list.performItemClick(null, 0, 0);
		// Picking a row finishes the picker at once with its result.
		assertTrue(picker.isFinishing());
		shadowOf(voucher).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** A voucher under a new summary of my own, 支付房租: the voucher is stored and the summary joins my summaries. */
	@Test
	public void recordWithNewSummary() throws Exception {
		HomePageActivity home = accountant();
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		// The two subjects the lines will pick are given status 0 before the screens load them.
		book.byCode("1001").status = 0;
		book.byCode("6602").status = 0;
		SelectSummaryActivity summaries = summaries(home, 9);
		// On an empty class the save button starts a voucher with no summary, which opens the
		// voucher screen directly.
		click(summaries, R.id.btn_save);
		AccountVoucherActivity voucher = follow(summaries);
		type(voucher, R.id.accountvoucher_digest_editor, "支付房租");
		// 6602 is found under the profit and loss tab; 1001 in the default list, hence tab 0 on
		// the next line.
		chooseSubject(voucher, line(voucher, 0).findViewById(R.id.av_journal_list_j_item_1_subject), R.id.rb_profit_loss, "6602");
		chooseSubject(voucher, line(voucher, 1).findViewById(R.id.av_journal_list_d_item_1_subject), 0, "1001");
		assertEquals("管理费用", ((TextView) line(voucher, 0).findViewById(R.id.av_journal_list_j_item_1_subject)).getText().toString());
		tap(line(voucher, 0).findViewById(R.id.av_journal_list_j_item_money_editor));
		// Only the debit amount is typed; the credit line is filled to balance.
		calculate("3000");
		click(voucher, R.id.accountvoucher_save_btn);
		await(() -> voucher.isFinishing());
		assertEquals("保存成功", toast());

		JsonObject saved = ledger().vouchers.get(0);
		assertEquals("支付房租", saved.get("accountingBusinessName").getAsString());
		assertEquals("3000.00", saved.get("sumMoney").getAsString());
		// The new summary is appended last, so the last entry is the one this save created.
		Vouchers.Summary mine = ledger().summaries.get(ledger().summaries.size() - 1);
		assertEquals("支付房租", mine.name);
		assertEquals("9", mine.classify);
		assertEquals("6602", mine.lines.get(0)[0]);
		assertEquals("1001", mine.lines.get(1)[0]);
		// The voucher points to the new summary by id, so the two were saved together.
		assertEquals(mine.id, saved.getAsJsonObject("accountingBusiness").get("id").getAsString());
	}

	/** The note the company attached to 提取现金 shows in a dialog from the summary's notice icon. */
	@Test
	public void readSummaryNote() throws Exception {
		HomePageActivity home = accountant();
		// The first summary of the ledger is 提取现金 here, the one picked below.
		ledger().summaries.get(0).note = "提取现金需两人在场";
		AccountVoucherActivity voucher = pick(summaries(home, 1), "提取现金");
		click(voucher, R.id.accountvoucher_digest_notice);
		// Other dialogs may open first, so the wait is for a CustomDialog in particular.
		await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		Dialog note = ShadowDialog.getLatestDialog();
		assertEquals("提取现金需两人在场", ((TextView) note.findViewById(R.id.custom_dialog_message)).getText().toString());
		assertEquals(voucher.getString(R.string.accountvoucher_announcements_title), ((TextView) note.findViewById(R.id.custom_dialog_title)).getText().toString());
	}

	/** The URL the WebView of the screen loaded, once it did. */
	private static String loaded(Activity screen, int webId) throws Exception {
		WebView web = (WebView) screen.findViewById(webId);
		// The WebView loads after the screen opens, so the URL is read once Robolectric has
		// recorded one.
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** On a line of a detail subject the calculator's help opens the subject's help page. */
	@Test
	public void calculationHelp() throws Exception {
		HomePageActivity home = accountant();
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		// Both detail subjects are added so the stored voucher can use them; only the credit one
		// has help text.
		book.add("100101", "备用金", "1");
		book.add("100201", "工商银行", "1").help = "按银行回单金额填列";
		// A voucher whose lines carry detail subjects 100101 and 100201; the list is opened only
		// after it is stored.
		voucher("2026-12-01", "提取现金", "100101", "100201", "500.00");
		click(home, R.id.tvProofManage);
		Activity detail = detail(home, 1);
		click(detail, R.id.btn_edit);
		AccountVoucherActivity voucher = follow(detail);
		TextView code = (TextView) voucher.findViewById(R.id.accountvoucher_code);
		await(() -> "1".equals(code.getText().toString()));
		tap(line(voucher, 1).findViewById(R.id.av_journal_list_d_item_money_editor));
		popup().getContentView().findViewById(R.id.pop_calculator_help).performClick();
		Activity help = follow(voucher);
		// The help page is fetched through its loaded URL and must carry the help text set on the
		// subject.
		assertTrue(page(loaded(help, R.id.wv_disclaimer)).contains("按银行回单金额填列"));
	}

	/** Check: a line without a detail subject has no help. */
	@Test
	public void calculationHelpChecks() throws Exception {
		AccountVoucherActivity voucher = pick(summaries(accountant(), 1), "提取现金");
		tap(line(voucher, 0).findViewById(R.id.av_journal_list_j_item_money_editor));
		popup().getContentView().findViewById(R.id.pop_calculator_help).performClick();
		assertEquals("暂无计算帮助", toast());
	}

	/** 销售商品's income line has the formula 单价×数量: its amount opens the formula screen, the stand-in works it out from the typed values (refusing "."; kept through a new layout pass) to the cent, the line takes it, the debit is filled to balance and the voucher saves. */
	@Test
	public void equation() throws Exception {
		AccountVoucherActivity voucher = pick(summaries(accountant(), 3), "销售商品");
		// The amount editor of a line with a formula opens the formula screen instead of the
		// calculator.
		tap(line(voucher, 1).findViewById(R.id.av_journal_list_d_item_money_editor));
		Intent request = next(voucher);
		EquationActivity equation = Robolectric.buildActivity(EquationActivity.class, request).setup().get();
		assertEquals("单价×数量", ((TextView) equation.findViewById(R.id.equation_tv_e)).getText().toString());
		ListView rows = (ListView) equation.findViewById(R.id.equation_list);
		// Row 1 is the quantity; row 0 the unit price.
		TextView count = (TextView) rows.getChildAt(1).findViewById(R.id.equation_list_item_tv_filltxt);
		count.setText(".");
		click(equation, R.id.equation_btn_confirm);
		// A lone dot is refused with the formula-error message instead of being read as a number.
		await(() -> "公式有误".equals(toast()));
		count.setText("2.5");
		((TextView) rows.getChildAt(0).findViewById(R.id.equation_list_item_tv_filltxt)).setText("3.99");
		// Redrawing the rows forces a new layout pass; the typed values must survive it to count.
		rows.invalidateViews();
		idle();
		click(equation, R.id.equation_btn_confirm);
		await(() -> equation.isFinishing());
		shadowOf(voucher).receiveResult(request, shadowOf(equation).getResultCode(), shadowOf(equation).getResultIntent());
		idle();
		// 3.99 × 2.5 = 9.975, rounded to the cent gives 9.98; the debit total matches because the
		// debit line was filled to balance.
		assertEquals("9.98", ((TextView) voucher.findViewById(R.id.accountvoucher_j_count)).getText().toString());
		assertEquals("9.98", ((TextView) voucher.findViewById(R.id.accountvoucher_d_count)).getText().toString());
		click(voucher, R.id.accountvoucher_save_btn);
		await(() -> voucher.isFinishing());
		// Item 1 is the income line on the credit side, stored at the computed amount.
		assertEquals("9.98", ledger().vouchers.get(0).getAsJsonArray("accountVoucherItems").get(1).getAsJsonObject().get("money").getAsString());
	}

	/** The print preview of a saved voucher shows the page of that voucher. */
	@Test
	public void printPreview() throws Exception {
		HomePageActivity home = listed();
		// Row 1 is 支付管理费用, whose debit line is 管理费用 at 300.00.
		Activity detail = detail(home, 1);
		click(detail, R.id.ll_preview);
		Activity preview = follow(detail);
		String page = page(loaded(preview, R.id.wb_preview));
		assertTrue(page.contains("支付管理费用"));
		// The check matches a subject cell followed directly by an amount cell, the debit columns
		// of the printed line.
		assertTrue(page.contains("<td>管理费用</td><td>300.00</td>"));
	}

	/** 提取现金 500 previewed as the stand-in renders it, then saved from the preview. */
	@Test
	public void previewAndSave() throws Exception {
		HomePageActivity home = accountant();
		SelectSummaryActivity summaries = summaries(home, 1);
		AccountVoucherActivity voucher = pick(summaries, "提取现金");
		TextView code = (TextView) voucher.findViewById(R.id.accountvoucher_code);
		await(() -> "1".equals(code.getText().toString()));
		tap(line(voucher, 0).findViewById(R.id.av_journal_list_j_item_money_editor));
		calculate("500");
		click(voucher, R.id.accountvoucher_preview_btn);
		Activity preview = follow(voucher);
		String page = page(loaded(preview, R.id.accountvoucherpreview_webview));
		assertTrue(page.contains("<td>库存现金</td><td>500.00</td>"));
		// Previewing alone stores nothing; only the save from the preview does.
		assertEquals(0, ledger().vouchers.size());
		click(preview, R.id.accountvoucherpreview_save_btn);
		await(() -> preview.isFinishing());
		assertEquals("保存成功", toast());
		// Saving from the preview closes the voucher and summary screens behind it too.
		assertTrue(voucher.isFinishing());
		assertTrue(summaries.isFinishing());
		assertEquals("500.00", ledger().vouchers.get(0).get("sumMoney").getAsString());
	}

	/** The subject list the detail subject of the voucher's first line opens, its subjects loaded. */
	private static Activity detailSubjects(AccountVoucherActivity voucher) throws Exception {
		line(voucher, 0).findViewById(R.id.av_journal_list_j_item_2_subject).performClick();
		// The picker is built from the captured intent, as with chooseSubject, and only returned
		// once it has loaded.
		Activity picker = Robolectric.buildActivity(SelectSubjectForAccount.class, next(voucher)).setup().get();
		await(() -> settled());
		return picker;
	}

	/** The name dialog of the subject list: types the name and confirms. */
	private static void addSubject(Activity picker, String name) {
		// The right button opens a dialog asking for the new subject's name.
		click(picker, R.id.right_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_email)).setText(name);
		// Confirming submits the name; the idle lets the resulting toast or list reload happen
		// before the caller checks.
		dialog.findViewById(R.id.confirm).performClick();
		idle();
	}

	/** 备用金 added under 库存现金 while choosing its detail subjects: stored at the stand-in, listed, ticked and returned. */
	@Test
	public void addDetailSubject() throws Exception {
		AccountVoucherActivity voucher = pick(summaries(accountant(), 1), "提取现金");
		Activity picker = detailSubjects(voucher);
		addSubject(picker, "备用金");
		ListView list = (ListView) picker.findViewById(R.id.list_detail);
		// 库存现金 had no detail subjects before, so one row means the new subject was added and
		// listed.
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals(picker.getString(R.string.add) + picker.getString(R.string.success), toast());
		// The new subject is stored with a code below 1001, the first detail code of its parent.
		Books.Subject added = Books.book(Accounts.users.get(MOBILE).organization).byCode("100101");
		assertEquals("备用金", added.name);
		assertEquals("备用金", ((SubjectBean) list.getAdapter().getItem(0)).getName());
		((android.widget.CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbx_subject_count)).setChecked(true);
		click(picker, R.id.btn_save);
		assertTrue(picker.isFinishing());
		// The ticked subjects come back as a serializable list under "detailSubjects", the extra
		// the voucher reads.
		List<?> chosen = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("detailSubjects");
		assertEquals("100101", ((SubjectBean) chosen.get(0)).getCode());
	}

	/** Checks: no name; a name already listed; nothing ticked. */
	@Test
	public void addDetailSubjectChecks() throws Exception {
		HomePageActivity home = accountant();
		// The detail subject 备用金 exists before the picker opens, so adding it again is refused as
		// a duplicate.
		Books.book(Accounts.users.get(MOBILE).organization).add("100101", "备用金", "1").status = 0;
		Activity picker = detailSubjects(pick(summaries(home, 1), "提取现金"));
		addSubject(picker, "");
		assertEquals(picker.getString(R.string.subject_name_not_null), toast());
		addSubject(picker, "备用金");
		assertEquals("科目已存在", toast());
		click(picker, R.id.btn_save);
		assertEquals("未选择科目", toast());
		// Still one row: the refused additions did not reach the list.
		assertEquals(1, ((ListView) picker.findViewById(R.id.list_detail)).getAdapter().getCount());
		// The book's size is unchanged by the refused additions, so nothing was stored.
		assertEquals(25, Books.book(Accounts.users.get(MOBILE).organization).subjects.size());
	}

	/** On a saved voucher: saving from the preview replaces it and reopens the summaries of its class. */
	@Test
	public void previewAndSaveEdit() throws Exception {
		HomePageActivity home = listed();
		Activity detail = detail(home, 2);
		click(detail, R.id.btn_edit);
		AccountVoucherActivity voucher = follow(detail);
		TextView code = (TextView) voucher.findViewById(R.id.accountvoucher_code);
		await(() -> "1".equals(code.getText().toString()));
		tap(line(voucher, 0).findViewById(R.id.av_journal_list_j_item_money_editor));
		calculate("800");
		tap(line(voucher, 1).findViewById(R.id.av_journal_list_d_item_money_editor));
		calculate("800");
		click(voucher, R.id.accountvoucher_preview_btn);
		Activity preview = follow(voucher);
		// The credit row shows an empty debit cell before its amount, so 银行存款 sits in the credit
		// column at 800.00.
		assertTrue(page(loaded(preview, R.id.accountvoucherpreview_webview)).contains("<td>银行存款</td><td></td><td>800.00</td>"));
		click(preview, R.id.accountvoucherpreview_save_btn);
		await(() -> preview.isFinishing());
		assertEquals("修改成功", toast());
		// After an edit the preview's save reopens the summary list instead of just closing.
		Intent summaries = next(preview);
		assertEquals(SelectSummaryActivity.class.getName(), summaries.getComponent().getClassName());
		// Class 1 is the class store gives every voucher's business, so the list reopens on that
		// class.
		assertEquals(1, summaries.getIntExtra("classify", 0));
		assertEquals("800.00", ledger().voucher("101").get("sumMoney").getAsString());
	}

	/** On a voucher with a stored photo: a new photo added, saved from the preview: both photos kept. */
	@Test
	public void previewAndSaveEditAddPhoto() throws Exception {
		// The preview is opened with both photos on screen, the stored one and the new one.
		AccountVoucherActivity voucher = editWithPhoto(listed());
		click(voucher, R.id.accountvoucher_preview_btn);
		Activity preview = follow(voucher);
		// Waiting for the page to load keeps the save from running before the preview has its
		// voucher.
		loaded(preview, R.id.accountvoucherpreview_webview);
		click(preview, R.id.accountvoucherpreview_save_btn);
		await(() -> preview.isFinishing());
		assertEquals("修改成功", toast());
		assertBothPhotos(ledger().voucher("101"));
	}
}
