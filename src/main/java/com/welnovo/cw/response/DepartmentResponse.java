/*
 * Wraps the department list as DepartmentBean entries in datas, which stays null until the
 * response sets it.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.DepartmentBean;

import java.util.ArrayList;

/**
 * 部门列表响应实体
 */
public class DepartmentResponse extends BaseJsonResponse {

	private ArrayList<DepartmentBean> datas;

	public ArrayList<DepartmentBean> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DepartmentBean> datas) {
		this.datas = datas;
	}
}
