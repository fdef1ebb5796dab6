/*
 * Small stand-in replacement for the chat app's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: the chat app is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The app's link to the chat app.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	/**
	 * Hands an intent that the chat app started the app with to the handler.
	 *
	 * @return whether the intent came from the chat app
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean openWXApp();

	/**
	 * @return whether the request was handed to the chat app
	 */
	boolean sendReq(BaseReq req);

	boolean sendResp(BaseResp resp);
}
