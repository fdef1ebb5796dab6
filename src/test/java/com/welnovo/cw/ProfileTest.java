/*
 * Drives the accountant's own account: password change and its input checks, avatar upload from
 * gallery or camera, the exit prompt on Back, and log-out. accountScreen() logs in and opens the
 * account screen, keeping the home screen in the home field for later checks. Gallery is a content
 * provider the test registers so a picked image uri resolves to a real PNG file. The avatar tests
 * then fetch the uploaded URL and compare its bytes with the file. Results are checked through
 * toasts, the backend's Accounts store and the device's saved preferences.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.welnovo.cw.activity.ChangePasswordActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.activity.UserAccountManageActivity;
import com.welnovo.cw.utils.Sharedpreferences;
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

import backend.Accounts;

/** Profile and log-out jobs: change password, change avatar, log out and exit. */
public class ProfileTest extends AppTest {

	/**
	 * Set by accountScreen and backOnHomeAsksFirst so later steps can check whether the home
	 * screen itself finished.
	 */
	private HomePageActivity home;

	/** A stored accountant with an organization, logged in, on the account screen (side-menu avatar). */
	private UserAccountManageActivity accountScreen() throws Exception {
		home = accountant();
		click(home, R.id.iv_side_header);
		return follow(home);
	}

	/** The new password is stored; the next login takes it and refuses the old one. */
	@Test
	public void changePassword() throws Exception {
		UserAccountManageActivity account = accountScreen();
		click(account, R.id.ll_change_psw);
		ChangePasswordActivity change = follow(account);
		// The old password matches the stored "secret"; the new one has 7 characters, inside the
		// range the checks below enforce.
		type(change, R.id.input_old_pwd, "secret");
		type(change, R.id.input_new_pwd, "newpass");
		click(change, R.id.submit);
		await(() -> change.isFinishing());
		assertEquals(change.getString(R.string.password_is_changed), toast());

		// A fresh login with the old password must be refused and stay open; logIn with the new
		// one must then succeed.
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username, MOBILE);
		type(login, R.id.password, "secret");
		click(login, R.id.submit);
		await(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		logIn(MOBILE, "newpass");
	}

	/** Input checks on the change-password screen, each rule once. */
	@Test
	public void changePasswordChecks() throws Exception {
		UserAccountManageActivity account = accountScreen();
		click(account, R.id.ll_change_psw);
		ChangePasswordActivity change = follow(account);
		// Each case is old password, new password, expected toast. "ab" (2 characters) is too
		// short and the 13-digit one too long; the wrong old password is tried only with a valid
		// 7-character new one, so only that rule fails.
		String[][] cases = {
				{"", "newpass", change.getString(R.string.input_old_password)},
				{"secret", "", change.getString(R.string.input_new_password)},
				{"secret", "ab", change.getString(R.string.pwd_less_than_three)},
				{"secret", "1234567890123", change.getString(R.string.pwd_more_than_twelve)},
				{"wrong", "newpass", "原密码错误"}};
		for (String[] c : cases) {
			type(change, R.id.input_old_pwd, c[0]);
			type(change, R.id.input_new_pwd, c[1]);
			click(change, R.id.submit);
			await(() -> c[2].equals(toast()));
		}
		// No case was accepted: the screen stays and the stored password is still "secret".
		assertFalse(change.isFinishing());
		assertEquals("secret", Accounts.users.get(MOBILE).password);
	}

	/** The system gallery: answers the picked image's file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set the file path before Robolectric builds the provider; query
		 * reads it on every call.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the uri or projection, every query gets one row holding path under
			// MediaStore's DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert yields no uri, and delete and update touch no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture picked from the gallery is uploaded, kept by the server and its URL stored. */
	@Test
	public void changeAvatar() throws Exception {
		UserAccountManageActivity account = accountScreen();
		click(account, R.id.civ_user_icon);
		// The avatar tap opens a popup window, not a dialog, so it is found through the
		// application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.av_bottom_photo_menu_gallery).performClick();
		// The gallery choice must start an ACTION_PICK activity for a result; the test answers
		// that request itself below.
		IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		File image = new File(account.getCacheDir(), "avatar.png");
		// An 8x8 red PNG is written to the cache directory so the upload can be compared byte for
		// byte.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = image.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		Uri picked = Uri.parse("content://media/external/images/media/1");
		// Passing back the same intent marks this result as the answer to that request.
		shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		await(() -> "头像修改成功！".equals(toast()));

		String url = new Sharedpreferences().getDatas(account).getUserInfo().getIconUrl();
		assertEquals(Accounts.users.get(MOBILE).iconUrl, url);
		// The stored URL is fetched and must return exactly the picked file's bytes.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
		}
	}

	/** By camera: the photo taken is saved to the SD card and that file is uploaded. */
	@Test
	public void avatarFromCamera() throws Exception {
		// External storage is mounted before the screen opens, so the camera path can save under
		// the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserAccountManageActivity account = accountScreen();
		click(account, R.id.civ_user_icon);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.av_bottom_photo_menu_camera).performClick();
		IntentForResult take = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());

		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The camera result carries the bitmap in the "data" extra rather than a file uri.
		shadowOf(account).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		await(() -> "头像修改成功！".equals(toast()));

		// Exactly one file in the 6d_photos folder is the saved photo; its bytes, not the
		// in-memory bitmap, are what the server must hold.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "6d_photos").listFiles();
		assertEquals(1, saved.length);
		String url = new Sharedpreferences().getDatas(account).getUserInfo().getIconUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved[0].toPath()), in.readAllBytes());
		}
	}

	/** Presses and releases Back, as the device's key does. */
	private static void back(Activity screen) {
		// Both key events are sent, DOWN then UP, so a handler on either fires; idle then runs any
		// posted work such as showing a dialog.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Back on the home screen asks first; the screen stays until Yes. */
	@Test
	public void backOnHomeAsksFirst() throws Exception {
		home = accountant();
		// Back only opens a confirmation dialog; the home screen is still running.
		back(home);
		assertFalse(home.isFinishing());
		// The dialog's yes button ends the home screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	/** Logging out ends the user's session and leads to the login screen; Back there and Yes closes every screen. */
	@Test
	public void logOutAndExit() throws Exception {
		UserAccountManageActivity account = accountScreen();
		// The token is read before log-out, which ends the session.
		String token = new Sharedpreferences().getUserToken(account);
		click(account, R.id.ll_logout);
		await(() -> account.isFinishing());
		assertEquals("注销成功!", toast());
		// The backend's token map no longer holds that token, so the server side of the session
		// ended too.
		assertFalse(Accounts.tokens.containsKey(token));
		LoginActivity login = follow(account);
		back(login);
		// Back on the login screen asks first and both screens survive; Yes then finishes the
		// login screen and the home screen left under it.
		assertFalse(login.isFinishing());
		assertFalse(home.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		idle();
		assertTrue(login.isFinishing());
		assertTrue(home.isFinishing());
	}
}
