/*
 * Wraps one page of approval items: datas holds a Datas whose list carries BillProcessBean
 * entries.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BillProcessBean;

import java.util.List;

/**
 * 审批列表响应实体
 */
public class ExamineResponse extends BaseJsonResponse {

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 一页审批
	 */
	public class Datas {

		/**
		 * Datas is a non-static inner class, so its instances need an enclosing ExamineResponse.
		 */
		private List<BillProcessBean> list;

		public List<BillProcessBean> getList() {
			return list;
		}

		public void setList(List<BillProcessBean> list) {
			this.list = list;
		}
	}
}
