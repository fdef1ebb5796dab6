/*
 * Looks up the users that hold one authority type. The type is carried in the URL path and only
 * the token goes in the body.
 */
package com.welnovo.cw.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class PermissionRequestHelper extends BaseRequestHelper {

	/**
	 * Public, so code outside can read or replace it; getInstance creates a helper only while it
	 * is null.
	 */
	public static PermissionRequestHelper mPermissionRequestHelper = null;

	/**
	 * 构造方法(单例请使用getInstance)
	 */
	private PermissionRequestHelper() {

	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static PermissionRequestHelper getInstance() {
		// 初始化请求客户端
		getClientInstance();  
		if (mPermissionRequestHelper == null) {
			mPermissionRequestHelper = new PermissionRequestHelper();
		}
		return mPermissionRequestHelper;
	}

	/**
	 * 获取拥有指定权限的用户
	 * 
	 * @param token
	 * @param authorityType
	 * @param handler
	 */
	public void getUsersWithPermission(String token, int authorityType,
			TextHttpResponseHandler handler) {
		// For example, authorityType 2 posts to authority/2/users.json.
		String url = "http://api.example/UserCenter/authority/"+authorityType+"/users.json";
		RequestParams params = new RequestParams();
		params.put("token", token);
		client.post(url, params, handler);
	}
	
}
