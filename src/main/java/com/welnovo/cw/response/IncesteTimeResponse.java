/*
 * Carries a project's timing records as a list of ProjectMemberResponse.Record, each with an id
 * and its join and leave times.
 */
package com.welnovo.cw.response;

import java.util.ArrayList;

/**
 * 项目计时记录响应实体
 */
public class IncesteTimeResponse extends BaseJsonResponse {

	private ArrayList<ProjectMemberResponse.Record> datas;

	public ArrayList<ProjectMemberResponse.Record> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ProjectMemberResponse.Record> datas) {
		this.datas = datas;
	}
}
