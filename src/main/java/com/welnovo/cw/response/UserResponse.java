/*
 * Carries the logged-in or registered user's data as a single UserBean in datas.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.UserBean;

/**
 * 登录/注册响应实体
 */
public class UserResponse extends BaseJsonResponse {

	private UserBean datas;

	public UserBean getDatas() {
		return datas;
	}

	public void setDatas(UserBean datas) {
		this.datas = datas;
	}

}
