/*
 * Shows the user's invitation QR code and shares an invitation link to WeChat. onCreate sets up
 * the title bar and buttons, then loadInviteCode sets the context, token and user name and
 * requests the code. The response gives the image URL, loaded into the view, and the link target.
 * registerWxApi then creates and registers the WeChat API object. The two share buttons build a
 * web URL from the link target and pass it with the user name to the share helper.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.utils.ColorUtils;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.RqCodeResponse;
import com.welnovo.cw.wxapi.ShareShareWeChatUtils;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.uguan.cw.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

public class InvitationActivity extends BaseActivity implements OnClickListener {

	private ImageView qrCodeView;
	private Button shareFriendsButton, shareCircleButton;
	private Button backButton;
	private TextView titleView;
	private Context context;
	private ContactRequestHelper inviteService;
	private IWXAPI wxApi;
	private UserSession userHelper;
	/**
	 * imageUrl and linkTarget are assigned only by a successful invite-code response.
	 */
	private String userToken, imageUrl, linkTarget, userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		initTitleBar();
		initViews();
		loadInviteCode();
		// wxApi is used only by the share buttons, so registering it after the request starts
		// still comes before any tap.
		registerWxApi();
	}

	private void registerWxApi() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

	}

	private void initTitleBar() {
		backButton = (Button) findViewById(R.id.go_back);
		titleView = (TextView) findViewById(R.id.title);
		backButton.setOnClickListener(this);
		titleView.setText(getString(R.string.invite_code));
	}

	private void loadInviteCode() {
		// context is assigned here rather than earlier in onCreate, so onClick's use of it depends
		// on this method having run.
		context = this;
		userHelper = new UserSession();
		userToken = userHelper.getUserToken(context);
		// The user name goes into the share title.
		userName = userHelper.getDatas(context).getUserInfo().getName();

		inviteService = ContactRequestHelper.getInstance();
		showProgressDialog(getString(R.string.loading));
		inviteService.getRoCode(userToken, 2, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				RqCodeResponse rqCodeResponse = JsonUtils.fromJson(response, RqCodeResponse.class);
				if (rqCodeResponse.isSuccess()) {
					imageUrl = rqCodeResponse.getDatas().getImageUrl();
					linkTarget = rqCodeResponse.getDatas().getLinkTarget();
					// The image loads into the QR view asynchronously. The progress dialog is
					// dismissed on every path: success, error response and failure.
					ImageLoader.getInstance().displayImage(imageUrl, qrCodeView);
					dismissProgressDialog();
				} else {
					dismissProgressDialog();
					Toast.makeText(context, "邀请码获取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				Toast.makeText(context, "邀请码获取失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initViews() {
		qrCodeView = (ImageView) findViewById(R.id.mIvQRCode);
		shareFriendsButton = (Button) findViewById(R.id.btn_share_friends);
		shareCircleButton = (Button) findViewById(R.id.btn_share_circle);

		shareFriendsButton.setOnClickListener(this);
		shareCircleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_friends:
			// Sharing requires the WeChat package to be installed. Otherwise a toast is shown and
			// the method returns.
			if (ColorUtils.isInstallWx(context, "com.tencent.mm")) {
				String webUrl = getString(R.string.invitation_url) + linkTarget;
				// This differs from the other share button only in the scene argument: 0 here and
				// 1 there.
				ShareShareWeChatUtils.wechatShareWeb(context, 0, linkTarget, userName, webUrl, wxApi);
			} else {
				Toast.makeText(context, "您手机上没有安装微信，请下载", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.btn_share_circle:
			if (ColorUtils.isInstallWx(context, "com.tencent.mm")) {
				String webUrl = getString(R.string.invitation_url) + linkTarget;
				ShareShareWeChatUtils.wechatShareWeb(context, 1, linkTarget, userName, webUrl, wxApi);
			} else {
				Toast.makeText(context, "您手机上没有安装微信，请下载", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}
}
