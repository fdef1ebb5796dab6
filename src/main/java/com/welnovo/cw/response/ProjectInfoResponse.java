/*
 * Response carrying a single ProjectBean in datas, not a list, with getter and setter.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.ProjectBean;

/**
 * 项目信息实体
 */
public class ProjectInfoResponse extends BaseJsonResponse {

	private ProjectBean datas;

	public ProjectBean getDatas() {
		return datas;
	}

	public void setDatas(ProjectBean datas) {
		this.datas = datas;
	}
	
}
