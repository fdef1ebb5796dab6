/*
 * Shows a print preview of one saved voucher. The voucher ID comes from the launching intent, and
 * the server is asked for a preview address using the stored user token. The returned address is
 * then loaded into a WebView set up for zoomable pages that fit the screen width. initView must
 * run before getPreviewUrl because the response handler loads into mWebView.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 已保存凭证的打印预览, accVId 为凭证ID
 */
public class AccountDetailPreViewActivity extends BaseActivity implements View.OnClickListener {

	private Button go_back;
	private TextView title;
	private WebView mWebView;
	private Context mContext;
	private AccountVoucherRequestHelper mHelper;
	private String mVoucherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail_preview);
		mContext = this;
		mHelper = AccountVoucherRequestHelper.getInstance();
		// If the launcher omits the extra this is null, and it is passed to the request unchanged.
		mVoucherId = getIntent().getStringExtra("accVId");
		initView();
		getPreviewUrl();
	}

	private void initView() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.accountvoucher_preview));
		mWebView = (WebView) findViewById(R.id.wb_preview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// Wide viewport plus overview mode makes the page open zoomed out to the screen width.
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link into the same view and returning true keeps navigation inside
				// the preview instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 根据凭证ID获取打印预览地址
	 */
	private void getPreviewUrl() {
		showProgressDialog(getString(R.string.loading));
		mHelper.getAccountVoucherPreviewUrlOne(new Sharedpreferences().getUserToken(mContext), mVoucherId,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						dismissProgressDialog();
						// An HTTP success only means a reply arrived. isSuccess then decides
						// whether data holds the address to load or message holds an error to
						// show.
						BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
						if (response.isSuccess()) {
							mWebView.loadUrl(response.getData());
						} else {
							Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						dismissProgressDialog();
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
		default:
			break;
		}
	}
}
