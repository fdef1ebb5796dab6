/*
 * Drives an employee's reimbursement and loan bills through the real screens against the server
 * that AppTest starts and empties before each test. A test usually stores users, organization data
 * and bills in the backend tables first, since the screens fetch their data when they open, then
 * logs in, taps and types, and waits with await for answers. Finally it checks both the rows or
 * fields on screen and the stored Claims.Bill. The helpers chain as follows: form opens a new
 * form, openRow goes from the list to a bill's detail screen, openDraft goes on from there to the
 * edit form, and back hands a detail screen's result to the home so its list loads again.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.AccountSelectSummaryActivity;
import com.welnovo.cw.activity.BillDetailActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.HomePicPreviewActivity;
import com.welnovo.cw.activity.PicPreviewActivity;
import com.welnovo.cw.fragmnet.StaffHomePageFragment;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import backend.Accounts;
import backend.Claims;
import backend.People;
import backend.Projects;
import backend.Reasons;

/** An employee's reimbursement and loan bills. */
public class ClaimTest extends AppTest {

	/**
	 * The fragment now in the home's content frame; tests check its type to see which screen a
	 * menu tap or a save left showing.
	 */
	private static Fragment shown(HomePageActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** When the bill was made, as the lists show it. */
	private static String day(Claims.Bill bill) {
		// createTime holds epoch milliseconds as a string; this formats them to minutes in the
		// default time zone, the same way the list rows print the bill date.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(bill.createTime)));
	}

	/** The employee's home lists their bills of the tab's type, filtered by status. */
	@Test
	public void listBillsByStatus() throws Exception {
		// The employee's bills: a reimbursement draft, a reimbursement under review and a loan
		// under review; the boss's own bill belongs to another user and must not appear.
		Accounts.User me = storeEmployee();
		Accounts.User boss = approver("13800000002", "李四");
		String draft = day(storeBill(me, 0, 0, "120.5", boss));
		String reviewing = day(storeBill(me, 0, 1, "80", boss));
		storeBill(me, 1, 1, "1000", boss);
		storeBill(boss, 0, 1, "99", boss);
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		assertTrue(shown(home) instanceof StaffHomePageFragment);
		assertEquals("张三", ((TextView) home.findViewById(R.id.staff_home_user_name)).getText().toString());
		assertEquals("测试公司", ((TextView) home.findViewById(R.id.staff_home_company_name)).getText().toString());
		// The reimbursement tab shows two rows: the loan is on the other tab and the boss's bill
		// is not the employee's. Amounts print with two decimals, so "120.5" becomes 120.50.
		// "审批中1/1" comes from one approval step, and that step is active.
		await(() -> rows(home, R.id.staff_home_lv).size() == 2);
		assertEquals(Arrays.asList(
				"报销日期：" + reviewing + "|审批中1/1|类别：差旅费|金额：80.00|",
				"报销日期：" + draft + "|未提交|类别：差旅费|金额：120.50|"), rows(home, R.id.staff_home_lv));

		// The uncommitted filter keeps only status 0, so just the draft stays.
		click(home, R.id.staff_home_status_bar_uncommitted);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		assertTrue(rows(home, R.id.staff_home_lv).get(0).contains("未提交"));

		// Switches to the loan tab while the uncommitted filter still applies; the only loan is
		// under review, so the list empties until the filter is reset to all.
		click(home, R.id.title_group_right_btn);
		await(() -> rows(home, R.id.staff_home_lv).size() == 0);
		click(home, R.id.staff_home_status_bar_all);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		assertTrue(rows(home, R.id.staff_home_lv).get(0).startsWith("借款日期："));

		// the side menu's staff home again: a new one, on the reimbursement tab
		click(home, R.id.tvStaffHomePage);
		// Also waits for settled so the rows come from the new fragment's own answers and not from
		// the previous screen.
		await(() -> rows(home, R.id.staff_home_lv).size() == 2 && settled());
		assertTrue(rows(home, R.id.staff_home_lv).get(0).startsWith("报销日期："));
	}

	/** The organization's department, project and reasons, as set up there. */
	private static void setUpOrganization() {
		// Stored under organization id "1", the id that organization() gives the employee, so the
		// department, project and reason pickers list these entries.
		People.addDepartment("1", "销售部", null);
		Projects.add("1", "新店开业", null);
		Reasons.add("1", "办公用品");
		Reasons.add("1", "住宿费");
	}

	/** Opens the side menu's new-reimbursement (or new-loan) form; the form number and approvers arrived. */
	private HomePageActivity form(int menuItem) throws Exception {
		// The data must exist before logIn, because the screens ask for it as soon as they open.
		setUpOrganization();
		storeEmployee();
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		click(home, menuItem);
		// A filled form number and a present approvers grid mean both answers arrived; settled
		// means no progress dialog is still waiting for another one.
		await(() -> ((TextView) home.findViewById(R.id.expense_code)).getText().length() > 0
				&& home.findViewById(R.id.expenseAllPhoto) != null && settled());
		return home;
	}

	private static void pickCategory(Activity home) throws Exception {
		// This category name is not stored by setUpOrganization; it comes from the server's list
		// of the organization's categories.
		pick(home, R.id.expense_type, R.id.summaryList, R.id.tv_name, "支付管理费用");
	}

	private static void pickDepartment(Activity home) throws Exception {
		// The department and project names match the entries setUpOrganization stored.
		pick(home, R.id.expense_department, R.id.list_item, R.id.tv_department_list_item_name, "销售部");
	}

	private static void pickProject(Activity home) throws Exception {
		pick(home, R.id.expense_project, R.id.list_item, R.id.tv_project_name, "新店开业");
	}

	/** Takes a receipt photo with the camera from the form's add tile (the last); the photo's bytes. */
	private static byte[] takePhoto(Activity home) throws Exception {
		GridView photos = (GridView) home.findViewById(R.id.expense_photo);
		// The add tile is always the grid's last item, so its index is count - 1; with no photos
		// yet that is 0.
		int add = photos.getAdapter().getCount() - 1;
		photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add);
		// The add tile opens a popup menu, and its camera entry starts the camera for a result
		// with an output Uri.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.av_bottom_photo_menu_camera).performClick();
		IntentForResult take = shadowOf(home).getNextStartedActivityForResult();
		Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Stands in for the camera: writes a small 8x8 green PNG to the requested output path.
		// RESULT_OK then comes with null data, because a camera that was given an output Uri
		// writes the file and returns no data.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(home).receiveResult(take.intent, Activity.RESULT_OK, null);
		idle();
		// The bytes are read back from the file so the caller can compare them with what the
		// server later serves for the uploaded photo.
		return Files.readAllBytes(new File(output.getPath()).toPath());
	}

