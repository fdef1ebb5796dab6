/*
 * Wraps the list of reimbursement categories as BillClassifyBean entries in datas, null until the
 * response sets it.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BillClassifyBean;

import java.util.ArrayList;

/**
 * 报销类别列表响应实体
 */
public class ExpenseReimbursmentResponse extends BaseJsonResponse {

	private ArrayList<BillClassifyBean> datas;

	public ArrayList<BillClassifyBean> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<BillClassifyBean> datas) {
		this.datas = datas;
	}
}
