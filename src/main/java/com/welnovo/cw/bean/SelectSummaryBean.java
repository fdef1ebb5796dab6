/*
 * Wraps the response for choosing a summary. Its datas holds two lists of AllListItem: allList
 * with every entry and common with the frequent ones.
 */
package com.welnovo.cw.bean;

import com.welnovo.cw.response.BaseJsonResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择摘要列表
 */
public class SelectSummaryBean extends BaseJsonResponse implements Serializable {
    private Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * Datas is a non-static inner class, so each instance keeps a reference to its enclosing
     * SelectSummaryBean. Serializing it therefore serializes that outer object too.
     */
    public class Datas implements Serializable {
        private static final long serialVersionUID = 8881941940675886221L;

        private ArrayList<AllListItem> allList;

        private ArrayList<AllListItem> common;

        public ArrayList<AllListItem> getAllList() {
            return allList;
        }

        public void setAllList(ArrayList<AllListItem> allList) {
            this.allList = allList;
        }

        public ArrayList<AllListItem> getCommon() {
            return common;
        }

        public void setCommon(ArrayList<AllListItem> common) {
            this.common = common;
        }


    }


}
