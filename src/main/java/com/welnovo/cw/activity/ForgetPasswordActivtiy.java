/*
 * Runs a password reset by phone: the user asks for a verification code, types it with a new
 * password, and submits all three to PersonalRequestHelper.findPwd. Asking for a code calls
 * GetCodeHelper and starts a 60-second TimeCount. The CODE_OK flag is cleared when the countdown
 * starts and set again in onFinish, and it blocks a second request in between. onClick dispatches
 * every button, and submit checks the fields for emptiness in the order phone, password, code. A
 * successful reset shows a confirmation and closes the screen, while failures only show a message.
 */
package com.welnovo.cw.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseAsyncActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.GetCodeHelper;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ChangePwdResponse;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ForgetPasswordActivtiy extends BaseAsyncActivity implements OnClickListener{
	private EditText your_phone;
	private TextView get_code;
	private EditText input_code;
	private ImageButton clear;
	private EditText set_pwd;
	private LinearLayout see_pwd;
	private TextView tv_showpwd;
	private ImageView im_showpwd;
	private Button submit;
	/**
	 * Tells which way the next see_pwd tap switches: false makes the next tap mask the password,
	 * and true makes it show the password.
	 */
	private boolean isCheck = false;
	private TimeCount time;
	/**
	 * True while a new code may be requested; false from the moment a countdown starts until
	 * TimeCount.onFinish.
	 */
	private boolean CODE_OK = true;
	/**
	 * Holds the code typed at the last submit tap.
	 */
	private String code;
	private Button go_back;
	private TextView title;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		
		initTitle();
		initView();
	}

	private void initTitle(){
		go_back = (Button)findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.forgetpwd));
	}
	private void initView(){
		your_phone = (EditText)findViewById(R.id.your_phone);
		
		get_code = (TextView)findViewById(R.id.get_code);
		get_code.setOnClickListener(this);
		
		input_code = (EditText)findViewById(R.id.input_code);
		
		clear = (ImageButton)findViewById(R.id.clear);
		clear.setOnClickListener(this);
		
		set_pwd = (EditText)findViewById(R.id.set_pwd);
		
		see_pwd = (LinearLayout)findViewById(R.id.see_pwd);
		see_pwd.setOnClickListener(this);
		
		tv_showpwd = (TextView)findViewById(R.id.tv_showpwd);
		im_showpwd = (ImageView)findViewById(R.id.im_showpwd);
		
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			String mobile = your_phone.getText().toString();
			String password = set_pwd.getText().toString();
			code = input_code.getText().toString();
			// The checks run in this order and only the first empty field is reported, so a tap
			// with all three fields empty shows only the phone prompt.
			if(mobile.equals("")){
				Toast.makeText(this, getString(R.string.phone_num), Toast.LENGTH_SHORT).show();
				break;
			}else if(password.equals("")){
				Toast.makeText(this, getString(R.string.pwd), Toast.LENGTH_SHORT).show();
				break;
			}else if(code.equals("")){
				Toast.makeText(this, getString(R.string.input_code), Toast.LENGTH_SHORT).show();
				break;
			}else {
				submitData(mobile,password,code);
			}
			
			break;
		case R.id.see_pwd:
			/**
			 * 显示或隐藏密码
			 * */
			if(isCheck){
				// 如果选中，显示密码
				set_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				im_showpwd.setBackgroundResource(R.drawable.hide_pwd);
				tv_showpwd.setText(getString(R.string.display_no));
				System.out.println("点击开始："+isCheck);
				isCheck= !isCheck;
			}else{
				// 否则隐藏密码
				im_showpwd.setBackgroundResource(R.drawable.see_pwd);
				tv_showpwd.setText(getString(R.string.display_yes));
				set_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				System.out.println("点击结束："+isCheck);
				isCheck = !isCheck;
			}
			break;
		case R.id.get_code:
			String phone = your_phone.getText().toString();
			// Only emptiness is checked here, and getCode reads the phone text again itself.
			if(!phone.equals("")){
				getCode();
			}else {
				Toast.makeText(this, getString(R.string.phone_num), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.clear:
			input_code.setText("");
			break;
		
		case R.id.go_back:
			finish();
			break;
		}
	}
	/**
	 * 获取修改密码请求返回
	 * */
	private void submitData(String mobile,String password,String code){
		// Both callbacks dismiss the progress dialog, so each way out of the request closes it.
		showProgressDialog(getString(R.string.loading));
		PersonalRequestHelper prh = PersonalRequestHelper.getInstance();
		prh.findPwd(mobile,code,password, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseText) {
				dismissProgressDialog();
				// ChangePwdResponse carries the success flag and the server message used below.
				ChangePwdResponse response = JsonUtils.fromJson(responseText, ChangePwdResponse.class);
				if(response.isSuccess()){
					Toast.makeText(ForgetPasswordActivtiy.this, getString(R.string.password_is_changed), Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(ForgetPasswordActivtiy.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseText, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(ForgetPasswordActivtiy.this, getString(R.string.find_pwd_field), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	/**
	 *  验证码计时器
	 * */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish(){
			// Restores the label and sets CODE_OK again, so the next get_code tap sends a fresh
			// request.
			get_code.setText(R.string.get_code);
			get_code.setClickable(true);
			time.cancel();
			CODE_OK = true;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setClickable(true);
			// Integer division shows whole seconds left; 59500 ms displays "59秒".
			get_code.setText( millisUntilFinished/1000+"秒" );
		}
		
	}
	
	private void getCode(){
		// The request goes out before the timer starts, and the timer and CODE_OK change whatever
		// the request's outcome, so a failed send still waits out the 60 seconds.
		if(CODE_OK){
			httpGetCode(your_phone.getText().toString());
			get_code.setFocusable(false);
			// 60000 ms in total with a tick every 1000 ms gives a label that counts down one
			// second at a time.
			time = new TimeCount(60000, 1000);
			time.start();
			CODE_OK = false;
		}else {
			Toast.makeText(this, R.string.can_not_get_code, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取验证码
	 * */
	private void httpGetCode(String phone){
		GetCodeHelper helper = GetCodeHelper.getInstance();
		helper.getCode(phone, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseText) {
				// Both callbacks only show a toast; neither touches the countdown or CODE_OK.
				BaseStringResponse response = JsonUtils.fromJson(responseText, BaseStringResponse.class);
				if(response.isSuccess()){
					Toast.makeText(ForgetPasswordActivtiy.this, getString(R.string.get_code)+getString(R.string.success), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(ForgetPasswordActivtiy.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseText, Throwable error) {
				Toast.makeText(ForgetPasswordActivtiy.this, getString(R.string.get_code)+getString(R.string.failed), Toast.LENGTH_SHORT).show();
			}
			
		});
	}
}
