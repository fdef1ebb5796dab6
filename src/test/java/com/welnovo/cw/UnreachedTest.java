/*
 * Drives app screens straight from the test, as their callers would, and checks both the UI and
 * the backend stores the screens read and write. Most tests first seed the stores (Accounts,
 * Projects, People, Books, Vouchers, BossReports), then log in or open a screen, and wait with
 * settled() after each step that calls the backend. When one screen starts another, the test takes
 * the recorded intent with next(...) or follow(...), builds the target itself when needed, and
 * hands its result back with receiveResult. Helpers read list rows through their adapters, and
 * combination writes amoeba combinations directly for the chart and limit tests.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.BossSelectReportDateActivity;
import com.welnovo.cw.activity.ContactSelectDepartmentActivity;
import com.welnovo.cw.activity.AddCompanyActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.IncesteTimeActivity;
import com.welnovo.cw.activity.ProjectInfoActivity;
import com.welnovo.cw.activity.ProjectMemberDetailActivity;
import com.welnovo.cw.activity.ProjectMemberFor3Activity;
import com.welnovo.cw.fragmnet.ProjectManageNewFragment;
import com.welnovo.cw.adapter.NewSelectSubjectListAdapter;
import com.welnovo.cw.response.SelectSubjectResponse;
import android.support.v4.app.Fragment;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.fragmnet.ChangeCompanyFragment;
import com.welnovo.cw.fragmnet.ProgectManagerfor3Fragment;
import com.welnovo.cw.fragmnet.ProgectParticipatefor3Fragment;
import com.welnovo.cw.activity.AmbChartActivity;
import com.welnovo.cw.fragmnet.AmbConditionFragment;
import com.mobeta.android.dslv.DragSortListView;
import android.widget.LinearLayout;
import android.widget.Switch;
import com.google.gson.JsonObject;
import backend.BossReports;
import com.welnovo.cw.activity.ExpandingSubjectActivity;
import backend.Books;
import com.welnovo.cw.activity.InvitationActivity;
import com.welnovo.cw.activity.StatementsSelectTimeActivity;
import com.welnovo.uguan.cw.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import antistatic.spinnerwheel.AbstractWheel;
import backend.Accounts;
import backend.Invitations;
import backend.Organizations;
import backend.People;
import backend.Projects;
import backend.Vouchers;

/** Screens nothing in the app starts, opened as their would-be callers would. */
public class UnreachedTest extends AppTest {

	/** Turning the period wheel to the third quarter and tapping it hands that quarter back (101). */
	@Test
	public void bossPeriodWheel() throws Exception {
		// Opened with no extras. The test sets the wheel position and the month buttons itself
		// before tapping.
		BossSelectReportDateActivity boss = open(BossSelectReportDateActivity.class);
		AbstractWheel months = (AbstractWheel) boss.findViewById(R.id.ampm_bottom);
		// After item 11 and one tap on the next-month button, the side labels must read 9月 and
		// 10月. That pins the wheel to the third quarter asserted below.
		months.setCurrentItem(11);
		click(boss, R.id.tv_next_month);
		assertEquals("9月", ((TextView) boss.findViewById(R.id.tv_previous_month)).getText().toString());
		assertEquals("10月", ((TextView) boss.findViewById(R.id.tv_next_month)).getText().toString());
		// A down and an up at the same point 50 ms apart form a tap at the wheel's centre. That
		// tap is what confirms the current item and ends the screen.
		long now = SystemClock.uptimeMillis();
		float x = months.getWidth() / 2f, y = months.getHeight() / 2f;
		months.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		months.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// The expected dates use the current year from Calendar, so the third quarter is always
		// July 1 to September 30 of the year the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		ShadowActivity shadow = shadowOf(boss);
		assertTrue(boss.isFinishing());
		assertEquals(101, shadow.getResultCode());
		assertEquals(year + "-07-01", shadow.getResultIntent().getStringExtra("startTime"));
		assertEquals(year + "-09-30", shadow.getResultIntent().getStringExtra("endTime"));
	}

