/*
 * Wraps the account list as SubjectBean entries in datas; getDatas returns null until the list is
 * set.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.SubjectBean;

import java.util.ArrayList;

/**
 * 科目列表响应实体
 */
public class SubjectResponse extends BaseJsonResponse {

	private ArrayList<SubjectBean> datas;

	public ArrayList<SubjectBean> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<SubjectBean> datas) {
		this.datas = datas;
	}
}
