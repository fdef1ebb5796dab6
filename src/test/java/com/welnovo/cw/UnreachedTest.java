package com.welnovo.cw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.BossSelectReportDateActivity;
import com.welnovo.cw.activity.EquationActivity;
import com.welnovo.cw.activity.InvitationActivity;
import com.welnovo.cw.activity.StatementsSelectTimeActivity;
import com.welnovo.cw.bean.FormulaBean;
import com.welnovo.cw.bean.FormulaVariableBean;
import com.welnovo.uguan.cw.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;
import backend.Invitations;
import backend.Vouchers;

/** Screens nothing in the app starts, opened as their would-be callers would (J82-J88). */
public class UnreachedTest extends AppTest {

	/** J86: the formula and a row per variable show; confirm has the stand-in work the formula out. */
	@Test
	public void equation() throws Exception {
		List<FormulaVariableBean> variables = new ArrayList<FormulaVariableBean>();
		variables.add(new FormulaVariableBean("销售收入", "a", "2", "", ""));
		variables.add(new FormulaVariableBean("销售成本", "b", "1", "", ""));
		Intent intent = new Intent().putExtra("formula", new FormulaBean("销售收入-销售成本", "a-b", variables));
		EquationActivity equation = Robolectric.buildActivity(EquationActivity.class, intent).setup().get();
		assertEquals("销售收入-销售成本", ((TextView) equation.findViewById(R.id.equation_tv_e)).getText().toString());
		ListView list = (ListView) equation.findViewById(R.id.equation_list);
		assertEquals(2, list.getAdapter().getCount());
		TextView hint = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.equation_list_item_tv_hint);
		assertEquals("销售成本：", hint.getText().toString());
		click(equation, R.id.equation_btn_confirm);
		await(() -> !Vouchers.calculations.isEmpty());
		assertArrayEquals(new String[] {"a+b+c", "0"}, Vouchers.calculations.get(0));
		click(equation, R.id.equation_btn_close);
		assertTrue(equation.isFinishing());
	}

	/** J87: turning the period wheel to the third quarter and tapping it hands that quarter back (101). */
	@Test
	public void bossPeriodWheel() throws Exception {
		BossSelectReportDateActivity boss = open(BossSelectReportDateActivity.class);
		AbstractWheel months = (AbstractWheel) boss.findViewById(R.id.ampm_bottom);
		months.setCurrentItem(11);
		click(boss, R.id.tv_next_month);
		assertEquals("9月", ((TextView) boss.findViewById(R.id.tv_previous_month)).getText().toString());
		assertEquals("10月", ((TextView) boss.findViewById(R.id.tv_next_month)).getText().toString());
		long now = SystemClock.uptimeMillis();
		float x = months.getWidth() / 2f, y = months.getHeight() / 2f;
		months.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		months.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		ShadowActivity shadow = shadowOf(boss);
		assertTrue(boss.isFinishing());
		assertEquals(101, shadow.getResultCode());
		assertEquals(year + "-07-01", shadow.getResultIntent().getStringExtra("startTime"));
		assertEquals(year + "-09-30", shadow.getResultIntent().getStringExtra("endTime"));
	}

	/** J87: the search button picks a period of one's own; its dates come back to the caller (101). */
	@Test
	public void bossCustomPeriod() throws Exception {
		BossSelectReportDateActivity boss = open(BossSelectReportDateActivity.class);
		click(boss, R.id.right_btn);
		Intent intent = next(boss);
		StatementsSelectTimeActivity time = Robolectric.buildActivity(StatementsSelectTimeActivity.class, intent).setup().get();
		type(time, R.id.tv_start_date, "2026-03-01");
		type(time, R.id.tv_end_date, "2026-02-01");
		click(time, R.id.btn_confirm);
		assertEquals("开始日期不能晚于结束日期", toast());
		type(time, R.id.tv_end_date, "2026-05-31");
		click(time, R.id.btn_confirm);
		assertTrue(time.isFinishing());
		assertEquals(200, shadowOf(time).getResultCode());
		shadowOf(boss).receiveResult(intent, 200, shadowOf(time).getResultIntent());
		idle();
		assertTrue(boss.isFinishing());
		assertEquals(101, shadowOf(boss).getResultCode());
		assertEquals("2026-03-01", shadowOf(boss).getResultIntent().getStringExtra("startTime"));
		assertEquals("2026-05-31", shadowOf(boss).getResultIntent().getStringExtra("endTime"));
	}

	/** J85: my invitation QR shows; without WeChat only a hint, with it the link goes to friends and to Moments in my name. */
	@Test
	public void myInvitation() throws Exception {
		storeEmployee();
		logIn(MOBILE, "secret");
		StandInWXAPI.clearSentRequests();
		InvitationActivity invitation = open(InvitationActivity.class);
		ImageView code = (ImageView) invitation.findViewById(R.id.mIvQRCode);
		await(() -> code.getDrawable() instanceof BitmapDrawable);
		click(invitation, R.id.btn_share_friends);
		assertEquals("您手机上没有安装微信，请下载", toast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(invitation.getPackageManager()).installPackage(weChat);
		click(invitation, R.id.btn_share_friends);
		click(invitation, R.id.btn_share_circle);
		SendMessageToWX.Req friends = (SendMessageToWX.Req) StandInWXAPI.getSentRequests().get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
		assertEquals("张三邀请您加入公司财务管理", friends.message.title);
		String url = ((WXWebpageObject) friends.message.mediaObject).webpageUrl;
		assertEquals(invitation.getString(R.string.invitation_url) + friends.transaction, url);
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("邀请您加入测试公司"));
		}
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) StandInWXAPI.getSentRequests().get(1)).scene);
	}
}
