/*
 * Outer holder with no fields of its own and not itself Serializable; its static nested Datas is
 * the serializable item, carrying only the initial letter used to group it in a sorted list.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 按首字母排序的列表项
 */
public class CityBean {

    public static class Datas implements Serializable {

        private static final long serialVersionUID = 1242278607L;

        /**
         * 首字母
         */
        private String initial;

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
    }
}
