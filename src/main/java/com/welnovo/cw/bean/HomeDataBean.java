/*
 * Serializable home-feed entry holding a millisecond timestamp string, a date, a message and
 * optional comma-separated image URLs.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 首页动态
 */
public class HomeDataBean implements Serializable {

    private static final long serialVersionUID = 793899497L;

    /**
     * 时间（毫秒）
     */
    private String dt;

    /**
     * 日期
     */
    private String date;

    /**
     * 内容
     */
    private String msg;

    /**
     * 附带图片地址，逗号分隔
     */
    private String otherData;

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the raw comma-separated text; splitting an empty string yields one empty entry, so
     * check for null or empty before splitting into URLs.
     */
    public String getOtherData() {
        return otherData;
    }

    public void setOtherData(String otherData) {
        this.otherData = otherData;
    }
}
