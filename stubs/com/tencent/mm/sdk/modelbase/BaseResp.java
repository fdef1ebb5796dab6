/*
 * Small stand-in replacement for WeChat's open SDK (com.tencent.mm.sdk), written from the
 * app's calls: WeChat is never installed here, so nothing is sent; what the app asks to
 * send is kept (StandInWXAPI.getSentRequests) for tests to read.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request.
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	/**
	 * @return the kind of request this answers (ConstantsAPI.COMMAND_...)
	 */
	public abstract int getType();
}
