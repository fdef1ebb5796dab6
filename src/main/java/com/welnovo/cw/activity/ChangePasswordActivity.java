/*
 * Lets a signed-in user change their password. onCreate wires the back button, the two show/hide
 * toggles and the submit button to onClick, which routes each tap by view id. Submit checks the
 * fields in order: old password non-empty, new password non-empty, then new password 3 to 12
 * characters long. It shows a toast at the first failure, so only input that passes every check
 * reaches changePwd. changePwd shows a progress dialog and sends the stored user token with both
 * passwords through PersonalRequestHelper. Its callback closes the dialog, then finishes the
 * screen on success or shows the server's message or a generic failure toast.
 */
package com.welnovo.cw.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.ActivityManager;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.response.ChangePwdResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	private Button go_back;
	private TextView title;
	/**
	 * One flag serves both show/hide toggles. It starts false, so the first tap on either toggle
	 * switches that field to masked mode, and each tap flips the flag for the next tap on either
	 * toggle.
	 */
	private boolean isCheck = false;	//明文按钮 是否选中
	
	private EditText input_old_pwd;		//当前密码的编辑框
	private LinearLayout see_old_pwd;	//看当前密码按钮
	private TextView tv_old_showpwd;	//是否显示密码
	private ImageView im_old_showpwd;	//当前密码加密效果
	
	private EditText input_new_pwd;		//新密码编辑框
	private LinearLayout see_new_pwd;	//看新密码按钮
	private TextView tv_new_showpwd;	//是否显示密码
	private ImageView im_new_showpwd;	//新密码加密效果

	private Button submit;
	/**
	 * Hold the last submitted values; each submit tap overwrites them from the fields.
	 */
	private String oldPwd = "";
	private String newPwd = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		ActivityManager.getInstance().addActivity(this); 
		initTitle();
		initView();
	}
	
	//初始化标题头
	private void initTitle(){
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.change_pwd));
	}
	
	//初始化控件
	private void initView(){
		input_old_pwd = (EditText) findViewById(R.id.input_old_pwd);
		see_old_pwd = (LinearLayout) findViewById(R.id.see_old_pwd);
		see_old_pwd.setOnClickListener(this);
		tv_old_showpwd = (TextView) findViewById(R.id.tv_old_showpwd);
		im_old_showpwd = (ImageView) findViewById(R.id.im_old_showpwd);
		
		input_new_pwd = (EditText) findViewById(R.id.input_new_pwd);
		see_new_pwd = (LinearLayout) findViewById(R.id.see_new_pwd);
		see_new_pwd.setOnClickListener(this);
		tv_new_showpwd = (TextView) findViewById(R.id.tv_new_showpwd);
		im_new_showpwd = (ImageView) findViewById(R.id.im_new_showpwd);
		
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.submit:			//提交
				oldPwd = input_old_pwd.getText().toString();
				newPwd = input_new_pwd.getText().toString();
				// Checks stop at the first failure, so with old '' and new 'ab' only the
				// old-password toast appears. Length counts the raw characters with no trimming:
				// 'ab' (2) is rejected, 'abc' (3) and any 12-character value pass, and 13
				// characters are rejected.
				if(oldPwd.equals("")){
					Toast.makeText(this, getString(R.string.input_old_password), Toast.LENGTH_SHORT).show();
				}else if(newPwd.equals("")){
					Toast.makeText(this, getString(R.string.input_new_password), Toast.LENGTH_SHORT).show();
				}else if(newPwd.length() < 3){
					Toast.makeText(this, getString(R.string.pwd_less_than_three), Toast.LENGTH_SHORT).show();
				}else if(newPwd.length() > 12){
					Toast.makeText(this, getString(R.string.pwd_more_than_twelve), Toast.LENGTH_SHORT).show();
				}else{
					changePwd(oldPwd,newPwd);
				}
				break;
			case R.id.see_old_pwd:				//查看当前密码
				if(isCheck){					//切换为明文
					// HideReturnsTransformationMethod shows the text unmasked. Changing the
					// transformation moves the cursor, so the next line puts it back at the end of
					// the text.
					input_old_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					input_old_pwd.setSelection(input_old_pwd.getText().length());
					im_old_showpwd.setBackgroundResource(R.drawable.hide_pwd);
					tv_old_showpwd.setText(getString(R.string.display_no));
					isCheck = !isCheck;
				}else{//切换为密文
					im_old_showpwd.setBackgroundResource(R.drawable.see_pwd);
					tv_old_showpwd.setText(getString(R.string.display_yes));
					// PasswordTransformationMethod masks every character; the cursor is again
					// moved to the end so typing continues after the existing text.
					input_old_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					input_old_pwd.setSelection(input_old_pwd.getText().length());
					isCheck = !isCheck;
				}
				break;
			case R.id.see_new_pwd:					//查看新密码
				// Mirrors the old-password branch for the new-password field and flips the same
				// shared flag.
				if(isCheck){						// "是" --> "否"
					input_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					input_new_pwd.setSelection(input_new_pwd.getText().length());
					im_new_showpwd.setBackgroundResource(R.drawable.hide_pwd);
					tv_new_showpwd.setText(getString(R.string.display_no));
					isCheck = !isCheck;
				}else{
					im_new_showpwd.setBackgroundResource(R.drawable.see_pwd);
					tv_new_showpwd.setText(getString(R.string.display_yes));
					input_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					input_new_pwd.setSelection(input_new_pwd.getText().length());
					isCheck = !isCheck;
				}
				break;
			case R.id.go_back:			//头部返回按钮 
				this.finish();
				break;
		}
	}
	
	//修改密码
	private void changePwd(String oldPwd,String newPwd){
		showProgressDialog(getString(R.string.loading));
		PersonalRequestHelper requestHelper = PersonalRequestHelper.getInstance();
		// The token is read from Sharedpreferences at call time; the result arrives later in the
		// handler below.
		requestHelper.changePwd(new Sharedpreferences().getUserToken(ChangePasswordActivity.this), oldPwd, newPwd, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				ChangePwdResponse response = JsonUtils.fromJson(arg2, ChangePwdResponse.class);
				// On success the toast is shown before finish(), so it stays visible after the
				// screen closes. Otherwise the screen stays open with the server's message and the
				// fields keep their text for another try.
				if(response.isSuccess()){
					Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_is_changed), Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
					finish();
				} else { 
					dismissProgressDialog();
					Toast.makeText(ChangePasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A transport or HTTP failure only closes the dialog and shows 'change password'
				// joined with 'failed'; the fields keep their text.
				dismissProgressDialog();
				Toast.makeText(ChangePasswordActivity.this, getString(R.string.change_pwd)+getString(R.string.failed), Toast.LENGTH_SHORT).show();
			}
		});

	}
}
