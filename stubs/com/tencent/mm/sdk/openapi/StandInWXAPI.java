/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The link WXAPIFactory gives: WeChat is not installed, so nothing reaches it. Each request
 * the app asks to send is kept, in order, in one list for the whole process.
 */
public class StandInWXAPI implements IWXAPI {

	private static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

	private final String appId;
	private String registeredAppId;

	StandInWXAPI(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the requests that sendReq was given, oldest first
	 */
	public static List<BaseReq> getSentRequests() {
		synchronized (SENT) {
			return new ArrayList<BaseReq>(SENT);
		}
	}

	/**
	 * Forgets the kept requests.
	 */
	public static void clearSentRequests() {
		SENT.clear();
	}

	public String getAppId() {
		return registeredAppId != null ? registeredAppId : appId;
	}

	/**
	 * Keeps the id; registering fails because WeChat is not there.
	 */
	@Override
	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return false;
	}

	@Override
	public void unregisterApp() {
		registeredAppId = null;
	}

	/**
	 * No intent comes from WeChat here, so the handler is never called.
	 */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Ignores the intent, where the SDK reads WeChat's extras and calls the handler.
		return false;
	}

	@Override
	public boolean isWXAppInstalled() {
		return false;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return false;
	}

	@Override
	public int getWXAppSupportAPI() {
		return 0;
	}

	@Override
	public boolean openWXApp() {
		return false;
	}

	/**
	 * Keeps the request; it is not sent, so the answer is false.
	 */
	@Override
	public boolean sendReq(BaseReq req) {
		// Kept even if req.checkArgs() fails, though the SDK returns false without sending such a
		// request.
		SENT.add(req);
		return false;
	}

	@Override
	public boolean sendResp(BaseResp resp) {
		return false;
	}
}
