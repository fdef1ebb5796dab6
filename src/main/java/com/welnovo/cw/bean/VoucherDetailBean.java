/*
 * Wraps a response whose datas field holds one AccountVoucherBean, read and written through
 * getBean and setBean.
 */
package com.welnovo.cw.bean;

import com.welnovo.cw.response.BaseJsonResponse;

public class VoucherDetailBean extends BaseJsonResponse {

    public AccountVoucherBean datas;

    public AccountVoucherBean getBean() {
        return datas;
    }

    public void setBean(AccountVoucherBean bean) {
        this.datas = bean;
    }

}
