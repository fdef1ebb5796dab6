/*
 * Requests a verification code for a mobile number by posting it through the inherited client;
 * callers use the single instance from getInstance and read the outcome in the handler.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class GetCodeHelper extends BaseRequestHelper {

	private static GetCodeHelper getCodeHelper = null;
	
	private GetCodeHelper() {
		
	}

	public static GetCodeHelper getInstance() {
		getClientInstance();
		if (getCodeHelper == null) {
			getCodeHelper = new GetCodeHelper();
		}
		return getCodeHelper;
	}

	/*
	 * 获取验证码
	 */
	public void getCode(String mobile,AsyncHttpResponseHandler helper) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		client.post("http://api.example/Akk/basicUserInfoRest/createCode.json", params, helper);
	}
}
