/*
 * Wraps the list of reimbursement departments. Each DempartmentDatas entry declares no fields, so
 * any department details in the response have nowhere to go in this type.
 */
package com.welnovo.cw.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报销部门列表响应实体
 */
public class ExpenseDepartmentResponse extends BaseJsonResponse {

	private ArrayList<DempartmentDatas> datas;

	public ArrayList<DempartmentDatas> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DempartmentDatas> datas) {
		this.datas = datas;
	}

	/**
	 * 部门
	 */
	public class DempartmentDatas implements Serializable {

		private static final long serialVersionUID = 2099719861L;
	}
}
