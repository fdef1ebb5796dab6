/*
 * Response whose datas is a single AccountVoucherBean, alongside the base success, message and
 * resultCode fields.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.AccountVoucherBean;

/**
 * 凭证信息响应实体
 */
public class AccountVoucherResponse extends BaseJsonResponse {

	private AccountVoucherBean datas;

	public AccountVoucherBean getDatas() {
		return datas;
	}

	public void setDatas(AccountVoucherBean datas) {
		this.datas = datas;
	}

}
