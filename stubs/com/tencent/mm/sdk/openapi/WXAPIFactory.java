/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the app's link to WeChat.
 */
public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(appId);
	}

	/**
	 * Context and checkSignature are ignored here, unlike in the SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(appId);
	}
}
