/*
 * Signs a user in with a phone number and password. onClick validates the two fields and calls
 * loginClient. On success, loginClient saves the returned user data and token, then picks the next
 * screen from the organization data. initView fills the phone field from any saved user and adds a
 * watcher that swaps the status icon as the number is typed. The see_pwd row toggles password
 * visibility through isCheck, and the back key opens an exit dialog instead of closing the screen.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.response.UserResponse;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.DialogShow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = LoginActivity.class.getSimpleName();
	private EditText username;
	private EditText password;	
	private Button submitButton;
	private Context mContext;
	private TextView forget_pwd;
	private TextView new_user;
	private String userName;
	private String userPwd;
	/**
	 * Created in onCreate before initView runs, because initView reads the saved user data through
	 * it.
	 */
	Sharedpreferences sharedpreferences;
	private ImageView im_showpwd, image_type;
	private LinearLayout see_pwd;
	private TextView tv_showpwd;
	/**
	 * True while the password is masked; each see_pwd click flips it together with the
	 * transformation, the icon and the label.
	 */
	private boolean isCheck = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_login);
		mContext = this;
		sharedpreferences = new Sharedpreferences();
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		username = (EditText) findViewById(R.id.username);
		image_type = (ImageView) findViewById(R.id.image_type);
		password = (EditText) findViewById(R.id.password);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(this);
		new_user = (TextView) findViewById(R.id.new_user);
		new_user.setOnClickListener(this);
		see_pwd = (LinearLayout) findViewById(R.id.see_pwd);
		see_pwd.setOnClickListener(this);
		
		im_showpwd = (ImageView) findViewById(R.id.im_showpwd);
		tv_showpwd = (TextView) findViewById(R.id.tv_showpwd);

		// Prefills the phone field only when both the saved data and its user info exist, so a
		// first launch leaves the field empty.
		if (sharedpreferences.getDatas(mContext) != null
				&& sharedpreferences.getDatas(mContext).getUserInfo() != null) {
			username
					.setText(sharedpreferences.getDatas(mContext).getUserInfo().getMobile());
		}

		/**
		 * 监听输入框  校验电话号码格式 
		 */
		username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A number counts as valid only if it is numeric, exactly 11 characters long and
				// passes isPhoneOrMob. A valid number shows the check icon and its icon stops
				// taking clicks.
				if (CxbDUtils.isNumeric(s.toString())
						&& s.length() == 11
						&& CxbDUtils.isPhoneOrMob(s.toString())) {
					image_type.setBackgroundResource(R.drawable.phone_check);
					image_type.setClickable(false);
				} else {
					image_type.setBackgroundResource(R.drawable.login_wrong);
					// Any other input shows the wrong icon, and tapping that icon clears the
					// field; this listener is set again on every such change.
					image_type.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							username.setText("");
						}
					});
				}
				// This runs after the branch above. Empty input fails the length test and takes
				// the else branch, so it ends with the clear icon while keeping the clear-on-tap
				// listener.
				if (s.length() == 0) {
					image_type.setBackgroundResource(R.drawable.btn_clear);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			userName = username.getText().toString();
			userPwd = password.getText().toString();
			// The checks run in order and stop at the first failure: empty phone, empty password,
			// then length. A 2-character password gets the too-short toast, 3 to 12 characters
			// pass, and 13 get the too-long toast.
			if (userName.equals("")) {
				Toast.makeText(this, getString(R.string.phone_num),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (userPwd.equals("")) {
				Toast.makeText(this, getString(R.string.pwd),
						Toast.LENGTH_SHORT).show();
				return;
			} else if(userPwd.length()<3){
				Toast.makeText(this, getString(R.string.pwd_less_than_three),
						Toast.LENGTH_SHORT).show();
				return;
			}else if (userPwd.length()>12){
				Toast.makeText(this, getString(R.string.pwd_more_than_twelve),
						Toast.LENGTH_SHORT).show();
				return;
			}else
				loginClient(userName, userPwd);
			break;

		case R.id.see_pwd:
			if (isCheck) {
				// 密码显示
				password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				im_showpwd.setBackgroundResource(R.drawable.hide_pwd);
				tv_showpwd.setText(getString(R.string.display_no));
				// 将光标移动后末尾
				password.setSelection(password.getText().length());
				isCheck = false;
			} else {
				im_showpwd.setBackgroundResource(R.drawable.see_pwd);
				tv_showpwd.setText(getString(R.string.display_yes));
				password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				// 将光标移动后末尾
				password.setSelection(password.getText().length());
				isCheck = true;
			}
			break;
		// 忘记密码
		case R.id.forget_pwd:
			startActivity(new Intent(LoginActivity.this,
					ForgetPasswordActivtiy.class));
			break;
		// 跳转注册
		case R.id.new_user:
			startActivity(new Intent(LoginActivity.this,
					RegisteredActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 调用登陆接口
	 * 
	 * @param userName
	 * @param userPwd
	 */
	private void loginClient(String userName, String userPwd) {
		// The progress dialog shown here is dismissed on every path of the response handler below.
		showProgressDialog(getString(R.string.login_loading));
		PersonalRequestHelper helper = PersonalRequestHelper.getInstance();
		helper.login(userName, userPwd, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String datas) {
				UserResponse uResponse = JsonUtils.fromJson(datas, UserResponse.class);
				if (uResponse.isSuccess()) {
					String id = uResponse.getDatas().getUserInfo().getId();
					String mobile = uResponse.getDatas().getUserInfo().getMobile();
					String token = uResponse.getDatas().getUserToken();
					uResponse.getDatas().getUserInfo().getRole();

					// The login data is written before the target screen is chosen, so activities
					// that read the token, such as NewMessageActivity, find it already stored.
					sharedpreferences.WriteSharedPreferences(LoginActivity.this,
							mobile, id, token, uResponse.getDatas());
					// HomePageActivity is the default target; only the branch where isFull equals
					// 1 replaces it.
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, HomePageActivity.class);
					// With no organization in the response, the guide flag is set and the home
					// page target stays.
					if (uResponse.getDatas().getOrganization() == null) {
						// 新用户，直接跳转首页
						sharedpreferences.setBooleanValue(mContext,
								"isShowGuide", true);

					} else if (uResponse.getDatas().getOrganization()
							.getIsFull() == 1) {
						// An organization whose isFull equals 1 sends the user to
						// EditAddBasicActivity with the organization id and the title type
						// "improve", and also sets isNotComplete.
						intent.setClass(LoginActivity.this,
								EditAddBasicActivity.class);
						intent.putExtra("orgid", uResponse.getDatas()
								.getOrganization().getId());
						intent.putExtra("title_type", "improve");
						sharedpreferences.setBooleanValue(mContext,
								"isShowGuide", true);
						// 需要跳转至完善信息
						sharedpreferences.setBooleanValue(mContext,
								"isNotComplete", true);

					} else {
						// Any other isFull value turns the guide off and stores the organization's
						// isBalance value.
						sharedpreferences.setBooleanValue(mContext,
								"isShowGuide", false);
						sharedpreferences.writeIsBalance(LoginActivity.this,
								(uResponse.getDatas().getOrganization()
										.getIsBalance()));
					}
					dismissProgressDialog();
					startActivity(intent);
					// finish removes the login screen, so pressing back on the next screen does
					// not return here.
					finish();
				} else {
					dismissProgressDialog();
					Toast.makeText(LoginActivity.this, uResponse.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String datas,
					Throwable arg3) {
				dismissProgressDialog();
				Toast.makeText(LoginActivity.this,
						LoginActivity.this.getString(R.string.response_field),
						Toast.LENGTH_SHORT).show();
				// Logs the failure cause under the tag "error" after the user has seen the generic
				// response-error toast.
				Log.e("error", arg3.toString());
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Shows the exit confirmation. The key event is consumed here and not passed on to
			// the superclass.
			DialogShow.showDialogView(this, 1,
					getString(R.string.exit_system));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
