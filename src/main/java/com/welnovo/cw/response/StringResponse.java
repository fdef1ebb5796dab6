/*
 * Carries one string result in datas, returned unchanged by getDatas.
 */
package com.welnovo.cw.response;

/**
 * datas 为字符串的响应实体
 */
public class StringResponse extends BaseJsonResponse {

	private String datas;

	public String getDatas() {
		return datas;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}
}
