/*
 * Shows a dialog with three invitation choices: employee, accounting agent and boss. In mode 2
 * each choice shares a web link through WeChat. In any other mode it opens GetPhoneContactActivity
 * with an invitation code (3, 2 or 1) and the url. Any choice then shows a progress dialog on the
 * host and closes this dialog. The close button instead dismisses the host's progress dialog, then
 * this one. The class also receives WeChat events and shows the openid, code and result as toasts.
 * The host context must be a BaseActivity.
 */
package com.welnovo.cw.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.activity.GetPhoneContactActivity;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.wxapi.ShareShareWeChatUtils;
import com.welnovo.uguan.cw.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 三种邀请方式选择
 */
public class InvitationOptionsDialog extends Dialog implements View.OnClickListener, IWXAPIEventHandler {
	private Context context;
	private ImageButton close;
	private Button invitationEmployee;
	private Button invitationAccount;
	private Button invitationBoss;
	private Sharedpreferences shared;
	private String url;
	/**
	 * A value of 2 selects WeChat sharing; any other value opens the contact picker.
	 */
	private int mode;
	/**
	 * Rebuilt on each share from the invitation_url string followed by url.
	 */
	private String sendUrl = "";
	/**
	 * Intent extra keys that onClick uses for the invitation code and the url.
	 */
	public static final String INVITATION = "invitation";
	public static final String URL = "url";

	private IWXAPI wxApi;
	private String userName = "";

	public InvitationOptionsDialog(Context context, String url, int type) {
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.url = url;
		this.mode = type;
		shared = new Sharedpreferences();
		// Created and registered once per dialog, then passed to every share call.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, and initView must come
		// after it because the views exist only once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_invitation_options);
		initView();

	}

	private void initView() {
		close = (ImageButton) findViewById(R.id.close);
		invitationEmployee = (Button) findViewById(R.id.invitationEmployee);// 邀请员工
		invitationAccount = (Button) findViewById(R.id.invitationAccount);// 邀请代账
		invitationBoss = (Button) findViewById(R.id.invitationBoss);// 邀请老板
		close.setOnClickListener(this);
		invitationEmployee.setOnClickListener(this);
		invitationAccount.setOnClickListener(this);
		invitationBoss.setOnClickListener(this);

	}

	private void weChatInvitation(int type) {
		// Read from the cached user info on each call and sent as part of the shared message.
		userName = shared.getDatas(context).getUserInfo().getName();
		// Sharing happens only when the WeChat package is installed; otherwise only a toast is
		// shown.
		if (CxbDUtils.isInstallWx(context, "com.tencent.mm")) {
			sendUrl = context.getString(R.string.invitation_url) + url;
			ShareShareWeChatUtils.wechatShareWeb(context, 0, url, userName, sendUrl,wxApi);
		} else {
			Toast.makeText(context, "您手机上没有安装微信，请下载", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Built before the switch for every click, but used only in the non-WeChat branches.
		Intent intent = new Intent(context, GetPhoneContactActivity.class);
		switch (v.getId()) {
		case R.id.close:
			((BaseActivity) context).dismissProgressDialog();
			dismiss();
			// Returns early, so the progress dialog at the end of this method is not shown.
			return;
		case R.id.invitationEmployee:

			// 第一步如等于2 说明为微信分享

			if (mode == 2) {
				weChatInvitation(3);
			} else {
				intent.putExtra(INVITATION, 3);
				intent.putExtra(URL, url);
				context.startActivity(intent);
			}

			break;
		case R.id.invitationAccount:

			// 第一步如等于2 说明为微信分享

			if (mode == 2) {
				// In share mode the account and boss buttons both call weChatInvitation with 2.
				weChatInvitation(2);
			} else {
				intent.putExtra(INVITATION, 2);
				intent.putExtra(URL, url);
				context.startActivity(intent);
			}

			break;

		case R.id.invitationBoss:

			// 第一步如等于2 说明为微信分享

			if (mode == 2) {
				weChatInvitation(2);
			} else {
				intent.putExtra(INVITATION, 1);
				intent.putExtra(URL, url);
				context.startActivity(intent);
			}

			break;

		// Any other id still reaches the progress dialog and the dismiss below.
		default:
			break;
		}
		((BaseActivity) context).showProgressDialog(context.getString(R.string.loading));
		dismiss();
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("=========onReq=============");
	}

	@Override
	public void onResp(BaseResp resp) {

		Toast.makeText(context, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
		System.out.println("================onResp=================");
		// Only a type 1 response is cast to SendAuth.Resp to read its code.
		if (resp.getType() == 1) {
			Toast.makeText(context, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
		}

		// This fallback text is shown for any errCode other than the three handled below.
		String str = "。。。。";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			str = "成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			str = "取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			str = "拒绝";
			break;
		}
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();

	}

}