	/** Picks the first approver the stand-in offers. */
	private static void chooseApprover(Activity home) {
		GridView all = (GridView) home.findViewById(R.id.expenseAllPhoto);
		// Taps item 0 of the approver grid; these tests store exactly one approver, so that is the
		// one chosen.
		all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
	}

	/** A reimbursement with category, amount (in cents), department, project, remark, a photo and an approver, submitted. */
	@Test
	public void submitReimbursement() throws Exception {
		// Reports external storage as mounted before the form opens, for the camera output file
		// that takePhoto writes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Accounts.User boss = approver("13800000002", "李四");
		HomePageActivity home = form(R.id.expenseReimbursement);
		String code = ((TextView) home.findViewById(R.id.expense_code)).getText().toString();
		assertTrue(code.startsWith("BX"));
		pickCategory(home);
		// The amount is typed in cents: 12050 is saved as "120.5" (12050 / 100).
		type(home, R.id.expense_money, "12050");
		pickDepartment(home);
		pickProject(home);
		pick(home, R.id.expense_reason, R.id.select_reason, R.id.tv_reason_name, "住宿费");
		type(home, R.id.expense_remark, "上海出差");
		byte[] photo = takePhoto(home);
		chooseApprover(home);
		click(home, R.id.submit);
		// A successful submit returns the home to the staff list.
		await(() -> shown(home) instanceof StaffHomePageFragment && settled());

		assertEquals(1, Claims.bills.size());
		Claims.Bill bill = Claims.bills.values().iterator().next();
		assertEquals(code, bill.code);
		assertEquals(0, bill.type);
		// Status 1 means under review, and the first approval step (status 1) is the active one.
		assertEquals(1, bill.status);
		assertEquals("120.5", bill.money);
		assertEquals("支付管理费用", bill.accountingBusiness.get("name"));
		assertEquals("销售部", bill.departmentName);
		assertEquals("新店开业", bill.projectName);
		assertEquals("住宿费", bill.particularsMatter.get("name"));
		assertEquals("上海出差", bill.remark);
		assertEquals(boss.id, bill.approvalProcesses.get(0).userId);
		assertEquals(1, bill.approvalProcesses.get(0).status);
		// Fetching the stored URL from the server checks that the upload kept the exact bytes of
		// the photo written in takePhoto.
		try (InputStream in = new URL(bill.applicationFormPhotos.get(0).get("url")).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	/** The category picker closed before its refused lists arrive (no one is logged in) closes quietly. */
	@Test
	public void categoryPickerClosedEarly() throws Exception {
		// beforeAnswers holds the client thread, so the picker is destroyed before any answer is
		// handled. No one is logged in, so the answers are refusals; the null toast shows that no
		// message appeared after the screen was gone.
		beforeAnswers(() -> Robolectric.buildActivity(AccountSelectSummaryActivity.class).setup().pause().stop().destroy());
		assertEquals(null, toast());
	}

	/** Form checks, in the order the form makes them: photo, category, amount, department, project, approvers. */
	@Test
	public void reimbursementChecks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		approver("13800000002", "李四");
		HomePageActivity home = form(R.id.expenseReimbursement);
		// The first checks are passed with submit, the later ones with save. The messages come one
		// at a time in this order, so meeting one check shows the next.
		click(home, R.id.submit);
		assertEquals("照片凭证不能为空", toast());
		takePhoto(home);
		click(home, R.id.submit);
		assertEquals("类别不能为空", toast());
		pickCategory(home);
		click(home, R.id.save);
		assertEquals("金额不能为空", toast());
		type(home, R.id.expense_money, "500");
		click(home, R.id.save);
		assertEquals("部门不能为空", toast());
		pickDepartment(home);
		click(home, R.id.save);
		assertEquals("项目不能为空", toast());
		pickProject(home);
		click(home, R.id.save);
		assertEquals("请设置审批程序流", toast());
		// No check passed all the way, so nothing reached the server.
		assertTrue(Claims.bills.isEmpty());
	}

	/** From the employee's home, on its loan tab, a loan request (no photos) saved as a draft, which the tab then lists. */
	@Test
	public void saveLoanDraft() throws Exception {
		setUpOrganization();
		storeEmployee();
		Accounts.User boss = approver("13800000002", "李四");
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		// Switches to the loan tab; its bottom button starts the loan form as a separate activity,
		// unlike the side menu, which puts the form in the home's content.
		click(home, R.id.title_group_right_btn);
		await(AppTest::settled);
		click(home, R.id.staff_home_bottom_btn_borrow_money);
		Activity loan = follow(home);
		await(() -> ((TextView) loan.findViewById(R.id.expense_code)).getText().length() > 0
				&& loan.findViewById(R.id.expenseAllPhoto) != null);
		assertEquals(loan.getString(R.string.add_loan), ((TextView) loan.findViewById(R.id.title)).getText().toString());
		// A loan has no photo section.
		assertEquals(View.GONE, loan.findViewById(R.id.view_photo).getVisibility());
		String code = ((TextView) loan.findViewById(R.id.expense_code)).getText().toString();
		assertTrue(code.startsWith("JK"));
		pickCategory(loan);
		// 100000 cents is saved as "1000".
		type(loan, R.id.expense_money, "100000");
		pickDepartment(loan);
		pickProject(loan);
		chooseApprover(loan);
		click(loan, R.id.save);
		await(() -> loan.isFinishing());

		Claims.Bill bill = Claims.bills.values().iterator().next();
		assertEquals(code, bill.code);
		assertEquals(1, bill.type);
		// Saved, not submitted: status 0 and an inactive first step.
		assertEquals(0, bill.status);
		assertEquals("1000", bill.money);
		assertEquals("支付管理费用", bill.accountingBusiness.get("name"));
		assertEquals("销售部", bill.departmentName);
		assertEquals("新店开业", bill.projectName);
		assertEquals(boss.id, bill.approvalProcesses.get(0).userId);
		assertEquals(0, bill.approvalProcesses.get(0).status);
		assertTrue(bill.applicationFormPhotos.isEmpty());
		// Hands the loan form's result to the home, which makes the loan tab load again and list
		// the new draft.
		shadowOf(home).receiveResult(loan.getIntent(), shadowOf(loan).getResultCode(), shadowOf(loan).getResultIntent());
		await(() -> rows(home, R.id.staff_home_lv).size() == 1 && settled());
	}

	/** Taps the list row at index (below the pull-to-refresh header); the detail screen it opens, loaded. */
	private static BillDetailActivity openRow(HomePageActivity home, int listId, int index) throws Exception {
		ListView list = ((PullToRefreshListView) home.findViewById(listId)).getRefreshableView();
		// The ListView's adapter counts the pull-to-refresh header rows, so the data index is
		// offset by the header count; for example, with one header, row 0 is at position 1.
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		BillDetailActivity detail = follow(home);
		// A filled bill number means the detail answer arrived.
		await(() -> ((TextView) detail.findViewById(R.id.tv_number)).getText().length() > 0);
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A bill under review in detail: its fields, photo, and approvers with the first one's remark; it can be withdrawn only. */
	@Test
	public void viewBillDetail() throws Exception {
		Accounts.User me = storeEmployee();
		Accounts.User first = approver("13800000002", "李四");
		Accounts.User second = approver("13800000003", "王五");
		Claims.Bill bill = storeBill(me, 0, 1, "80", first, second);
		// The first approver has approved (status 2) with a remark and a time, and the second step
		// is active (status 1); this is the state the detail should draw.
		bill.approvalProcesses.get(0).status = 2;
		bill.approvalProcesses.get(0).description = "情况属实";
		bill.approvalProcesses.get(0).operationTime = String.valueOf(System.currentTimeMillis());
		bill.approvalProcesses.get(1).status = 1;
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		BillDetailActivity detail = openRow(home, R.id.staff_home_lv, 0);

		assertEquals(bill.code, text(detail, R.id.tv_number));
		assertEquals("差旅费", text(detail, R.id.tv_type));
		assertEquals("80", text(detail, R.id.tv_money));
		assertEquals("销售部", text(detail, R.id.tv_department));
		assertEquals("新店开业", text(detail, R.id.tv_project));
		assertEquals("出差", text(detail, R.id.edt_remarks));
		// storeBill gives a reimbursement one photo.
		assertEquals("1", text(detail, R.id.tv_photo_count));
		assertEquals("情况属实", text(detail, R.id.tv_description));
		Adapter approvers = ((AdapterView<?>) detail.findViewById(R.id.horizon_listview)).getAdapter();
		assertEquals(2, approvers.getCount());
		View step = approvers.getView(1, null, null);
		assertEquals("王五", ((TextView) step.findViewById(R.id.approval_name)).getText().toString());
		// Under review, the detail shows only the withdraw bar, not the modify bar.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_revoke).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom_modify).getVisibility());

		GridView photos = (GridView) detail.findViewById(R.id.gridview_photos);
		// Tapping a photo starts the preview, with every photo URL in the "urls" extra.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent preview = next(detail);
		assertEquals(HomePicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertArrayEquals(new String[] {bill.applicationFormPhotos.get(0).get("url")}, preview.getStringArrayExtra("urls"));
	}

	/** Without a bill to show. */
	@Test
	public void detailWithoutBill() throws Exception {
		storeEmployee();
		logIn(MOBILE, "secret");
		await(AppTest::settled);
		// Opened with an empty Intent, so there is no bill id to load.
		open(BillDetailActivity.class);
		assertEquals("页面数据加载失败!", toast());
	}

	/** The detail screen hands its result back to the list that opened it, as Android would. */
	private static void back(BillDetailActivity detail, HomePageActivity home) {
		// The home started the detail for a result; passing that result back is what makes the
		// home's list load again.
		shadowOf(home).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		idle();
	}

	/** A draft submitted from its detail screen goes to its first approver; the list shows it under review. */
	@Test
	public void submitDraft() throws Exception {
		Accounts.User me = storeEmployee();
		Claims.Bill bill = storeBill(me, 0, 0, "80", approver("13800000002", "李四"));
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		BillDetailActivity detail = openRow(home, R.id.staff_home_lv, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_modify).getVisibility());
		click(detail, R.id.btn_submit_approve);
		await(() -> detail.isFinishing());
		assertEquals("提交成功!", toast());
		assertEquals(1, bill.status);
		assertEquals(1, bill.approvalProcesses.get(0).status);
		// Submitting keeps the bill's photo.
		assertEquals(1, bill.applicationFormPhotos.size());
		back(detail, home);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1 && rows(home, R.id.staff_home_lv).get(0).contains("审批中1/1"));
	}

	/** A bill under review withdrawn: a draft again. */
	@Test
	public void withdrawBill() throws Exception {
		Accounts.User me = storeEmployee();
		Claims.Bill bill = storeBill(me, 1, 1, "1000", approver("13800000002", "李四"));
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		// The bill is a loan (type 1), so the loan tab is opened first.
		click(home, R.id.title_group_right_btn);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		BillDetailActivity detail = openRow(home, R.id.staff_home_lv, 0);
		click(detail, R.id.btn_revoke);
		await(() -> detail.isFinishing());
		assertEquals("撤回成功!", toast());
		assertEquals(0, bill.status);
		assertEquals(0, bill.approvalProcesses.get(0).status);
		back(detail, home);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1 && rows(home, R.id.staff_home_lv).get(0).contains("未提交"));
	}

