/*
 * Despite the department wording, datas holds one employee record of the contact-list type, not a
 * list.
 */
package com.welnovo.cw.response;

/**
 * 部门详情（部门成员）响应实体
 */
public class DepartmentMemberResponse extends BaseJsonResponse {

	private ContactListResponse.Datas datas;

	public ContactListResponse.Datas getDatas() {
		return datas;
	}

	public void setDatas(ContactListResponse.Datas datas) {
		this.datas = datas;
	}
}
