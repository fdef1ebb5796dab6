/*
 * Response carrying DefaultApprovalFlowsBean entries in datas; the field has package access, so
 * same-package code can reach it without the getter.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.DefaultApprovalFlowsBean;

import java.util.List;

/**
 * 默认审批流响应实体
 */
public class DefaultApprovalFlowsResponse extends BaseJsonResponse {

	List<DefaultApprovalFlowsBean> datas;

	public List<DefaultApprovalFlowsBean> getDatas() {
		return datas;
	}

	public void setDatas(List<DefaultApprovalFlowsBean> datas) {
		this.datas = datas;
	}
	
}