	/** The search button picks a period of one's own; its dates come back to the caller (101). */
	@Test
	public void bossCustomPeriod() throws Exception {
		BossSelectReportDateActivity boss = open(BossSelectReportDateActivity.class);
		click(boss, R.id.right_btn);
		// Robolectric only records the intent that the search button starts, so the picker is
		// built from that same intent to get its extras.
		Intent intent = next(boss);
		StatementsSelectTimeActivity time = Robolectric.buildActivity(StatementsSelectTimeActivity.class, intent).setup().get();
		type(time, R.id.tv_start_date, "2026-03-01");
		// An end before the start must be refused with a toast, and the picker stays open for the
		// next attempt.
		type(time, R.id.tv_end_date, "2026-02-01");
		click(time, R.id.btn_confirm);
		assertEquals("开始日期不能晚于结束日期", toast());
		type(time, R.id.tv_end_date, "2026-05-31");
		click(time, R.id.btn_confirm);
		assertTrue(time.isFinishing());
		// The picker returns 200. Passing that result to the report-date screen makes it finish
		// with 101 and the picker's two dates unchanged.
		assertEquals(200, shadowOf(time).getResultCode());
		shadowOf(boss).receiveResult(intent, 200, shadowOf(time).getResultIntent());
		idle();
		assertTrue(boss.isFinishing());
		assertEquals(101, shadowOf(boss).getResultCode());
		assertEquals("2026-03-01", shadowOf(boss).getResultIntent().getStringExtra("startTime"));
		assertEquals("2026-05-31", shadowOf(boss).getResultIntent().getStringExtra("endTime"));
	}

