/*
 * Shows a web page whose address comes from one of three sources picked by intent extras. A
 * non-empty "type" asks the settings helper for the address. Otherwise a non-empty "code" asks the
 * voucher helper, sending "token" along. Otherwise a non-empty "url" is used as is. Both server
 * replies put the address in the JSON field "datas"; initWebView then loads mUrl into the view.
 * The title comes from the "title" extra, and the back button closes the screen.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.net.SettingsRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebViewActivity extends BaseActivity {

	private static final String TAG = CommonWebViewActivity.class.getSimpleName();
	private WebView mWebView;
	private String mUrl;

	private SettingsRequestHelper mSettingsRequestHelper;
	private AccountVoucherRequestHelper mAccountVoucherRequestHelper;
	private Context mContext;
	private TextView mTvTitle;
	private Button mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		mContext = this;
		mSettingsRequestHelper = SettingsRequestHelper.getInstance();
		mAccountVoucherRequestHelper = AccountVoucherRequestHelper.getInstance();

		initView();
	}

	private void initView() {
		initTitle();
		String url = getIntent().getStringExtra("url");
		String type = getIntent().getStringExtra("type");
		String code = getIntent().getStringExtra("code");
		String token = getIntent().getStringExtra("token");
		// The checks run in order: "type" wins over "code", and "code" wins over "url". An intent
		// carrying both type and url therefore shows the server's address. If all three are empty,
		// initWebView never runs and mWebView stays unset.
		if(!TextUtils.isEmpty(type)){
			mSettingsRequestHelper.getSatelliteInformation(type, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

					// The reply is read twice: BaseStringResponse gives the success flag and
					// message, and the raw JSONObject gives "datas". If "datas" is missing,
					// getString throws JSONException, which is caught below, so no page is loaded.
					BaseStringResponse baseStringResponse = JsonUtils.fromJson(responseString, BaseStringResponse.class);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(responseString);
						if(baseStringResponse.isSuccess()){
							mUrl = jsonObject.getString("datas");
							initWebView();
						}else{
							// Appending "" makes a null message show as the text "null" instead of
							// passing null to makeText.
							Toast.makeText(mContext, baseStringResponse.getMessage()+"", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Network or HTTP errors show only the generic load_error text; the status
					// code and body are ignored.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
				}
			});
		} else if(!TextUtils.isEmpty(code)) {
			mAccountVoucherRequestHelper.getFormulaHelpUrl(token, code, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					BaseStringResponse baseStringResponse = JsonUtils.fromJson(responseString, BaseStringResponse.class);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(responseString);
						// Same flow as the type branch: on success the "datas" string becomes mUrl
						// and the page loads; otherwise the server message is shown.
						if(baseStringResponse.isSuccess()) {
							mUrl = jsonObject.getString("datas");
							initWebView();
						} else {
							Toast.makeText(mContext, baseStringResponse.getMessage()+"", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
				}
			});
		} else if(!TextUtils.isEmpty(url)) {
			mUrl = url;
			initWebView();
		}
	}

	private void initWebView(){
		mWebView = (WebView) findViewById(R.id.wv_disclaimer);
		mWebView.loadUrl(mUrl);
		WebSettings settings = mWebView.getSettings();
		// JavaScript is enabled; single-column layout with overview mode fits the page to the
		// screen width.
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link in this same view keeps link navigation inside
			// this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads the page from mUrl, so any links followed inside the page since the first load
		// are dropped after the change.
		mWebView.loadUrl(mUrl);
	}

	private void initTitle() {

		mBtnBack = (Button) findViewById(R.id.go_back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new clickListener());
		String title = getIntent().getStringExtra("title");
		mTvTitle.setText(title);
	}

	/**
	 * Only the go_back id is handled; finish closes this screen and returns to the one that opened
	 * it.
	 */
	class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.go_back:
				finish();
				break;
			default:
				break;
			}
		}

	}
}
