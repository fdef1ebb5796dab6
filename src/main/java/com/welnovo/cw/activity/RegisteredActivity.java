/*
 * Runs the phone-number sign-up screen: the user enters a mobile number, requests an SMS code,
 * types the code and a password, accepts the terms and submits. A code request goes through
 * GetCodeHelper and starts a 60-second TimeCount; the CODE_OK flag, cleared by getCode and set
 * again by TimeCount.onFinish, refuses repeat requests until the countdown ends. Submit checks the
 * fields in a fixed order, then calls PersonalRequestHelper.register. On success it opens the home
 * page and stores the returned user data in Sharedpreferences. The checkbox listener and the
 * password toggle keep their state in the isCheck and isClick fields.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.GetCodeHelper;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.UserResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 用户注册页面
 * 
 */
public class RegisteredActivity extends BaseActivity implements
		View.OnClickListener {
	private Button go_back;
	private TextView title;
	/**
	 * Holds this activity; the request callbacks cast it to BaseActivity to show and dismiss the
	 * progress dialog.
	 */
	private Context mContext;

	// 手机号码输入框
	private EditText your_phone;
	// 获取验证码
	private TextView get_code;
	// 验证码输入框
	private EditText input_code;
	// 清除验证码
	private ImageButton clear;
	// 设置密码
	private EditText set_pwd;
	// 查看密码
	private LinearLayout see_pwd;
	private TextView tv_showpwd;
	private ImageView im_showpwd;
	// 查看密码状态
	private boolean isClick = false;
	/**
	 * True while a new code may be requested; getCode sets it false when the countdown starts and
	 * TimeCount.onFinish sets it true again.
	 */
	private boolean CODE_OK = true;
	/**
	 * getCode assigns a new countdown here on each accepted request.
	 */
	private TimeCount time;
	/**
	 * Starts true, so submit goes ahead until the checkbox reports an unchecked change.
	 */
	private boolean isCheck = true;

	private CheckBox select_article;
	private TextView tv_terms;

	private Button submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_registered);
		mContext = this;
		initTitle();
		initView();
	}

	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.register));
	}

	private void initView() {
		// 手机号输入框
		your_phone = (EditText) findViewById(R.id.your_phone);
		// 获取验证码
		get_code = (TextView) findViewById(R.id.get_code);
		get_code.setOnClickListener(this);
		// 验证码输入框
		input_code = (EditText) findViewById(R.id.input_code);
		// 清除验证码
		clear = (ImageButton) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		// 设置密码
		set_pwd = (EditText) findViewById(R.id.set_pwd);
		// 查看密码
		see_pwd = (LinearLayout) findViewById(R.id.see_pwd);
		see_pwd.setOnClickListener(this);
		tv_showpwd = (TextView) findViewById(R.id.tv_showpwd);
		im_showpwd = (ImageView) findViewById(R.id.im_showpwd);
		// 勾选协议
		select_article = (CheckBox) findViewById(R.id.select_article);
		// 协议文字
		tv_terms = (TextView) findViewById(R.id.terms);
		tv_terms.setOnClickListener(this);
		// 注册按钮
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// Keeps isCheck equal to the checkbox state, since onClick reads the flag rather than the
		// box.
		select_article.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isCheck = true;
				} else {
					isCheck = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			// 返回
			finish();
			break;
		// The empty check uses the raw text, while the validity check trims it first; only a
		// number that passes CxbDUtils.isPhoneOrMob reaches getCode.
		case R.id.get_code:
			// 获取验证码
			if (your_phone.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.phone_num),
						Toast.LENGTH_SHORT).show();
			} else {
				// 判断用户输入的手机号是否合法
				if (CxbDUtils.isPhoneOrMob(your_phone.getText().toString()
						.trim())) {
					getCode();
				} else {
					Toast.makeText(mContext,
							getString(R.string.basicinfo_phone_err_msg),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.clear:
			// 清除验证码
			input_code.setText("");
			break;
		// Each click flips isClick and swaps between plain and masked text, together with the
		// matching icon and label; the first click takes the masking branch because isClick starts
		// false.
		case R.id.see_pwd:
			// 是否查看密码
			if (isClick) {
				// 显示密码
				set_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				// 将光标移到文本末尾
				set_pwd.setSelection(set_pwd.getText().length());
				im_showpwd.setBackgroundResource(R.drawable.hide_pwd);
				tv_showpwd.setText(getString(R.string.display_no));
				isClick = !isClick;
			} else {
				im_showpwd.setBackgroundResource(R.drawable.see_pwd);
				tv_showpwd.setText(getString(R.string.display_yes));
				set_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				// 将光标移到文本末尾
				set_pwd.setSelection(set_pwd.getText().length());
				isClick = !isClick;
			}
			break;
		// Passes type "3" and the localized terms title to the web view page.
		case R.id.terms:
			// 跳到协议页
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("title", getResources().getString(R.string.user_article));
			startActivity(intent);
			break;
		case R.id.submit:
			// Only the first failing check shows a toast, in this order: terms accepted, mobile,
			// code, password, then password length. Length is taken after trimming and must be 6
			// to 12 inclusive, so 5 or 13 characters are rejected and 6 or 12 are accepted.
			if (isCheck) {
				// 注册用户
				String mobile = your_phone.getText().toString().trim();
				String password = set_pwd.getText().toString().trim();
				String code = input_code.getText().toString().trim();
				int length = password.length();
				// 判断手机号码是否为空
				if ("".equals(mobile) || mobile == null) {
					Toast.makeText(mContext, getString(R.string.mobile_null),
							Toast.LENGTH_SHORT).show();
				} else if (code == null || "".equals(code)) {
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
				// 判断密码是否为空
				else if ("".equals(password) || password == null) {
					Toast.makeText(mContext, getString(R.string.password_null),
							Toast.LENGTH_SHORT).show();
				}
				// 密码长度只允许6-12位
				else if (length > 12 || length < 6) {
					Toast.makeText(mContext,
							getResources().getString(R.string.password_length_limit),
							Toast.LENGTH_SHORT).show();
				} else {
					((BaseActivity) mContext)
							.showProgressDialog(getString(R.string.registering));
					// The progress dialog is shown before the request; both callbacks below
					// dismiss it.
					PersonalRequestHelper helper = PersonalRequestHelper
							.getInstance();
					// Sends the trimmed mobile, password and code, with null as the fourth
					// argument.
					helper.register(mobile, password, code, null, new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									// The body is parsed as a UserResponse; isSuccess on that
									// object decides the branch, not the HTTP status.
									UserResponse response = JsonUtils
											.fromJson(responseString,
													UserResponse.class);
									if (response.isSuccess()) {
										Toast.makeText(mContext,
												getString(R.string.register_success),
												Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(
												RegisteredActivity.this,
												HomePageActivity.class);
										startActivity(intent);
										// The mobile number from the returned user info is saved
										// as the user name alongside the id and token.
										String userId = response.getDatas()
												.getUserInfo().getId();
										String userName = response.getDatas()
												.getUserInfo().getMobile();
										String userToken = response.getDatas()
												.getUserToken();
										ContactListResponse.Role userRole = response.getDatas()
												.getUserInfo().getRole();
										// 保存用户数据和userToken
										Sharedpreferences sharedpreferences = new Sharedpreferences();
										// Stores name, id, token and the whole data object, so
										// later screens can read the logged-in user.
										sharedpreferences
												.WriteSharedPreferences(
														mContext, userName,
														userId, userToken,
														response.getDatas());

									} else {
										// When the server reports failure, its own message is
										// shown and the user stays on this screen.
										Toast.makeText(mContext,
												response.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
									((BaseActivity) mContext)
											.dismissProgressDialog();
								}

								// Runs on an HTTP or network failure; a generic
								// registration-failed message is shown.
								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString, Throwable throwable) {
									((BaseActivity) mContext)
											.dismissProgressDialog();
									Toast.makeText(
											mContext,
											getString(R.string.register_failed),
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			} else {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.provision_not_selected),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * If CODE_OK allows it, this sends the code request, starts a countdown of 60000 ms ticking
	 * every 1000 ms, and clears CODE_OK. A second tap 20 seconds later finds CODE_OK false and
	 * only shows the can-not-get-code toast.
	 */
	private void getCode() {
		if (CODE_OK) {
			httpGetCode(your_phone.getText().toString());
			// 禁止获取焦点
			get_code.setFocusable(false);
			time = new TimeCount(60000, 1000);
			time.start();
			CODE_OK = false;
		} else {
			Toast.makeText(mContext, R.string.can_not_get_code,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the untrimmed text of the phone field, unlike the trimmed value that was validated.
	 */
	private void httpGetCode(String mobile) {
		GetCodeHelper helper = GetCodeHelper.getInstance();
		helper.getCode(mobile, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				BaseStringResponse baseStringResponse = JsonUtils.fromJson(
						responseString, BaseStringResponse.class);
				// Success is judged by the parsed isSuccess flag; the toast joins the get-code and
				// success strings.
				if (baseStringResponse.isSuccess()) {
					Toast.makeText(
							RegisteredActivity.this,
							getString(R.string.get_code)
									+ getString(R.string.success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisteredActivity.this,
							baseStringResponse.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			// On a request failure the countdown keeps running, so a new code still waits for
			// onFinish.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(
						RegisteredActivity.this,
						getString(R.string.get_code)
								+ getString(R.string.failed),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total time and the second the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the button label and sets CODE_OK so getCode will accept a new request.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			get_code.setText(R.string.get_code);
			get_code.setClickable(true);
			time.cancel();
			CODE_OK = true;
		}

		/**
		 * Shows whole seconds left by integer division; 45600 ms remaining displays as "45秒".
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_code.setClickable(true);
			get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
