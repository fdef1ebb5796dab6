/*
 * Wraps one page of an employee's bills: datas holds a Datas whose list carries the BillBean
 * entries.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BillBean;

import java.util.List;

/**
 * 员工单据列表响应实体
 */
public class BillResponse extends BaseJsonResponse {

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 一页单据
	 */
	public class Datas {

		/**
		 * Datas is a non-static inner class, so creating one directly needs an enclosing
		 * BillResponse.
		 */
		private List<BillBean> list;

		public List<BillBean> getList() {
			return list;
		}

		public void setList(List<BillBean> list) {
			this.list = list;
		}
	}
}
