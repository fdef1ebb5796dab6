/*
 * Offers the ways to invite a member. On start it requests a QR code image and its link, and shows
 * the image in the dimension view. The WeChat and SMS buttons set mode and then request a
 * registration link, which is shown in an InvitationOptionsDialog. onCreate must run initData
 * before the other steps, because getRoCode and getUrl use the helper and token it loads. The
 * activity also creates a WeChat API instance, receives its callbacks through onNewIntent, onReq
 * and onResp, and publishes itself in the static getInstance field.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.response.RqCodeResponse;
import com.welnovo.cw.response.StringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.InvitationOptionsDialog;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

public class InvitationOptionsActivity extends BaseActivity implements
		View.OnClickListener , IWXAPIEventHandler{

	private Context mContext;
	private ImageView weChat, message, handInHand, dimension;
	private Button goBack;
	private TextView title;
	/**
	 * Set to the most recently created instance in onCreate so other code can reach this activity;
	 * nothing in this class clears it.
	 */
	public static InvitationOptionsActivity getInstance = null;

	// 二维码生成图片，跳转的链接
	private String roCode, inviteUrl;
	private Sharedpreferences shared;
	private String token;

	private ContactRequestHelper helper;
	// 注册链接
	private String url;

	// 发短息还是微信 1 ：短信， 2：微信
	private int mode = 1;
	private String sendUrl = "";

    /**
     * Created in initWeChat during onCreate; onNewIntent calls into it, so it must already exist
     * when a new intent arrives.
     */
    private IWXAPI wxApi;
	private String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getInstance = this;
		setContentView(R.layout.activity_invitation_options);
		// initData has to come first, because getRoCode (reached through initView) needs the
		// helper and token it loads.
		initData();
        initWeChat();
		initTitle();
		initView();
	}



	private void initData() {
		helper = ContactRequestHelper.getInstance();
		shared = new Sharedpreferences();
		token = shared.getUserToken(mContext);
		// The display name comes from the saved user info, so a login record must already be
		// stored when this screen opens.
		userName = shared.getDatas(mContext).getUserInfo().getName();
	}

    /**
     * 初始化微信api
     */
    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The same id given to createWXAPI is registered before wxApi is used anywhere else.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

	/**
	 * 初始化Title
	 */
	private void initTitle() {
		goBack = (Button) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.invite_member));
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		weChat = (ImageView) findViewById(R.id.weChat);
		message = (ImageView) findViewById(R.id.message);
		handInHand = (ImageView) findViewById(R.id.handInHand);
		dimension = (ImageView) findViewById(R.id.dimension);

		weChat.setOnClickListener(this);
		message.setOnClickListener(this);
		// The dimension view gets no click listener; it only displays the QR image that getRoCode
		// loads.
		handInHand.setOnClickListener(this);

		// The QR code is fetched only once the views exist, because the success callback writes
		// into dimension.
		getRoCode();
	}

	/**
	 * 获取二维码和地址
	 */
	private void getRoCode() {
		// The second argument is a fixed 1; on success the image URL is loaded into dimension and
		// the link target is kept in inviteUrl.
		helper.getRoCode(token, 1, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				RqCodeResponse rqcodeResponse = JsonUtils.fromJson(result, RqCodeResponse.class);
				if (rqcodeResponse.isSuccess()) {
					roCode = rqcodeResponse.getDatas().getImageUrl();
					inviteUrl = rqcodeResponse.getDatas().getLinkTarget();
					ImageLoader.getInstance().displayImage(roCode, dimension);
					dismissProgressDialog();
				} else {
					dismissProgressDialog();
					Toast.makeText(mContext, "邀请码获取失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

			// A transport failure only shows a toast, so roCode and inviteUrl keep their previous
			// values, which are null on the first load.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(mContext, getString(R.string.ro_code_failed),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 微信
		case R.id.weChat:
			// mode must be set before getUrl, which sends it with the request and passes it to the
			// dialog on success.
			mode = 2;
			getUrl();
			break;
		// 短信
		case R.id.message:
			mode = 1;
			getUrl();
			break;
		// 当面邀请
		case R.id.handInHand:
			// Inviting face to face opens HandToHandContactActivity directly, with no network
			// call.
			Intent intent = new Intent(mContext,
					HandToHandContactActivity.class);
			startActivity(intent);
			break;
		// 返回
		case R.id.go_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取连接
	 */
	private void getUrl() {
		helper.getRegisterURL(token, mode, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				StringResponse stringResponse = JsonUtils.fromJson(result,
						StringResponse.class);
				// A result code of 0 stores the returned link in url and opens the dialog with
				// that link and the current mode. The isSuccess check below is separate, so a
				// failed response shows its message whatever its code is.
				switch (stringResponse.getResultCode()) {
				case 0:
					url = stringResponse.getDatas();
					InvitationOptionsDialog dialog = new InvitationOptionsDialog(
							mContext, url, mode);
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
					break;
				default:
					break;
				}
				if (!stringResponse.isSuccess())
					Toast.makeText(mContext, stringResponse.getMessage(),
							Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(mContext, getString(R.string.response_field),
						Toast.LENGTH_SHORT).show();

			}
		});
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Hands the incoming intent to the WeChat API, which reports back through onReq or onResp
        // on this activity.
        wxApi.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq arg0) {
        System.out.println("=========onReq=============");
    }

    @Override
    public void onResp(BaseResp resp) {
        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
        System.out.println("================onResp=================");
        // 1：授权登录的回应
        if(resp.getType() == 1){
            Toast.makeText(this, "code = " + ((SendAuth.Resp)resp).code, Toast.LENGTH_SHORT).show();
        }

        String result = "";

        // Maps the error code to a short label shown in a long toast; any code other than the
        // three listed gets the default text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝";
                break;
            default:
                result = "。。。。";
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

	/**
	 * Builds an id from the current time in milliseconds, prefixed by type when type is not null;
	 * with type "img" at time 1000 it returns "img1000".
	 */
	private String buildTraction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any open progress dialog when the activity leaves the screen, so a dialog opened
		// for a request does not stay up behind it.
		dismissProgressDialog();
	}

}
