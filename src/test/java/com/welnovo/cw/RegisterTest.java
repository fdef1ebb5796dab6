/*
 * Covers registration and forgotten-password reset, both of which need an SMS code. fromLogin()
 * reaches a screen through the login screen's link, and getCode() requests a code and reads it
 * from Accounts.codes once the success toast appears. expect() clicks a button and waits for a
 * given toast, so each input check is one call. Each check test fills fields in the order the
 * screen validates them, leaving one rule unmet per step.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.welnovo.cw.activity.ForgetPasswordActivtiy;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.cw.activity.RegisteredActivity;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

import org.junit.Test;

import backend.Accounts;

/** Register with an SMS code, reset a forgotten password with one. */
public class RegisterTest extends AppTest {

	/**
	 * Within this class it hides the inherited MOBILE, so every helper here types and looks up
	 * this number.
	 */
	private static final String MOBILE = "13912345678";

	/** Opens the screen that the login screen's link starts. */
	private static <T extends Activity> T fromLogin(int link) throws Exception {
		// The target screen is reached through the login screen's link rather than opened
		// directly, so the link itself is exercised.
		LoginActivity login = open(LoginActivity.class);
		click(login, link);
		return follow(login);
	}

	/** Asks for a code and reads it as the user reads the SMS. */
	private static String getCode(Activity screen) throws Exception {
		type(screen, R.id.your_phone, MOBILE);
		click(screen, R.id.get_code);
		// The success toast is the get_code and success strings joined.
		String sent = screen.getString(R.string.get_code) + screen.getString(R.string.success);
		await(() -> sent.equals(toast()));
		// The code is read from the backend's store for this mobile, as the user would read it
		// from the SMS.
		return Accounts.codes.get(MOBILE);
	}

	private static void expect(Activity screen, int button, String message) throws Exception {
		click(screen, button);
		await(() -> message.equals(toast()));
	}

	/** A new user registers, is saved and lands on the home page; the password then logs in. */
	@Test
	public void registerWithCode() throws Exception {
		RegisteredActivity register = fromLogin(R.id.new_user);
		String code = getCode(register);
		type(register, R.id.input_code, code);
		type(register, R.id.set_pwd, "secret1");
		expect(register, R.id.submit, register.getString(R.string.register_success));
		assertEquals("secret1", Accounts.users.get(MOBILE).password);
		Sharedpreferences prefs = new Sharedpreferences();
		// The token saved on the device must be one the backend issued.
		assertTrue(Accounts.tokens.containsKey(prefs.getUserToken(register)));
		assertEquals(MOBILE, prefs.getDatas(register).getUserInfo().getMobile());
		HomePageActivity home = follow(register);
		// idle lets the home page finish starting before the next login.
		idle();
		logIn(MOBILE, "secret1");
	}

	/** Input checks, one rule each: a second code within 60 s is refused, a wrong code gets the server's message. */
	@Test
	public void registerChecksInput() throws Exception {
		RegisteredActivity register = open(RegisteredActivity.class);
		// No mobile, then a 5-digit mobile, are refused before any code is sent; after a code is
		// sent, an immediate second request is refused.
		expect(register, R.id.get_code, register.getString(R.string.phone_num));
		type(register, R.id.your_phone, "12345");
		expect(register, R.id.get_code, register.getString(R.string.basicinfo_phone_err_msg));
		getCode(register);
		expect(register, R.id.get_code, register.getString(R.string.can_not_get_code));
		// The terms checkbox is toggled off, submit is refused, then it is toggled back on.
		click(register, R.id.select_article);
		expect(register, R.id.submit, register.getString(R.string.provision_not_selected));
		click(register, R.id.select_article);
		type(register, R.id.your_phone, "");
		expect(register, R.id.submit, register.getString(R.string.mobile_null));
		type(register, R.id.your_phone, MOBILE);
		expect(register, R.id.submit, "请输入验证码");
		type(register, R.id.input_code, "111111");
		expect(register, R.id.submit, register.getString(R.string.password_null));
		// A 5-character password is refused as too short.
		type(register, R.id.set_pwd, "12345");
		expect(register, R.id.submit, register.getString(R.string.password_length_limit));
		// The stored code becomes 222222 while the field holds 111111, so the server answers with
		// its wrong-code message.
		Accounts.codes.put(MOBILE, "222222");
		type(register, R.id.set_pwd, "secret1");
		expect(register, R.id.submit, "验证码错误");
		// No check let a user be created.
		assertTrue(Accounts.users.isEmpty());
	}

	/** A code and a new password, typed with the password shown, reset it; the screen closes and the new password logs in. */
	@Test
	public void resetForgottenPassword() throws Exception {
		// The account exists beforehand with a null role; only its password matters here.
		Accounts.addUser(MOBILE, "oldpass", null);
		ForgetPasswordActivtiy forget = fromLogin(R.id.forget_pwd);
		String code = getCode(forget);
		type(forget, R.id.input_code, code);
		// After two clicks on the eye toggle, the asserted input class is plain text, so the
		// password is shown.
		click(forget, R.id.see_pwd);
		click(forget, R.id.see_pwd);
		EditText password = (EditText) forget.findViewById(R.id.set_pwd);
		// Masks out the class bits only, ignoring variation flags such as the password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
		// Text is committed through an input connection, as a keyboard would, rather than set
		// directly.
		password.onCreateInputConnection(new EditorInfo()).commitText("newpass", 1);
		click(forget, R.id.submit);
		await(() -> forget.isFinishing());
		assertEquals(forget.getString(R.string.password_is_changed), toast());
		logIn(MOBILE, "newpass");
	}

	/** Input checks in the screen's order: mobile, password, code. */
	@Test
	public void resetChecksInput() throws Exception {
		ForgetPasswordActivtiy forget = open(ForgetPasswordActivtiy.class);
		// Submit checks the mobile first, then the password, then the code; filling each field
		// moves on to the next message.
		expect(forget, R.id.submit, forget.getString(R.string.phone_num));
		type(forget, R.id.your_phone, MOBILE);
		expect(forget, R.id.submit, forget.getString(R.string.pwd));
		type(forget, R.id.set_pwd, "newpass");
		expect(forget, R.id.submit, forget.getString(R.string.input_code));
	}
}
