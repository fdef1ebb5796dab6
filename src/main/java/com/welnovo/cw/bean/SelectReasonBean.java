/*
 * Describes the reason (事由) list reply. BaseJsonResponse carries the status fields, and datas
 * holds the entries, each with an id, a display name and an initial used for sorting on the
 * device.
 */
package com.welnovo.cw.bean;

import com.welnovo.cw.response.BaseJsonResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 事由列表
 */
public class SelectReasonBean extends BaseJsonResponse implements Serializable {

    private static final long serialVersionUID = 2025353977L;

    /**
     * Null until set. Callers get the live list, not a copy.
     */
    private ArrayList<Datas> datas;

    public ArrayList<Datas> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Datas> datas) {
        this.datas = datas;
    }

    /**
     * 事由
     */
    public class Datas implements Serializable {

        private static final long serialVersionUID = 3703701479L;

        private String id;

        private String name;

        /**
         * 拼音首字母，本地排序用
         */
        private String initial;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
    }
}
