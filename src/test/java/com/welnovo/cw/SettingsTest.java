/*
 * Drives the settings and company screens by clicking through them in Robolectric, then checks
 * both what the screens show and what the backend classes hold afterwards. Tests share static
 * backend state such as Accounts.latestVersion, which is why the version is put back after each
 * test. Navigation goes through the AppTest helpers click, follow, next and await. await polls
 * until a background request has answered, so assertions never run against a screen that is still
 * loading.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.RegisteredActivity;
import com.welnovo.cw.fragmnet.BasicinfoFragment;
import com.welnovo.cw.fragmnet.SettingsFragment;
import com.welnovo.cw.fragmnet.SubjectFragment;
import com.welnovo.uguan.cw.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.Accounts;

/** Information pages, version check and the company's basic information. */
public class SettingsTest extends AppTest {

	/** The version the stand-in starts with, for the tests after these. */
	@After
	public void resetVersion() {
		// Accounts.latestVersion is static, so a test that raised it to V2.0 would otherwise make
		// every later version check report an update.
		Accounts.latestVersion = "V1.0";
	}

	/**
	 * The settings, basic-info and subject screens are fragments placed in R.id.content_frame of
	 * the home activity, so the fragment found there tells which screen a side-menu click opened.
	 */
	private static Fragment shown(HomePageActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Opens the page the row leads to; checks the WebView loads the URL the stand-in gave, and that it serves the page. */
	private static void readPage(Activity from, String type, String heading) throws Exception {
		Activity page = follow(from);
		assertEquals(type, page.getIntent().getStringExtra("type"));
		WebView web = (WebView) page.findViewById(R.id.wv_disclaimer);
		// The web view loads asynchronously, so the URL is polled instead of being read right
		// after the page activity starts.
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://finance-app.example/pages/info" + type + ".html", url);
		// The page is fetched over HTTP from that same URL, so the test also proves the server
		// answers it; for type "3" the URL ends in info3.html.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(heading));
		}
	}

	/** The user agreement from registering; disclaimer and about from Settings. */
	@Test
	public void readInfoPages() throws Exception {
		RegisteredActivity register = open(RegisteredActivity.class);
		// The terms link on the register screen opens the page with type "3"; the settings rows
		// give "1" and "2".
		click(register, R.id.terms);
		readPage(register, "3", "用户协议");

		HomePageActivity home = accountant();
		click(home, R.id.imb_side_setting);
		assertTrue(shown(home) instanceof SettingsFragment);
		click(home, R.id.ll_disclaimer);
		readPage(home, "1", "免责声明");
		click(home, R.id.ll_about);
		readPage(home, "2", "关于我们");
	}

	/** No newer version: the hint as a toast. */
	@Test
	public void versionUpToDate() throws Exception {
		// Set explicitly, so this test's answer does not depend on the @After reset having run
		// before it.
		Accounts.latestVersion = "V1.0";
		HomePageActivity home = accountant();
		click(home, R.id.imb_side_setting);
		click(home, R.id.ll_version_update);
		// the answer came when the progress dialog closes; the menu's own requests may toast too
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(ShadowToast.showedToast("已是最新版本"));
	}

	/** A newer version: a dialog with the hint, whose confirm opens the download in the browser. */
	@Test
	public void newVersionOpensDownload() throws Exception {
		// Any version other than V1.0 counts as newer here, and the dialog embeds it, giving
		// "发现新版本V2.0,是否更新?".
		Accounts.latestVersion = "V2.0";
		HomePageActivity home = accountant();
		click(home, R.id.imb_side_setting);
		click(home, R.id.ll_version_update);
		// the update dialog, not the progress dialog shown while checking
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本V2.0,是否更新?", ((TextView) dialog.findViewById(R.id.edit_email)).getText().toString());
		dialog.findViewById(R.id.confirm).performClick();
		// The confirm starts an ACTION_VIEW intent for the browser, not an activity of the app, so
		// the intent is only inspected and never followed.
		Intent browser = next(home);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://finance-app.example/download/app.apk", browser.getDataString());
	}

	/** The side menu shows the stored company; editing its name saves it at the stand-in and shows it. */
	@Test
	public void editBasicInfo() throws Exception {
		HomePageActivity home = accountant();
		click(home, R.id.tvBasicinfo);
		assertTrue(shown(home) instanceof BasicinfoFragment);
		assertEquals("测试公司", ((TextView) home.findViewById(R.id.tv_org_name)).getText().toString());
		assertEquals("小规模纳税人", ((TextView) home.findViewById(R.id.tv_taxpayer_type)).getText().toString());
		assertEquals("13800000001", ((TextView) home.findViewById(R.id.tv_user_mobile)).getText().toString());
		click(home, R.id.btn_edit_basic);
		Activity edit = follow(home);
		// A single space must be refused like an empty name, and the edit screen stays open.
		type(edit, R.id.edt_org_name, " ");
		click(edit, R.id.btn_save);
		assertTrue(ShadowToast.showedToast("单位名称不能为空"));
		type(edit, R.id.edt_org_name, "新名公司");
		// Picking the general-taxpayer button is stored as taxpayerType 1 and shown back as 一般纳税人.
		click(edit, R.id.rb_general_taxpayer);
		click(edit, R.id.btn_save);
		// The edit screen finishes only after the save request completed, so waiting on
		// isFinishing orders the backend reads after the save.
		await(() -> edit.isFinishing());
		Map<String, Object> org = Accounts.users.get("13800000001").organization;
		assertEquals("新名公司", org.get("orgName"));
		assertEquals(1, org.get("taxpayerType"));
		// Clicking the menu entry again rebuilds the fragment, which reloads the company just
		// saved.
		click(home, R.id.tvBasicinfo);
		assertEquals("新名公司", ((TextView) home.findViewById(R.id.tv_org_name)).getText().toString());
		assertEquals("一般纳税人", ((TextView) home.findViewById(R.id.tv_taxpayer_type)).getText().toString());
	}

	/** Without a company yet: the button adds one, which becomes the current company; subject settings follow. */
	@Test
	public void addCompany() throws Exception {
		// A fresh user with no organization, so basic info shows 无 and the edit button leads to
		// adding a company instead of editing one.
		Accounts.addUser(MOBILE, "secret", role("accounting"));
		HomePageActivity home = logIn(MOBILE, "secret");
		click(home, R.id.tvBasicinfo);
		assertEquals("无", ((TextView) home.findViewById(R.id.tv_org_name)).getText().toString());
		click(home, R.id.btn_edit_basic);
		Activity add = follow(home);
		type(add, R.id.edt_org_name, "新办公司");
		click(add, R.id.btn_save);
		await(() -> add.isFinishing());
		Map<String, Object> org = Accounts.users.get("13800000001").organization;
		assertEquals("新办公司", org.get("orgName"));
		// isCurrentUse "1" marks the new company as the one in use.
		assertEquals("1", org.get("isCurrentUse"));
		// Finishing the add screen starts the home screen again; idle lets it attach its first
		// fragment, which must be the subject settings.
		HomePageActivity next = follow(add);
		idle();
		assertEquals(SubjectFragment.class, shown(next).getClass());
	}
}