	/** A draft deleted from its detail screen after confirming. */
	@Test
	public void deleteDraft() throws Exception {
		Accounts.User me = storeEmployee();
		storeBill(me, 0, 0, "80", approver("13800000002", "李四"));
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		BillDetailActivity detail = openRow(home, R.id.staff_home_lv, 0);
		// The right menu opens a confirm dialog, which uses the edit_email view for its message.
		click(detail, R.id.right_menu);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除吗?", ((TextView) confirm.findViewById(R.id.edit_email)).getText().toString());
		confirm.findViewById(R.id.confirm).performClick();
		await(() -> detail.isFinishing());
		assertEquals("删除成功!", toast());
		assertTrue(Claims.bills.isEmpty());
		back(detail, home);
		await(() -> rows(home, R.id.staff_home_lv).isEmpty() && settled());
	}

	/** Opens the only bill the list shows, a draft, and taps modify there: the edit form, loaded; and the detail screen. */
	private static Activity[] openDraft(HomePageActivity home) throws Exception {
		await(() -> rows(home, R.id.staff_home_lv).size() == 1);
		BillDetailActivity detail = openRow(home, R.id.staff_home_lv, 0);
		click(detail, R.id.btn_modify);
		// Both screens are returned, because saving the edit form also finishes the detail screen.
		Activity edit = follow(detail);
		await(() -> edit.findViewById(R.id.expenseAllPhoto) != null);
		return new Activity[] {edit, detail};
	}

