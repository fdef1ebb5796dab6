/*
 * Returns datas unparsed, so every reader must parse the text itself.
 */
package com.welnovo.cw.response;

/**
 * 意见反馈响应实体；datas 为一页反馈的 JSON 文本
 */
public class OpinionManagerResponse extends BaseJsonResponse {

	private String datas;

	public String getDatas() {
		return datas;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}
}
