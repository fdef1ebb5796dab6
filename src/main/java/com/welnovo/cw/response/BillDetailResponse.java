/*
 * Carries one bill's full details as a single BillBean in datas, null until set.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BillBean;

/**
 * 单据详情响应实体
 */
public class BillDetailResponse extends BaseJsonResponse {

	private BillBean datas;

	public BillBean getDatas() {
		return datas;
	}

	public void setDatas(BillBean datas) {
		this.datas = datas;
	}
}
