/*
 * Wraps a JSON response whose datas payload is a BaseSubject, holding a subject list and a date.
 */
package com.welnovo.cw.bean;

import com.welnovo.cw.response.BaseJsonResponse;

public class BaseBean extends BaseJsonResponse {

    public BaseSubject datas;

    public BaseSubject getDatas() {
        return datas;
    }

    public void setDatas(BaseSubject datas) {
        this.datas = datas;
    }
}
