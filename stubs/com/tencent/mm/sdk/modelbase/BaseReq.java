/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app hands to WeChat.
 */
public abstract class BaseReq {

	/**
	 * The WeChat SDK class also has toBundle and fromBundle, which this stub lacks.
	 */
	public String transaction;
	public String openId;

	/**
	 * @return the kind of request (ConstantsAPI.COMMAND_...)
	 */
	public abstract int getType();

	/**
	 * @return whether the request holds what it needs to be sent
	 */
	public abstract boolean checkArgs();
}
