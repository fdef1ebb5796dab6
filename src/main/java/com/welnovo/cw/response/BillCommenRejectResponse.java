/*
 * Holds the commonly used rejection reasons as a list of plain strings in datas, null until it is
 * set.
 */
package com.welnovo.cw.response;

import java.util.ArrayList;

/**
 * 常用驳回理由响应实体
 */
public class BillCommenRejectResponse extends BaseJsonResponse {

	private ArrayList<String> datas;

	public ArrayList<String> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<String> datas) {
		this.datas = datas;
	}
}
