/*
 * Shows a server-rendered preview of one accounting voucher in a WebView, then saves the voucher
 * either as a new one or as an update. On start it reads the voucher, a photo list and flags from
 * the launching Intent, posts the voucher as JSON to get a preview URL, and loads that URL. On
 * save, photos that exist only on the device are uploaded first. Their returned server path and
 * URL pairs are merged into the voucher's photo list, and only then is the add or update request
 * sent. The voucher object, the photo list and one progress dialog are shared state that the
 * asynchronous callbacks read and close in turn.
 */
package com.welnovo.cw.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.bean.AccountVoucherBean;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.UnderlyingDocumentPhotoResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountVoucherPreviewActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AccountVoucherPreviewActivity.class.getSimpleName();

	private TextView mTvTitle;
	private Button mBtnGoBack;
	private TextView mTvClose;
	private TextView mTvSave;
	private WebView mWebView;

	private String mUrl;
	
	/**
	 * Chooses between addAccountVoucher and updateAccountVoucher after save; read from the "isAdd"
	 * extra, and false when the extra is absent.
	 */
	private boolean isAdd = false;
	/**
	 * Guards the trimming of the last list item on save, so tapping save again after a failed
	 * request does not remove a second item.
	 */
	private boolean mAddItemRemoved = false;
	/**
	 * Photo items passed in by the caller; save reads them to find local files not yet uploaded
	 * and to rebuild the voucher's photo list.
	 */
	private List<UnderlyingDocumentPhotoBean> datas;
	/**
	 * Read from the "mPhotoCount" extra, with -1 when the extra is missing, which makes the
	 * placeholder loop in initDatas run zero times.
	 */
	private Integer mPhotoCount = 0;
	private AccountVoucherRequestHelper mAccountVoucherRequestHelper;
	private AccountVoucherBean mCurrentAccountVoucher;
	/**
	 * Created lazily on the first save and reused afterwards; the last network callback of each
	 * save path is what dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountvoucherpreview);
		mAccountVoucherRequestHelper = AccountVoucherRequestHelper.getInstance();
		// initViews must run before initDatas, which writes into the title view and later, through
		// the preview callback, into the WebView.
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		mTvTitle = (TextView) findViewById(R.id.title);
		mBtnGoBack = (Button) findViewById(R.id.go_back);
		mTvClose = (TextView) findViewById(R.id.accountvoucherpreview_close_btn);
		mTvSave = (TextView) findViewById(R.id.accountvoucherpreview_save_btn);
		mWebView = (WebView) findViewById(R.id.accountvoucherpreview_webview);
	}

	private void initDatas() {
		mTvTitle.setText(getString(R.string.accountvoucher_preview));

		Intent intent = getIntent();
		isAdd = intent.getBooleanExtra("isAdd", false);
		mPhotoCount = intent.getIntExtra("mPhotoCount", -1);
		Log.e(TAG, "photo count --> " + mPhotoCount);
		datas = (List<UnderlyingDocumentPhotoBean>) intent.getSerializableExtra("datas");
		Log.e(TAG, "datas size --> " + datas.size());
		mCurrentAccountVoucher = (AccountVoucherBean) intent.getSerializableExtra("mCurrentAccountVoucher");
		
		// Appends one empty photo item per counted photo, e.g. a count of 3 adds three blank
		// entries; they go out with the preview request, and resetPhotosFromDatas clears them
		// again on save.
		for (int i = 0; i < mPhotoCount; i++) {
			UnderlyingDocumentPhotoBean tmp = new UnderlyingDocumentPhotoBean();
			mCurrentAccountVoucher.getUnderlyingDocumentPhotos().add(tmp);
		}
		
		// The preview request takes a JSON array, so the single voucher is wrapped in a
		// one-element list.
		List<AccountVoucherBean> AccountVoucherBeans = new ArrayList<AccountVoucherBean>();
		AccountVoucherBeans.add(mCurrentAccountVoucher);
		String jsonStr = JsonUtils.toJson(AccountVoucherBeans, List.class);
		Log.e(TAG, "mCurrentAccountVoucher --> " + jsonStr);
		mAccountVoucherRequestHelper.getAccountVoucherPreviewUrlTwo(new Sharedpreferences().getUserToken(getApplicationContext()), jsonStr, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					// The body is parsed a second time as a raw JSONObject to read the "datas"
					// string, which is the preview URL; if that parse fails the exception is only
					// printed and nothing loads.
					if (response.isSuccess()) {
						// 获取预览地址成功
						mUrl = jsonObject.getString("datas");
						initWebView();
					} else {
						String message = response.getMessage();
						Toast.makeText(AccountVoucherPreviewActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	
	}

	public void initWebView() {
		mWebView.loadUrl(mUrl);
		// Returning true after loading the URL in the same view keeps link navigation inside this
		// WebView instead of handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
	      //优先使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
	}
	

	private void initEvents() {
		mBtnGoBack.setOnClickListener(this);
		mTvClose.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
		// Consuming every long press stops the WebView's default long-press handling, such as text
		// selection.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.accountvoucherpreview_close_btn:
			finish();
			break;
		case R.id.accountvoucherpreview_save_btn:
			// 保存包括拍照之类的操作
			// 照片数不为0且不为8时移除最后一项
			if (!mAddItemRemoved && mPhotoCount != 0 && mPhotoCount != 8 && !datas.isEmpty()) {
				datas.remove(datas.size() - 1);
				mAddItemRemoved = true;
			}
			List<File> fileList = null;
			if (datas != null && datas.size() > 0) {
				fileList = new ArrayList<File>();
				for (UnderlyingDocumentPhotoBean item : datas) {
					// A photo is uploaded only if it has a local path and neither a server path
					// nor a server URL yet; items already on the server are skipped.
					if (!TextUtils.isEmpty(item.getLocalPath())// 本地有路径
						&&
					TextUtils.isEmpty(item.getPhotoPath())// 但是没有服务器路径
						&&
					TextUtils.isEmpty(item.getPhotoUrl())) {// 并且没有服务器地址
						
						final File file = new File(item.getLocalPath());
						fileList.add(file);
					}
				}
			}
			
			if (fileList != null && fileList.size() > 0) {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				mProgressDialog.setMessage(getString(R.string.accessory_bigger));
				mProgressDialog.show();

				// The dialog stays up through the upload and the add or update that follows it;
				// that later request's callback is what dismisses it.
				mAccountVoucherRequestHelper.addAccImg(getApplicationContext(), new Sharedpreferences().getUserToken(getApplicationContext()), fileList, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						UnderlyingDocumentPhotoResponse response = JsonUtils.fromJson(responseString, UnderlyingDocumentPhotoResponse.class);
						
						if (response.isSuccess()) {
							// On a successful upload, the voucher's photo list is rebuilt from
							// the photos already on the server followed by the returned path
							// and URL pairs.
							resetPhotosFromDatas();
							for (int i = 0; i < response.getDatas().size(); i++) {
								UnderlyingDocumentPhotoBean udpb = new UnderlyingDocumentPhotoBean();
								// Each returned item is cast to UnderlyingDocumentPhotoBean, and
								// its getPath and getUrl values are copied into the photoPath and
								// photoUrl fields that resetPhotosFromDatas and the upload filter
								// check.
								udpb.setPhotoPath(((UnderlyingDocumentPhotoBean) response.getDatas().get(i)).getPath());
								udpb.setPhotoUrl(((UnderlyingDocumentPhotoBean) response.getDatas().get(i)).getUrl());
								mCurrentAccountVoucher.getUnderlyingDocumentPhotos().add(udpb);
							}
							// 开始上传
							if (isAdd) {
								addAccountVoucher();
							} else {
								updateAccountVoucher();
							}
						} else {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							
							Toast.makeText(AccountVoucherPreviewActivity.this, response.getMessage() + "", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Log.e(TAG, "Http code (upload img) --> " + statusCode);
						Log.e(TAG, "Err msg (upload img) --> " + responseString);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
				});
			} else {
				// With nothing to upload, the same dialog is reused with a saving message, and the
				// photo list is rebuilt straight from datas.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				mProgressDialog.setMessage(getString(R.string.saving));
				mProgressDialog.show();
				resetPhotosFromDatas();

				if (isAdd) {
					addAccountVoucher();
				} else {
					updateAccountVoucher();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces the voucher's photo list with those items from datas that carry a server path or
	 * URL, so local-only items and the placeholders from initDatas are dropped; e.g. datas [A with
	 * URL, B local only] gives [A].
	 */
	private void resetPhotosFromDatas() {
		mCurrentAccountVoucher.getUnderlyingDocumentPhotos().clear();
		for (UnderlyingDocumentPhotoBean item : datas) {
			if (!TextUtils.isEmpty(item.getPhotoPath()) || !TextUtils.isEmpty(item.getPhotoUrl())) {
				mCurrentAccountVoucher.getUnderlyingDocumentPhotos().add(item);
			}
		}
	}

	private void addAccountVoucher() {
		String jsonStr = JsonUtils.toJson(mCurrentAccountVoucher, AccountVoucherBean.class);
		try {
			JSONObject j = new JSONObject(jsonStr);
			// Removes every "resourceId" key from the serialised photo objects before a new
			// voucher is sent; if the JSON cannot be parsed, jsonStr keeps the unedited
			// serialisation.
			if (j.has("underlyingDocumentPhotos")) {
				JSONArray array = j.getJSONArray("underlyingDocumentPhotos");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					if (object.has("resourceId")) {
						object.remove("resourceId");
					}
				}
			}
			jsonStr = j.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mAccountVoucherRequestHelper.addAcc(new Sharedpreferences().getUserToken(getApplicationContext()), jsonStr, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
				JSONObject jsonObject;
				try { 
					// This parse has no use beyond gating the branches; if the body is not a JSON
					// object, the exception skips both the success and the error branch after the
					// dialog is already closed.
					jsonObject = new JSONObject(responseString);
					if (response.isSuccess()) {
						Toast.makeText(AccountVoucherPreviewActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						// 关闭前面所有页面
						finish();
						// Besides this screen, closes the activities held in the static
						// getInstance fields of AccountVoucherActivity and SelectSummaryActivity.
						AccountVoucherActivity.getInstance.finish();
						SelectSummaryActivity.getInstance.finish();
					} else {
						// Appending an empty string turns a null message into the text "null"
						// instead of passing null to Toast.
						Toast.makeText(AccountVoucherPreviewActivity.this, response.getMessage() + "", Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e(TAG, "Http code (add) --> " + statusCode);
				Log.e(TAG, "Err msg (add) --> " + responseString);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
		
	}
	
	private void updateAccountVoucher() {
		// Unlike addAccountVoucher, the update sends the serialised voucher as it is, without
		// removing any resourceId fields.
		String jsonStr = JsonUtils.toJson(mCurrentAccountVoucher, AccountVoucherBean.class);
		
		mAccountVoucherRequestHelper.updateAcc(new Sharedpreferences().getUserToken(getApplicationContext()), jsonStr, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
				JSONObject jsonObject;
				try { 
					jsonObject = new JSONObject(responseString);
					if (response.isSuccess()) {
						Toast.makeText(AccountVoucherPreviewActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						String classify = mCurrentAccountVoucher.getAccountingBusiness().getClassify();
						Intent intent = new Intent(getApplicationContext(), SelectSummaryActivity.class);
						// classify must be an integer string, since it is parsed with
						// Integer.parseInt and passed as an int "classify" extra to a new
						// SelectSummaryActivity before this screen finishes.
						intent.putExtra("classify", Integer.parseInt(classify));
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(AccountVoucherPreviewActivity.this, response.getMessage() + "", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e(TAG, "Http code (update) --> " + statusCode);
				Log.e(TAG, "Err msg (update) --> " + responseString);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Adds nothing beyond the default configuration handling.
		super.onConfigurationChanged(newConfig);
	}

}
