/*
 * Wraps the project list as ProjectBean entries in datas; getDatas returns null until the list is
 * set.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.ProjectBean;

import java.util.ArrayList;

/**
 * 项目列表响应实体
 */
public class ProjectResponse extends BaseJsonResponse {

	private ArrayList<ProjectBean> datas;

	public ArrayList<ProjectBean> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ProjectBean> datas) {
		this.datas = datas;
	}
}
