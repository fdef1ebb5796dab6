/*
 * Serializable category entry with an id, a display name and a sortLetter for ordering and
 * grouping categories locally; plain accessors only.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 报销类别
 */
public class BillClassifyBean implements Serializable {

    private static final long serialVersionUID = 3117387775L;

    private String id;

    private String name;

    /**
     * 拼音首字母，本地排序用
     */
    private String sortLetter;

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

    /**
     * Null until some caller fills it in; nothing here derives it from name.
     */
    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
