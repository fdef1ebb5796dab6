/*
 * Reuses the contact-list employee type, so one employee's details arrive as a single
 * ContactListResponse.Datas.
 */
package com.welnovo.cw.response;

/**
 * 员工详情响应实体
 */
public class ContactDetailResponse extends BaseJsonResponse {

	private ContactListResponse.Datas datas;

	public ContactListResponse.Datas getDatas() {
		return datas;
	}

	public void setDatas(ContactListResponse.Datas datas) {
		this.datas = datas;
	}
}
