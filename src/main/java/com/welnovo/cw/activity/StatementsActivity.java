/*
 * Shows one financial statement as a web page whose address the server returns. onCreate takes the
 * period and date dimension from the launching intent and the user token from Sharedpreferences.
 * It builds the views, then asks StatementsRequestHelper for the statement URL and loads it into
 * the WebView. Picking another statement in the radio group changes mType and repeats the request
 * for the same period. The right menu opens an email dialog. Its send request reuses the same
 * token, period, mType and mDateType, so the statement mailed is always the one currently
 * selected.
 */
package com.welnovo.cw.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StatementsRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.CommonDatasResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 财务报表: 资产负债表、利润表、现金流量表
 * startTime、endTime 为报表期间, dateType 为日期维度(1 年度, 2 季度, 3 月份, 4 自定义)
 */
public class StatementsActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Button go_back;
	private TextView title;
	private LinearLayout right_menu;
	private RadioGroup mRgStatementType;
	private TextView mTvTime;
	private WebView mWebView;

	private Context mContext;
	private StatementsRequestHelper mHelper;
	/**
	 * Read once in onCreate and reused by both the statement request and the email request.
	 */
	private String mToken;
	private String mStartTime;
	private String mEndTime;
	private int mDateType;
	/** 资产负债表：1，利润表：2，现金流量表：3 */
	private int mType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statements);
		mContext = this;
		mHelper = StatementsRequestHelper.getInstance();
		mToken = new Sharedpreferences().getUserToken(mContext);
		Intent intent = getIntent();
		mStartTime = intent.getStringExtra("startTime");
		mEndTime = intent.getStringExtra("endTime");
		// 未给出日期维度时按自定义期间
		mDateType = intent.getIntExtra("dateType", 4);
		// initView must run before getStatement, because the success callback writes into
		// mWebView, which only initView looks up.
		initView();
		getStatement();
	}

	private void initView() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.statements_title));
		right_menu = (LinearLayout) findViewById(R.id.right_menu);
		right_menu.setOnClickListener(this);

		mTvTime = (TextView) findViewById(R.id.tv_statement_time);
		// Both ends are shown exactly as they came in the intent extras; nothing is reformatted
		// here.
		mTvTime.setText(mStartTime + " 至 " + mEndTime);
		mRgStatementType = (RadioGroup) findViewById(R.id.rg_statement_type);
		mRgStatementType.setOnCheckedChangeListener(this);

		mWebView = (WebView) findViewById(R.id.wb_statement);
		// Scripts are enabled for the page served at the returned address. Wide viewport together
		// with overview mode opens the page scaled to the view width, and built-in zoom lets the
		// user enlarge it.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Loading the URL in the same view and returning true keeps link navigation inside this
		// WebView instead of handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked change triggers the reload below. An id not listed keeps the previous mType,
		// so the same statement is requested again.
		switch (checkedId) {
		case R.id.rb_balance_sheet: // 资产负债表
			mType = 1;
			break;
		case R.id.rb_income_statement: // 利润表
			mType = 2;
			break;
		case R.id.rb_cash_flow: // 现金流量表
			mType = 3;
			break;
		default:
			break;
		}
		getStatement();
	}

	/**
	 * 获取当前报表的地址并显示
	 */
	private void getStatement() {
		// Each request shows the progress dialog, and both callbacks dismiss it first, so it never
		// stays up after a reply or a failure.
		showProgressDialog(getString(R.string.loading));
		mHelper.getStatments(mToken, mStartTime, mEndTime, mType, mDateType, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				CommonDatasResponse response = JsonUtils.fromJson(responseString, CommonDatasResponse.class);
				// A reply that parses but reports failure shows the server's message. Only a
				// successful reply replaces the page, and its datas field is used as the URL to
				// load.
				if (response.isSuccess()) {
					mWebView.loadUrl(response.getDatas());
				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				// Transport failures get a fixed message, and the page already shown, if any,
				// stays in place.
				Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.right_menu:
			showEmailDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 输入邮箱, 把当前报表发送到邮箱
	 */
	private void showEmailDialog() {
		// A new dialog is built on every tap of the right menu, so the email field always starts
		// empty.
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		Window window = dialog.getWindow();
		dialog.setContentView(R.layout.dialog_statement_email);
		// The views are looked up through the dialog's window after setContentView, because they
		// belong to the dialog layout, not the activity.
		TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
		dialogTitle.setText("发送至邮箱");
		final EditText editEmail = (EditText) window.findViewById(R.id.edit_email);
		editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		ImageView clearText = (ImageView) window.findViewById(R.id.clear_text);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		clearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editEmail.setText("");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness after trimming is checked. The address format is left to the
				// email keyboard type set above and to the server.
				String email = editEmail.getText().toString().trim();
				if (TextUtils.isEmpty(email)) {
					Toast.makeText(mContext, getString(R.string.content_null), Toast.LENGTH_SHORT).show();
				} else {
					// The dialog closes only when an address was entered; an empty entry keeps it
					// open with a hint.
					sendEmail(email);
					dialog.cancel();
				}
			}
		});
		// Touches outside the dialog don't dismiss it, so it closes through cancel or a valid
		// confirm.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void sendEmail(String email) {
		showProgressDialog(getString(R.string.loading));
		// The email request carries the same period and dimension as the displayed statement, plus
		// the current mType. Switching tabs before sending therefore changes which statement is
		// mailed.
		mHelper.sendEmail(mToken, mStartTime, mEndTime, mType, email, mDateType, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
				// Success shows the send and success strings joined together; a failed reply shows
				// the server's message instead.
				if (response.isSuccess()) {
					Toast.makeText(mContext, getString(R.string.send) + getString(R.string.success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
