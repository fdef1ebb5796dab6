/*
 * Holds one accounting subject as a node in a tree. accountItems holds child subjects of the same
 * type, so a whole subtree nests inside one object and is serialized with it. isChecked carries a
 * selection flag alongside the server fields.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 科目
 */
public class SubjectBean implements Serializable {

    private static final long serialVersionUID = 4037069989L;

    private String id;

    private String name;

    private String code;

    /**
     * 科目编码
     */
    private String oldCode;

    /**
     * 1 借，2 贷
     */
    private Integer direction;

    /**
     * 级次
     */
    private int level;

    /**
     * A plain int, so it reads 0 when never set. Its values are not defined here.
     */
    private int status;

    /**
     * 下级科目
     */
    private ArrayList<SubjectBean> accountItems;

    /**
     * 是否选中
     */
    private boolean isChecked;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOldCode() {
        return oldCode;
    }

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    /**
     * direction is an Integer, so it is null when no value was given, and unboxing it into an int
     * would then throw.
     */
    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change this node. It
     * is null when no children were set.
     */
    public ArrayList<SubjectBean> getAccountItems() {
        return accountItems;
    }

    public void setAccountItems(ArrayList<SubjectBean> accountItems) {
        this.accountItems = accountItems;
    }

    /**
     * The getter is isChecked and the setter is setChecked, while the field is also named
     * isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