	/** A draft opened for editing shows its fields; the changed amount and remark, a new photo and the ticket removed in the preview are saved on the same bill, its receipt and approver kept; the list shows the new amount. */
	@Test
	public void editDraft() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Accounts.User me = storeEmployee();
		Accounts.User boss = approver("13800000002", "李四");
		Claims.Bill bill = storeBill(me, 0, 0, "80", boss);
		String photo = bill.applicationFormPhotos.get(0).get("url");
		// A second photo whose URL is the first one with "receipt" replaced by "ticket", so the
		// two can be told apart after the edit.
		bill.applicationFormPhotos.add(Map.of("id", Claims.newId(), "url", photo.replace("receipt", "ticket")));
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		Activity[] screens = openDraft(home);
		Activity edit = screens[0];
		assertEquals(bill.code, text(edit, R.id.expense_code));
		assertEquals("差旅费", text(edit, R.id.expense_type));
		assertEquals("销售部", text(edit, R.id.expense_department));
		assertEquals("新店开业", text(edit, R.id.expense_project));
		assertEquals("出差", text(edit, R.id.expense_remark));
		assertEquals("2", text(edit, R.id.expense_photo_count));
		// "1人" counts the bill's one approver.
		assertEquals("1人", text(edit, R.id.select_count));
		// 9950 cents is saved as "99.5".
		type(edit, R.id.expense_money, "9950");
		type(edit, R.id.expense_remark, "出差补票");
		byte[] added = takePhoto(edit);
		// the ticket deleted in the preview, which gets the photos as a copy, as Android parcels them
		GridView photos = (GridView) edit.findViewById(R.id.expense_photo);
		// The photos are now receipt (0), ticket (1), the new photo and the add tile; tapping
		// index 1 opens the preview on the ticket.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		Intent request = next(edit);
		// The preview gets its extras as a parceled copy, so a deletion there reaches the form
		// only through the preview's result.
		Activity preview = parceled(PicPreviewActivity.class, request);
		click(preview, R.id.picpreview_del_btn);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picpreview_bottom_menu_del).performClick();
		click(preview, R.id.picpreview_goback_btn);
		shadowOf(edit).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		click(edit, R.id.save);
		await(() -> edit.isFinishing());
		assertTrue(screens[1].isFinishing());
		back((BillDetailActivity) screens[1], home);
		await(() -> rows(home, R.id.staff_home_lv).toString().contains("金额：99.50"));

		assertEquals(1, Claims.bills.size());
		assertEquals(0, bill.status);
		assertEquals("99.5", bill.money);
		assertEquals("出差补票", bill.remark);
		assertEquals("差旅费", bill.accountingBusiness.get("name"));
		assertEquals(boss.id, bill.approvalProcesses.get(0).userId);
		assertEquals(2, bill.applicationFormPhotos.size());
		// The receipt stays first and the new photo takes the ticket's place at index 1.
		assertEquals(photo, bill.applicationFormPhotos.get(0).get("url"));
		try (InputStream in = new URL(bill.applicationFormPhotos.get(1).get("url")).openStream()) {
			assertArrayEquals(added, in.readAllBytes());
		}
	}

	/** A draft with nine photos, opened for editing and saved, keeps all nine. */
	@Test
	public void editDraftKeepsNinePhotos() throws Exception {
		Claims.Bill bill = storeBill(storeEmployee(), 0, 0, "80", approver("13800000002", "李四"));
		String photo = bill.applicationFormPhotos.get(0).get("url");
		// Adds eight photos (i = 2 to 9) to the stored one, for nine in all.
		for (int i = 2; i <= 9; i++) {
			bill.applicationFormPhotos.add(Map.of("id", Claims.newId(), "url", photo.replace("receipt", "receipt" + i)));
		}
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		Activity edit = openDraft(home)[0];
		assertEquals("9", text(edit, R.id.expense_photo_count));
		click(edit, R.id.save);
		await(() -> edit.isFinishing());
		assertEquals(9, bill.applicationFormPhotos.size());
	}

	/** A loan draft (no photos) edited from the loan tab is saved, a loan still. */
	@Test
	public void editLoanDraft() throws Exception {
		Claims.Bill bill = storeBill(storeEmployee(), 1, 0, "1000", approver("13800000002", "李四"));
		HomePageActivity home = logIn(MOBILE, "secret");
		await(AppTest::settled);
		// The bill is a loan, so the loan tab must show before openDraft looks for its single row.
		click(home, R.id.title_group_right_btn);
		Activity edit = openDraft(home)[0];
		assertEquals(View.GONE, edit.findViewById(R.id.view_photo).getVisibility());
		// 150000 cents is saved as "1500".
		type(edit, R.id.expense_money, "150000");
		click(edit, R.id.save);
		await(() -> edit.isFinishing());
		assertEquals(1, bill.type);
		assertEquals("1500", bill.money);
		assertTrue(bill.applicationFormPhotos.isEmpty());
	}
}
