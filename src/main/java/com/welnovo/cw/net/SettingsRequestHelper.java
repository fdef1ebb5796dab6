/*
 * Asks the server for new-version data and for satellite information. Both post through the
 * inherited client, and neither request carries a token.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class SettingsRequestHelper extends BaseRequestHelper {

	public static SettingsRequestHelper settingsRequestHelper = null;

	/**
	 * 构造方法(单例请使用getInstance)
	 */
	private SettingsRequestHelper() {

	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static SettingsRequestHelper getInstance() {
		// 初始化请求客户端
		getClientInstance();
		if (settingsRequestHelper == null) {
			settingsRequestHelper = new SettingsRequestHelper();
		}
		return settingsRequestHelper;
	}

	/**
	 * 获取新版本信息
	 * 
	 * @param type   (android   ios)
	 * @param versionNum (    5.6.7   6.7.8)
	 * @param textHttpResponseHandler
	 */
	public void getVersionInfo(String type, String versionNum,
			TextHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("versionNum", versionNum);
		// product is always the fixed value "UG"; callers cannot change it.
		params.put("product", "UG");
		client.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		client.post("http://api.example/Akk/basicUserInfoRest/getVersion.json", params, textHttpResponseHandler);
	}
	
	/**
	 * 获取卫星信息
	 * 
	 * @param type
	 * @param textHttpResponseHandler
	 */
	public void getSatelliteInformation(String type,
			TextHttpResponseHandler textHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		// The timeout of 100000 is set on the shared client object, not on this request alone, and
		// it is set before the post.
		client.setTimeout(100000);
		client.post("http://api.example/Akk/basicUserInfoRest/satellitInfoJump.json", params, textHttpResponseHandler);
	}
	
}
