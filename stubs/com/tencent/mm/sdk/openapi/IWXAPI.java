/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The app's link to WeChat.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	/**
	 * Hands an intent that WeChat started the app with to the handler.
	 *
	 * @return whether the intent came from WeChat
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean openWXApp();

	/**
	 * @return whether the request was handed to WeChat
	 */
	boolean sendReq(BaseReq req);

	boolean sendResp(BaseResp resp);
}
