/*
 * Wraps the home page activity feed: datas is a list of HomeDataBean items, null until it is set.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.HomeDataBean;

import java.util.ArrayList;

/**
 * 首页动态响应实体
 */
public class HomePageResponse extends BaseJsonResponse {

	private ArrayList<HomeDataBean> datas;

	public ArrayList<HomeDataBean> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<HomeDataBean> datas) {
		this.datas = datas;
	}
}
