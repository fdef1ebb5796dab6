/*
 * Serializable row of a boss report: a name, a money string, a time range label and a summary
 * flag, with an optional Detail saying whether a drill-down page exists and where. detailList
 * holds child rows of the same type, so rows can nest to any depth, and code walking them should
 * stop on a null or empty list. Detail is a static nested class with no link back to its row.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老板报表数据项
 */
public class BossReportItemBean implements Serializable {

    private static final long serialVersionUID = 1664511993L;

    private String name;

    private String money;

    /**
     * 时间范围
     */
    private String timeRangeText;

    /**
     * 是否汇总数据
     */
    private boolean summaryData;

    /**
     * 明细页
     */
    private Detail detail;

    /**
     * 明细数据
     */
    private ArrayList<BossReportItemBean> detailList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTimeRangeText() {
        return timeRangeText;
    }

    public void setTimeRangeText(String timeRangeText) {
        this.timeRangeText = timeRangeText;
    }

    public boolean isSummaryData() {
        return summaryData;
    }

    public void setSummaryData(boolean summaryData) {
        this.summaryData = summaryData;
    }

    /**
     * May be null; check it before calling isExist or getUrl.
     */
    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public ArrayList<BossReportItemBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<BossReportItemBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * 明细页
     */
    public static class Detail implements Serializable {

        private static final long serialVersionUID = 3009760789L;

        /**
         * 是否有明细页
         */
        private boolean exist;

        private String url;

        /**
         * exist defaults to false, so a Detail whose flag was never set reads as having no page
         * even when url holds a value.
         */
        public boolean isExist() {
            return exist;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
