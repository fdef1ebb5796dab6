/*
 * Serializable department node: id, name, child departments and member avatar URLs, plus locally
 * set level and parentDept links and a selection flag. departments points down the tree while
 * parentDept points up, so whoever builds the tree must set both sides and level consistently,
 * with a top department at level 1 and each child one level deeper.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门
 */
public class DepartmentBean implements Serializable {

    private static final long serialVersionUID = 2190505363L;

    private String id;

    private String name;

    /**
     * 下级部门
     */
    private ArrayList<DepartmentBean> departments;

    /**
     * 成员头像
     */
    private List<String> userIconList;

    /**
     * 本地：所在层级，从 1 开始
     */
    private int level;

    /**
     * 本地：上级部门
     */
    private DepartmentBean parentDept;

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

    public ArrayList<DepartmentBean> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<DepartmentBean> departments) {
        this.departments = departments;
    }

    public List<String> getUserIconList() {
        return userIconList;
    }

    public void setUserIconList(List<String> userIconList) {
        this.userIconList = userIconList;
    }

    /**
     * level is 0 until assigned, which lies outside the 1-based range in the field note, so an
     * unassigned node can be detected.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public DepartmentBean getParentDept() {
        return parentDept;
    }

    public void setParentDept(DepartmentBean parentDept) {
        this.parentDept = parentDept;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