	/** My invitation QR shows; without WeChat only a hint, with it the link goes to friends and to Moments in my name. */
	@Test
	public void myInvitation() throws Exception {
		storeEmployee();
		logIn(MOBILE, "secret");
		// Requests sent earlier would shift the get(0)/get(1) indexes read below, so the recorded
		// list is emptied first.
		StandInWXAPI.clearSentRequests();
		InvitationActivity invitation = open(InvitationActivity.class);
		ImageView code = (ImageView) invitation.findViewById(R.id.mIvQRCode);
		// The QR image is made in the background, and the drawable only becomes a BitmapDrawable
		// once it is ready.
		await(() -> code.getDrawable() instanceof BitmapDrawable);
		// No package named com.tencent.mm is installed yet, so sharing must stop at the hint toast
		// and send nothing.
		click(invitation, R.id.btn_share_friends);
		assertEquals("您手机上没有安装微信，请下载", toast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering a PackageInfo with the WeChat package name through the shadow package
		// manager is enough for the app to treat WeChat as installed.
		shadowOf(invitation.getPackageManager()).installPackage(weChat);
		click(invitation, R.id.btn_share_friends);
		click(invitation, R.id.btn_share_circle);
		// Requests are recorded in send order: index 0 comes from the friends button (session
		// scene) and index 1 from the circle button (timeline scene).
		SendMessageToWX.Req friends = (SendMessageToWX.Req) StandInWXAPI.getSentRequests().get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
		assertEquals("张三邀请您加入公司财务管理", friends.message.title);
		String url = ((WXWebpageObject) friends.message.mediaObject).webpageUrl;
		// The shared link is the invitation_url string plus the request's transaction value, so
		// each share carries its own id.
		assertEquals(invitation.getString(R.string.invitation_url) + friends.transaction, url);
		// The page behind the link must name the inviter's organization, 测试公司.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("邀请您加入测试公司"));
		}
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) StandInWXAPI.getSentRequests().get(1)).scene);
	}

	/** A project manager (authority 3) of 测试公司 logs in; the v2 project list (state 1 shown first) on the home screen. */
	private static HomePageActivity projectManager() throws Exception {
		// The authority has to be added before logIn so that the logged-in session carries type 3.
		Accounts.User user = storeEmployee();
		Map<String, Object> authority = new HashMap<String, Object>();
		authority.put("type", 3);
		user.authorities.add(authority);
		HomePageActivity home = logIn(MOBILE, "secret");
		// The v2 manager list is placed in the home content directly through switchConent, with
		// the same title and mode a menu entry would use.
		home.switchConent(new ProgectManagerfor3Fragment(), "项目管理", 1);
		idle();
		await(() -> settled());
		return home;
	}

	/** The names in the project list the home screen shows. */
	private static List<String> projectNames(HomePageActivity home) {
		// getView(i, null, list) inflates each row fresh, so names are read even for rows that are
		// not laid out on screen.
		ListView list = (ListView) home.findViewById(R.id.projectList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_project_name)).getText().toString());
		}
		return names;
	}

	/** A new project under way with a budget; opened from the list it shows them and gets a department. */
	@Test
	public void projectsV2() throws Exception {
		// The department is seeded first, so the department picker later shows exactly one row.
		Projects.add("1", "新店开业", null);
		People.Department finance = People.addDepartment("1", "财务部", null);
		HomePageActivity home = projectManager();
		// At first the list shows only the existing project, under the state the list opens with.
		assertEquals(List.of("新店开业"), projectNames(home));
		click(home, R.id.right_menu);
		ProjectInfoActivity create = follow(home);
		type(create, R.id.projectInfoName, "仓库改造");
		type(create, R.id.parentMoney, "50000");
		click(create, R.id.projectStatus);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView states = (ListView) menu.getContentView().findViewById(R.id.menu_popup_window_list);
		// Row 2 of the status menu is the state that later shows as 进行中 and is stored as 3.
		states.performItemClick(null, 2, 2);
		click(create, R.id.saveInfo);
		await(() -> create.isFinishing());
		assertEquals("保存成功", toast());
		((RadioButton) home.findViewById(R.id.RbRunning)).setChecked(true);
		await(() -> settled() && projectNames(home).equals(List.of("仓库改造")));
		// Index 1 is the project saved here, because 新店开业 was added first.
		Projects.Project saved = Projects.byOrg.get("1").get(1);
		// A member with leader 0 is listed among the leaders, so the info screen should show one
		// member, 张三.
		Projects.addMember(saved, Accounts.users.get(MOBILE).id).leader = 0;
		ListView list = (ListView) home.findViewById(R.id.projectList);
		list.performItemClick(null, 0, 0);
		ProjectInfoActivity info = follow(home);
		await(() -> settled());
		assertEquals("1人", ((TextView) info.findViewById(R.id.projectMember)).getText().toString());
		GridView leaders = (GridView) info.findViewById(R.id.projectIsLeader);
		assertEquals("张三", ((TextView) leaders.getAdapter().getView(0, null, leaders).findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("¥50000", ((TextView) info.findViewById(R.id.parentMoney)).getText().toString());
		assertEquals("进行中", ((TextView) info.findViewById(R.id.projectStatus)).getText().toString());
		click(info, R.id.correlationDepartment);
		Intent pick = next(info);
		// The department picker is built from the intent the info screen started, and its
		// selection is passed back under result code 20.
		ContactSelectDepartmentActivity departments = Robolectric.buildActivity(ContactSelectDepartmentActivity.class, pick).setup().get();
		ListView rows = (ListView) departments.findViewById(R.id.list_item);
		await(() -> settled() && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		click(departments, R.id.btn_save);
		shadowOf(info).receiveResult(pick, 20, shadowOf(departments).getResultIntent());
		await(() -> "关联部门成功".equals(toast()) && settled());
		// Linking stores the department's id on the project, and the info screen then lists the
		// department by name.
		assertEquals(List.of(finance.id), saved.departments);
		GridView linked = (GridView) info.findViewById(R.id.departmentList);
		assertEquals("财务部", ((TextView) linked.getAdapter().getView(0, null, linked).findViewById(R.id.tv_department_name)).getText().toString());
		// Saving the edit renames the project and keeps the budget and state chosen at creation,
		// 50000 and 3.
		type(info, R.id.projectInfoName, "仓库扩建");
		click(info, R.id.saveInfo);
		await(() -> info.isFinishing());
		assertEquals("仓库扩建", saved.name);
		assertEquals("50000", saved.money);
		assertEquals(3, saved.state);
	}

	/** A project needs a name (checked on the phone) that no other project at its level has (checked by the stand-in). */
	@Test
	public void projectV2Checks() throws Exception {
		Projects.add("1", "新店开业", null);
		HomePageActivity home = projectManager();
		click(home, R.id.right_menu);
		ProjectInfoActivity create = follow(home);
		// The empty name is refused on the phone, so the toast is there at once with no wait.
		click(create, R.id.saveInfo);
		assertEquals("项目名称不能为空", toast());
		type(create, R.id.projectInfoName, "新店开业");
		// The duplicate name is only refused after the backend answers, so the toast is awaited.
		// The store still holds the single project afterwards.
		click(create, R.id.saveInfo);
		await(() -> "项目名已存在!".equals(toast()));
		assertEquals(1, Projects.byOrg.get("1").size());
	}

	/** The manager deletes a project from the v2 list that offers delete (ProjectManageNewFragment); it leaves the stand-in and the list. */
	@Test
	public void deleteProjectV2() throws Exception {
		Projects.add("1", "新店开业", null);
		Projects.add("1", "仓库改造", null);
		HomePageActivity home = projectManager();
		// This list replaces the one projectManager opened, and it is the one with a long-press
		// delete popup.
		home.switchConent(new ProjectManageNewFragment(), "项目管理", 1);
		idle();
		ListView list = (ListView) home.findViewById(R.id.list_item);
		await(() -> settled() && list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is 仓库改造 (the second project added), so 新店开业 is the one left.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		await(() -> settled() && list.getAdapter().getCount() == 1);
		assertEquals("新店开业", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_project_name)).getText().toString());
		assertEquals(1, Projects.byOrg.get("1").size());
		// the other deleted, and the screen left before the answer arrives
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// The delete is clicked and the fragment is replaced inside beforeAnswers, so the answer
		// comes after the list has gone. The toast and the removal must still happen.
		beforeAnswers(() -> {
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
			switchTo(home, new Fragment());
		});
		assertEquals("删除成功", toast());
		assertTrue(Projects.byOrg.get("1").isEmpty());
	}

	/** The new subject picker's list binds a row: code and name, and the side. */
	@Test
	public void newSubjectRows() {
		// Datas is an inner class, so it needs an enclosing SelectSubjectResponse instance.
		SelectSubjectResponse.Datas subject = new SelectSubjectResponse().new Datas();
		subject.setCode("1001");
		subject.setName("库存现金");
		subject.setDirection("1");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// Only the context, the one-item list and the flag true matter for this row. The other
		// constructor arguments are left empty or zero.
		View row = new NewSelectSubjectListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(subject)), true, 0, "", "", "", 0).getView(0, null, list);
		// The row joins code and name with two spaces, and direction "1" shows as 借.
		assertEquals("1001  库存现金", ((TextView) row.findViewById(R.id.et_subject_name)).getText().toString());
		assertEquals("借", ((TextView) row.findViewById(R.id.tv_subject_type)).getText().toString());
	}

	/** My projects only; the row's switch starts and stops my time; the project's time records add up. */
	@Test
	public void myProjectTime() throws Exception {
		Accounts.User me = storeEmployee();
		Projects.Project shop = Projects.add("1", "新店开业", null);
		long now = System.currentTimeMillis();
		// A record is an array whose [1] and [2] are start and end in milliseconds. This one runs
		// from 150 to 30 minutes ago, 120 minutes in all, which is the 2小时 expected at the end.
		Projects.addMember(shop, me.id).records.add(new String[] {"90", String.valueOf(now - 150 * 60000), String.valueOf(now - 30 * 60000)});
		// 仓库改造 has no member, so the participant list must leave it out.
		Projects.add("1", "仓库改造", null);
		HomePageActivity home = logIn(MOBILE, "secret");
		home.switchConent(new ProgectParticipatefor3Fragment(), "我的项目", 1);
		idle();
		await(() -> settled());
		assertEquals(List.of("新店开业"), projectNames(home));
		ListView list = (ListView) home.findViewById(R.id.projectList);
		// The switch is taken from a freshly inflated row. Clicking it must reach the backend
		// through the listener the adapter sets in getView.
		CheckBox timing = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbx_project_timing);
		timing.performClick();
		await(() -> "项目计时开启".equals(toast()));
		((RadioButton) home.findViewById(R.id.RbEnd)).setChecked(true);
		// The ended filter holds none of my projects and hides the list. Switching back must
		// reload it with the timer still shown as running.
		await(() -> settled() && list.getVisibility() == View.GONE);
		((RadioButton) home.findViewById(R.id.RbNegotiate)).setChecked(true);
		await(() -> settled() && list.getVisibility() == View.VISIBLE);
		// The row is read again because the list was rebuilt. Its checked state comes from the
		// backend and not from the earlier view.
		timing = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbx_project_timing);
		assertTrue(timing.isChecked());
		timing.performClick();
		await(() -> "项目计时停止".equals(toast()));
		// Starting the timer added a second record and stopping it filled in that record's end,
		// [2].
		assertEquals(2, shop.members.get(0).records.size());
		assertTrue(!shop.members.get(0).records.get(1)[2].isEmpty());
		list.performItemClick(null, 0, 0);
		IncesteTimeActivity time = follow(home);
		TextView total = (TextView) time.findViewById(R.id.allInvestTime);
		await(() -> total.getText().length() > 0);
		// The second record lasted only moments, so the total stays at the 120 minutes of the
		// first, shown as 2小时. The detail list has one row per record.
		assertEquals("2小时", total.getText().toString());
		assertEquals(2, ((ListView) time.findViewById(R.id.investeDetail)).getAdapter().getCount());
	}

	/** The member detail screen as the manager opens it: the (only) project's row, its member count, the member's row. */
	private static ProjectMemberDetailActivity memberDetail(HomePageActivity home) throws Exception {
		((ListView) home.findViewById(R.id.projectList)).performItemClick(null, 0, 0);
		// The project list must hold a single project, because row 0 is opened without checking
		// which project it is.
		ProjectInfoActivity info = follow(home);
		await(() -> settled());
		click(info, R.id.projectMember);
		ProjectMemberFor3Activity members = follow(info);
		ListView rows = (ListView) members.findViewById(R.id.list_item);
		// The member list is awaited until it shows exactly one row, the member the test added.
		await(() -> settled() && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		return follow(members);
	}

	/** The manager raises a member's weight, makes him the person in charge and adds a time record. */
	@Test
	public void memberDetail() throws Exception {
		Projects.Project shop = Projects.add("1", "新店开业", null);
		HomePageActivity home = projectManager();
		// The member is added after the manager's login. The member screens are still opened
		// later, so the backend data is current when they load.
		Accounts.User li = Accounts.addUser("13800000002", "secret", role("employee"));
		li.name = "李四";
		li.organization = organization();
		Projects.Member member = Projects.addMember(shop, li.id);
		member.weight = "20";
		member.weightStatus = 0;
		// This record's end must survive the save untouched, which the test checks below.
		member.records.add(new String[] {"90", "1796090400000", "1796097600000"});
		ProjectMemberDetailActivity detail = memberDetail(home);
		assertEquals("李四", ((TextView) detail.findViewById(R.id.memberName)).getText().toString());
		// One tap on the right arrow raises the weight by one point, from 20 to 21%.
		click(detail, R.id.weightRight);
		assertEquals("21%", ((TextView) detail.findViewById(R.id.weightValue)).getText().toString());
		((CheckBox) detail.findViewById(R.id.memberLeader)).setChecked(true);
		// Adding a time puts a new row at index 1, after the existing record.
		click(detail, R.id.addTime);
		ListView times = (ListView) detail.findViewById(R.id.times);
		times.getAdapter().getView(1, null, times).findViewById(R.id.tv_join_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is December. Confirming the date opens the time
		// dialog next.
		date.updateDate(2026, 11, 10);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		click(detail, R.id.right_menu);
		await(() -> detail.isFinishing());
		assertEquals("保存成功", toast());
		assertEquals("21", member.weight);
		assertEquals(0, member.leader);
		assertEquals(2, member.records.size());
		assertEquals("1796097600000", member.records.get(0)[2]);
		// The new record's start is the picked 2026-12-10 09:30, read in the default time zone as
		// the app reads it.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-10 09:30").getTime(), Long.parseLong(member.records.get(1)[1]));
	}

	/** The weight stays within 0% and 100%, and is typed as a number. */
	@Test
	public void memberWeightChecks() throws Exception {
		Projects.Project shop = Projects.add("1", "新店开业", null);
		HomePageActivity home = projectManager();
		// The member's user id is "1". No user is set up for it, because only the weight is
		// tested.
		Projects.Member member = Projects.addMember(shop, "1");
		member.weight = "100";
		member.weightStatus = 0;
		ProjectMemberDetailActivity detail = memberDetail(home);
		// At 100% the right arrow is refused and the weight does not change.
		click(detail, R.id.weightRight);
		assertEquals("权重不能大于100%", toast());
		click(detail, R.id.weightValue);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_email)).setText("五十");
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("只需要输入数字", toast());
		((TextView) dialog.findViewById(R.id.edit_email)).setText("0");
		dialog.findViewById(R.id.confirm).performClick();
		// After 0 is typed in, the minus button is refused, and the value stays at 0%.
		click(detail, R.id.weightMinus);
		assertEquals("权重不能小于0%", toast());
		assertEquals("0%", ((TextView) detail.findViewById(R.id.weightValue)).getText().toString());
	}

	/** The organizations the company list shows: name, and "*" for the one in use. */
	private static List<String> companies(HomePageActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_change_company_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The marker view is visible only for the organization in use, which gets a "*".
			names.add(((TextView) row.findViewById(R.id.tv_company_name)).getText()
					+ (row.findViewById(R.id.tv_company_current).getVisibility() == View.VISIBLE ? "*" : ""));
		}
		return names;
	}

	/** The accountant adds 分公司, switches to it (home opens again) and deletes 测试公司, no longer in use. */
	@Test
	public void companies() throws Exception {
		// An accountant can add and delete organizations; the organization helper gives this user
		// 测试公司 with id "1".
		Accounts.User user = Accounts.addUser(MOBILE, "secret", role("accounting"));
		user.organization = organization();
		HomePageActivity home = logIn(MOBILE, "secret");
		home.switchConent(new ChangeCompanyFragment(), "切换组织", 1);
		idle();
		await(() -> settled());
		assertEquals(List.of("测试公司*"), companies(home));
		click(home, R.id.right_menu);
		Intent add = next(home);
		AddCompanyActivity company = Robolectric.buildActivity(AddCompanyActivity.class, add).setup().get();
		type(company, R.id.edt_org_name, "分公司");
		click(company, R.id.btn_save);
		await(() -> company.isFinishing());
		// The add screen's own result code and data are passed back. On that result the list
		// reloads with the new organization, which is now the one in use.
		shadowOf(home).receiveResult(add, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
		await(() -> settled() && companies(home).size() == 2);
		assertEquals(List.of("测试公司", "分公司*"), companies(home));
		ListView list = (ListView) home.findViewById(R.id.lv_change_company_list);
		// The enter button on 测试公司's row switches to it and starts an activity, which is awaited
		// through next(home).
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_company_enter).performClick();
		await(() -> next(home) != null);
		assertEquals("1", user.organization.get("id"));
		// The switch changes both the backend user's organization and the organization stored in
		// the session.
		assertEquals("测试公司", new UserSession().getDatas(home).getOrganization().getOrgName());
		await(() -> settled());
		// Row 1 is 分公司, which is no longer in use, so it can be deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		await(() -> "删除成功".equals(toast()) && settled());
		assertEquals(List.of("测试公司*"), companies(home));
		assertEquals(1, Organizations.byUser.get(user.id).size());
	}

	/** The subject tree shows; saving with none picked is refused; two picked become attention items (102 back). */
	@Test
	public void attentionSubjects() throws Exception {
		accountant();
		// The book belongs to the accountant's organization, and the list is expected to show
		// every one of its subjects.
		Books.Book book = Books.book(Accounts.users.get(MOBILE).organization);
		ExpandingSubjectActivity subjects = open(ExpandingSubjectActivity.class);
		assertEquals("选择报表", ((TextView) subjects.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) subjects.findViewById(R.id.list_item);
		await(() -> settled() && list.getAdapter().getCount() == book.subjects.size());
		assertEquals("1001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_subject_code)).getText().toString());
		// Saving with nothing picked is refused on the phone with a toast.
		click(subjects, R.id.btn_save);
		assertEquals("请选择科目", toast());
		// Rows 0 and 1 are subjects 1001 and 1002. Saving marks just those two for attention, 1122
		// stays unmarked, and the screen finishes with 102.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		click(subjects, R.id.btn_save);
		await(() -> subjects.isFinishing());
		assertEquals(102, shadowOf(subjects).getResultCode());
		assertTrue(book.byCode("1001").attention && book.byCode("1002").attention && !book.byCode("1122").attention);
	}

	/** The amoeba query screen in the home screen's content, as a menu entry would put it there. */
	private static HomePageActivity amoeba(HomePageActivity home) throws Exception {
		// Each call swaps in a fresh fragment, which loads the saved combinations again.
		// amoebaChecks relies on that after storing four.
		home.switchConent(new AmbConditionFragment(), "阿米巴分析", 1);
		idle();
		await(() -> settled());
		return home;
	}

	/** The saved combinations as the list shows them: title|dates|conditions. */
	private static List<String> combinations(HomePageActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_amb_condition_combination);
		List<String> rows = new ArrayList<String>();
		// The list has no adapter until the first load, so the loop also checks for null and then
		// gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_combination_title)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_combination_time)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.tv_combination_content)).getText());
		}
		return rows;
	}

	/** Switches the condition row at pos on; the picker it starts. */
	private static Intent condition(HomePageActivity home, int pos) {
		ListView rows = (ListView) home.findViewById(R.id.dslv_amb_condition_condition);
		((Switch) rows.getAdapter().getView(pos, null, rows).findViewById(R.id.sw_condition_switch)).setChecked(true);
		idle();
		return next(home);
	}

	/** A combination of a department and two subjects (dragged first) over a period is saved and listed, then deleted. */
	@Test
	public void amoebaCombinations() throws Exception {
		// Seeded so the department picker shows exactly one row, 销售部.
		People.Department sales = People.addDepartment("1", "销售部", null);
		HomePageActivity home = amoeba(accountant());
		assertEquals(List.of(), combinations(home));
		// Row 0 is the department condition and row 3 the subject condition. Each picker is built
		// from the intent its switch started, and its result is passed back.
		Intent pick = condition(home, 0);
		ContactSelectDepartmentActivity departments = Robolectric.buildActivity(ContactSelectDepartmentActivity.class, pick).setup().get();
		ListView rows = (ListView) departments.findViewById(R.id.list_item);
		await(() -> settled() && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		click(departments, R.id.btn_save);
		shadowOf(home).receiveResult(pick, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
		pick = condition(home, 3);
		ExpandingSubjectActivity subjects = Robolectric.buildActivity(ExpandingSubjectActivity.class, pick).setup().get();
		ListView list = (ListView) subjects.findViewById(R.id.list_item);
		await(() -> settled() && list.getAdapter().getCount() > 2);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		click(subjects, R.id.btn_save);
		shadowOf(home).receiveResult(pick, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
		idle();
		// the subject row dragged to the top, as the list's drop reports it
		java.lang.reflect.Field drop = AmbConditionFragment.class.getDeclaredField("dropListener");
		drop.setAccessible(true);
		((DragSortListView.DropListener) drop.get(home.getSupportFragmentManager().findFragmentById(R.id.content_frame))).drop(3, 0);
		type(home, R.id.tv_amb_condition_starttime, "2026-01-01");
		type(home, R.id.tv_amb_condition_endtime, "2026-12-31");
		click(home, R.id.tv_amb_condition_save);
		await(() -> settled() && combinations(home).size() == 1);
		// The move puts subjects ahead of departments both in the shown text and in
		// conditionResultType, 4 then 2.
		assertEquals(List.of("组合1|2026-01-01 至 2026-12-31|科目：库存现金，银行存款\n部门：销售部"), combinations(home));
		// The first combination of organization "1" is the one saved just now, so the store's
		// fields can be compared with the picks.
		JsonObject saved = BossReports.combinations.get("1").get(0);
		assertEquals(sales.id, saved.get("departmentIds").getAsString());
		assertEquals("1001,1002", saved.get("accountItemCodes").getAsString());
		assertEquals("4,2", saved.get("conditionResultType").getAsString());
		ListView saves = (ListView) home.findViewById(R.id.lv_amb_condition_combination);
		// The clear button on the row deletes the combination from both the list and the store.
		saves.getAdapter().getView(0, null, saves).findViewById(R.id.tv_combination_clear).performClick();
		await(() -> settled() && combinations(home).isEmpty());
		assertTrue(BossReports.combinations.get("1").isEmpty());
	}

	/** Querying needs a combination; saving needs a condition, each switched-on one picked, and at most four combinations. */
	@Test
	public void amoebaChecks() throws Exception {
		HomePageActivity home = amoeba(accountant());
		// With no combination saved, querying is refused first.
		click(home, R.id.btn_amb_condition_start);
		assertEquals("组合不能为空", toast());
		click(home, R.id.tv_amb_condition_save);
		assertEquals("至少选择一个条件", toast());
		// The condition at row 1 is switched on but its picker never returns, so saving asks for a
		// selection.
		condition(home, 1);
		click(home, R.id.tv_amb_condition_save);
		assertEquals("请选择项目", toast());
		for (int i = 0; i < 4; i++) {
			// Four combinations are written straight to the store. Saving a fifth must be refused
			// and leave the count at four.
			combination("2", "2026-01-01", "2026-12-31");
		}
		// The fragment is reopened so that it reads the four stored combinations.
		amoeba(home);
		click(home, R.id.tv_amb_condition_save);
		assertEquals("保存组合数量不能超过四个", toast());
		assertEquals(4, BossReports.combinations.get("1").size());
	}

	/** A combination stored for 测试公司 as the app saves it: departments 销售部 and 管理部, then the conditions' types in order (2 department, 4 subject). */
	private static JsonObject combination(String types, String start, String end) {
		JsonObject c = new JsonObject();
		// Ids follow the list size: the first combination stored for "1" gets id "1", the second
		// "2". computeIfAbsent also creates the list on first use.
		c.addProperty("id", String.valueOf(BossReports.combinations.computeIfAbsent("1", k -> new ArrayList<JsonObject>()).size() + 1));
		c.addProperty("startTime", start);
		c.addProperty("endTime", end);
		// Every stored combination names departments 21 and 22 and subjects 6601 and 6602. Only
		// the dates and the condition types vary.
		c.addProperty("departmentIds", "21,22");
		c.addProperty("departmentNames", "销售部，管理部");
		c.addProperty("accountItemCodes", "6601,6602");
		c.addProperty("accountItemNames", "销售费用，管理费用");
		c.addProperty("conditionResultType", types);
		BossReports.combinations.get("1").add(c);
		return c;
	}

	/** A chart screen's first row: its title, then "name money" per item. */
	private static List<String> chart(AmbChartActivity chart, View row) {
		List<String> texts = new ArrayList<String>();
		// The first item of each chart row is the total, so index 1 is the first real item.
		texts.add(((TextView) row.findViewById(R.id.tv_chart_title)).getText().toString());
		LinearLayout items = (LinearLayout) row.findViewById(R.id.ll_chart_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			texts.add(((TextView) items.getChildAt(i).findViewById(R.id.tv_chart_form_name)).getText() + " "
					+ ((TextView) items.getChildAt(i).findViewById(R.id.tv_chart_form_money)).getText());
		}
		return texts;
	}

	/** The combination's chart by department sums its vouchers in its dates; 销售部 drills down to its subjects. */
	@Test
	public void amoebaChart() throws Exception {
		HomePageActivity home = accountant();
		// Three vouchers fall inside 2026. The 2027 one, 900, lies outside the combination's dates
		// and must not count.
		voucher("2026-03-01", "差旅费", "6601", "1002", "300");
		voucher("2026-03-02", "办公费", "6602", "1001", "200");
		voucher("2026-03-05", "招待费", "6602", "1002", "500");
		voucher("2027-01-05", "招待费", "6602", "1002", "900");
		List<JsonObject> vouchers = Vouchers.ledger(Accounts.users.get(MOBILE).organization).vouchers;
		// The departments are set directly on the ledger's vouchers, in the order they were added:
		// the first two go to 21, the last two to 22.
		String[] departments = {"21", "21", "22", "22"};
		for (int i = 0; i < 4; i++) {
			vouchers.get(i).addProperty("departmentId", departments[i]);
		}
		// Types "2,4" put departments first, so the chart groups by department.
		combination("2,4", "2026-01-01", "2026-12-31");
		amoeba(home);
		click(home, R.id.btn_amb_condition_start);
		AmbChartActivity chart = follow(home);
		ListView list = (ListView) chart.findViewById(R.id.lv_ambchart_chart);
		await(() -> settled() && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// Department 21 sums 300+200=500. Department 22 counts only the 500, since the 900 is out
		// of range, so the total is 1000.
		assertEquals(List.of("组合1  按部门", "总额 1000.00", "销售部 500.00", "管理部 500.00"), chart(chart, row));
		((LinearLayout) row.findViewById(R.id.ll_chart_items)).getChildAt(1).performClick();
		AmbChartActivity drill = follow(chart);
		ListView drilled = (ListView) drill.findViewById(R.id.lv_ambchart_chart);
		await(() -> settled() && drilled.getAdapter().getCount() == 1);
		row = drilled.getAdapter().getView(0, null, drilled);
		// Within 销售部, code 6601 carries 300 and 6602 carries 200, which add up to the 500 total.
		assertEquals(List.of("组合1  按科目", "总额 500.00", "销售费用 300.00", "管理费用 200.00"), chart(drill, row));
		((LinearLayout) row.findViewById(R.id.ll_chart_items)).getChildAt(1).performClick();
		assertEquals(null, next(drill));
	}
}
