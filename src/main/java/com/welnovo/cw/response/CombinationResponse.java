/*
 * Response holding a list of CombinationItemBean entries in datas, extending BaseJsonResponse with
 * a plain getter and setter.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.CombinationItemBean;

import java.util.List;

public class CombinationResponse extends BaseJsonResponse{

	private List<CombinationItemBean> datas;

	public List<CombinationItemBean> getDatas() {
		return datas;
	}

	public void setDatas(List<CombinationItemBean> datas) {
		this.datas = datas;
	}
	
}
