/*
 * Wraps the people holding a permission as a list of contact-list employees, reusing
 * ContactListResponse.Datas with its roles and authorities.
 */
package com.welnovo.cw.response;

import java.util.ArrayList;

/**
 * 权限人员列表响应实体
 */
public class PermissionResponse extends BaseJsonResponse {

	private ArrayList<ContactListResponse.Datas> datas;

	public ArrayList<ContactListResponse.Datas> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ContactListResponse.Datas> datas) {
		this.datas = datas;
	}
}
