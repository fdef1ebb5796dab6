/*
 * Getter/setter holder for the signed-in user's local record: mobile number, user id, token and
 * the full UserBean. Nothing here checks that the fields agree with one another.
 */
package com.welnovo.cw.request;

import com.welnovo.cw.bean.UserBean;

/**
 * 登录用户的本地缓存信息(手机号、用户ID、令牌、用户数据)
 */
public class IncUserLoginRequest {

	private String mobile;
	private String id;
	private String token;
	/**
	 * Holds the same UserBean reference that was set; it is not copied.
	 */
	private UserBean datas;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserBean getDatas() {
		return datas;
	}

	public void setDatas(UserBean datas) {
		this.datas = datas;
	}

}
