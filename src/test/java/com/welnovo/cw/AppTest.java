package com.welnovo.cw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.net.BaseRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.Accounts;
import backend.Books;
import backend.BossReports;
import backend.Claims;
import backend.Feedback;
import backend.HomeFeed;
import backend.Invitations;
import backend.Logs;
import backend.Organizations;
import backend.People;
import backend.Projects;
import backend.Reasons;
import backend.Reports;
import backend.StandInServer;
import backend.Vouchers;

/** Base of the job tests: the stand-in server up and empty, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String MOBILE = "13800000001";

	/**
	 * The thread of the app's one HTTP client. loopj runs requests on several threads that share
	 * one HttpContext, so a request could take up the connection another one had put there and
	 * released ("Connection has been shut down"); one thread runs them in turn.
	 */
	private static final ExecutorService CLIENT_THREAD = Executors.newSingleThreadExecutor();

	@Before
	public void startServer() throws Exception {
		new BaseRequestHelper() {
			{
				getClientInstance().setThreadPool(CLIENT_THREAD);
			}
		};
		StandInServer.start();
		Accounts.users.clear();
		Accounts.codes.clear();
		Accounts.tokens.clear();
		Reasons.byOrg.clear();
		Feedback.byOrg.clear();
		Projects.byOrg.clear();
		HomeFeed.byOrg.clear();
		Books.books.clear();
		Vouchers.ledgers.clear();
		Claims.clear();
		People.departments.clear();
		Invitations.links.clear();
		Invitations.messages.clear();
		Reports.mails.clear();
		Vouchers.calculations.clear();
		Organizations.byUser.clear();
		Logs.byOrg.clear();
		BossReports.combinations.clear();
	}

	/** Roles as the stand-in stores them: the one named is 1, the others 0. */
	protected static Map<String, Integer> role(String name) {
		Map<String, Integer> role = new HashMap<String, Integer>();
		for (String r : new String[] {"boss", "accounting", "employee", "admin"}) {
			role.put(r, r.equals(name) ? 1 : 0);
		}
		return role;
	}

	/** A complete organization, 测试公司, small-scale taxpayer, opening balances entered. */
	protected static Map<String, Object> organization() {
		Map<String, Object> org = new LinkedHashMap<String, Object>();
		org.put("id", "1");
		org.put("orgName", "测试公司");
		org.put("isCurrentUse", "1");
		org.put("isFull", 0);
		org.put("isBalance", 0);
		org.put("taxpayerType", 2);
		return org;
	}

	/** Logs in through the login screen; the home screen it opens. */
	protected static HomePageActivity logIn(String mobile, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username, mobile);
		type(login, R.id.password, password);
		click(login, R.id.submit);
		await(() -> login.isFinishing());
		HomePageActivity home = follow(login);
		idle();
		return home;
	}

	/** An accountant of 测试公司 (MOBILE, "secret") logs in. */
	protected static HomePageActivity accountant() throws Exception {
		Accounts.addUser(MOBILE, "secret", role("accounting")).organization = organization();
		return logIn(MOBILE, "secret");
	}

	/** An employee of 测试公司 (MOBILE, "secret"), stored, not logged in. */
	protected static Accounts.User storeEmployee() {
		Accounts.User user = Accounts.addUser(MOBILE, "secret", role("employee"));
		user.name = "张三";
		user.organization = organization();
		return user;
	}

	/** An employee of 测试公司 who approves reimbursements (authority 1) and loans (2), as the admin set them. */
	protected static Accounts.User approver(String mobile, String name) {
		Accounts.User user = Accounts.addUser(mobile, "secret", role("employee"));
		user.name = name;
		user.organization = organization();
		for (int type = 1; type <= 2; type++) {
			Map<String, Object> authority = new HashMap<String, Object>();
			authority.put("type", type);
			authority.put("maxMoney", "");
			user.authorities.add(authority);
		}
		return user;
	}

	/**
	 * A bill the owner made before (type 0 reimbursement, 1 loan; status 0 draft, 1 under review),
	 * sent to the approvers in order; a reimbursement has one photo. Its category (the
	 * organization's own summary, with two lines), department and project are stored where their pickers list them.
	 */
	protected static Claims.Bill storeBill(Accounts.User owner, int type, int status, String money, Accounts.User... approvers) {
		Claims.Bill bill = new Claims.Bill();
		bill.id = Claims.newId();
		bill.code = (type == 0 ? "BX" : "JK") + "20261214" + bill.id;
		bill.type = type;
		bill.status = status;
		bill.money = money;
		bill.createTime = String.valueOf(System.currentTimeMillis());
		bill.userId = owner.id;
		bill.userName = owner.name;
		bill.orgId = "1";
		bill.accountingBusiness = new HashMap<String, String>();
		Vouchers.Summary category = Vouchers.ledger(owner.organization).summary(type == 0 ? "差旅费" : "备用金", "1", "9", "6602:1", "1001:2");
		bill.accountingBusiness.put("id", category.id);
		bill.accountingBusiness.put("name", category.name);
		bill.departmentId = People.addDepartment("1", "销售部", null).id;
		bill.departmentName = "销售部";
		bill.projectId = Projects.add("1", "新店开业", null).id;
		bill.projectName = "新店开业";
		bill.remark = "出差";
		for (Accounts.User a : approvers) {
			Claims.Step step = new Claims.Step();
			step.id = Claims.newId();
			step.userId = a.id;
			step.userName = a.name;
			step.approvalProcessOrder = bill.approvalProcesses.size() + 1;
			step.status = status == 1 && bill.approvalProcesses.isEmpty() ? 1 : 0;
			bill.approvalProcesses.add(step);
		}
		if (type == 0) {
			Map<String, String> photo = new HashMap<String, String>();
			photo.put("id", Claims.newId());
			photo.put("url", "http://finance-app.example/files/receipt" + bill.id + ".png");
			bill.applicationFormPhotos.add(photo);
		}
		Claims.bills.put(bill.id, bill);
		return bill;
	}

	/** The rows a pull-to-refresh list shows: each row's four texts (top left, top right, bottom left, bottom right). */
	protected static List<String> rows(Activity activity, int listId) {
		ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int id : new int[] {R.id.staff_bill_left_top_txt, R.id.staff_bill_right_top_txt, R.id.staff_bill_left_bottom_txt, R.id.staff_bill_right_bottom_txt}) {
				TextView view = (TextView) row.findViewById(id);
				text.append(view.getVisibility() == View.VISIBLE ? view.getText() : "").append('|');
			}
			rows.add(text.toString());
		}
		return rows;
	}

	/** A voucher of MOBILE's organization as the app saves it: a debit and a credit line of the amount (a first-level or detail subject each). */
	protected static void voucher(String date, String summary, String debit, String credit, String money) {
		Map<String, Object> org = Accounts.users.get(MOBILE).organization;
		Books.Book book = Books.book(org);
		Vouchers.Ledger ledger = Vouchers.ledger(org);
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("id", String.valueOf(ledger.vouchers.size() + 100));
		v.put("code", String.valueOf(ledger.vouchers.size() + 1));
		v.put("occurDate", date);
		v.put("sumMoney", money);
		v.put("accountingBusinessName", summary);
		List<Object> lines = new ArrayList<Object>();
		String[] codes = {debit, credit};
		for (int i = 0; i < 2; i++) {
			// a detail subject's line names its first-level subject too
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			for (String code : new String[] {codes[i].substring(0, 4), codes[i]}) {
				Books.Subject s = book.byCode(code);
				Map<String, Object> subject = new LinkedHashMap<String, Object>();
				subject.put("id", s.id);
				subject.put("name", s.name);
				subject.put("code", s.code);
				subject.put("oldCode", s.code);
				line.put(code.length() == 4 ? "accountItemByMainAccountItem" : "accountItemByDetailAccountItem", subject);
			}
			line.put("direction", i + 1);
			line.put("money", money);
			lines.add(line);
		}
		v.put("accountVoucherItems", lines);
		ledger.vouchers.add(JsonParser.parseString(new Gson().toJson(v)).getAsJsonObject());
	}

	/** A page the stand-in serves, as the WebView would load it. */
	protected static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	/** Opens the screen that the given one started, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = next(from);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the steps while the client's one thread is held, so no answer arrives before they end; then lets the answers run. */
	protected static void beforeAnswers(Runnable steps) throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		CLIENT_THREAD.submit(() -> {
			hold.await();
			return null;
		});
		try {
			steps.run();
		} finally {
			hold.countDown();
		}
		CLIENT_THREAD.submit(() -> null).get();
		idle();
	}

	/** Puts another screen in the home's content at once, as a side-menu tap does, so the one shown before is detached. */
	protected static void switchTo(HomePageActivity home, Fragment other) {
		home.switchConent(other, "", 1);
		home.getSupportFragmentManager().executePendingTransactions();
	}

	/** Lets the main looper run until the condition holds (an answer from the server arrived). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(10);
		}
	}

	/** No progress dialog is showing: every request the screens sent was answered. */
	protected static boolean settled() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return false;
			}
		}
		return true;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Back on the home screen from a screen it started, as Android comes back: paused, the screen's
	 * result for the request (when it was started for one), resumed with its fragments.
	 */
	protected static void comeBack(Activity home, Intent request, Activity from) {
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(home);
		if (from != null) {
			shadowOf(home).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		}
		instrumentation.callActivityOnResume(home);
		ReflectionHelpers.callInstanceMethod(home, "onPostResume");
	}

	/** Opens the screen the request names with its extras as a copy, as Android parcels them (the screen may change what it gets). */
	protected static <T extends Activity> T parceled(Class<T> screen, Intent request) {
		Parcel parcel = Parcel.obtain();
		request.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T opened = Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		parcel.recycle();
		return opened;
	}

	/** Taps a row that opens a picker; there, once its list came, taps the row whose name view shows the name; the choice goes back to the screen. */
	protected static void pick(Activity home, int row, int listId, int nameId, String name) throws Exception {
		click(home, row);
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		Class<? extends Activity> cls = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity picker = Robolectric.buildActivity(cls, request.intent).setup().get();
		ListView list = (ListView) picker.findViewById(listId);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && settled());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) item.findViewById(nameId);
			if (name.equals(text.getText().toString())) {
				text.performClick();
				list.performItemClick(item, i, i);
			}
		}
		shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}
}
