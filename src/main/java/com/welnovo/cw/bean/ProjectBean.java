/*
 * Serializable project node: id, name, parent link and parent name, amount, state, creation time,
 * members, child projects, owning departments and a local selection flag. Projects form a tree
 * through parentProject upward and projects downward, but the two are independent fields and
 * nothing here keeps them consistent. Members are ProjectUsers wrappers around BasicUserInfoBean
 * with a leader marker and a record status. Every accessor stores or returns the object it is
 * given, with no copying or checks.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目
 */
public class ProjectBean implements Serializable {

    private static final long serialVersionUID = 1275517131L;

    private String id;

    private String name;

    /**
     * 上级项目（保存时只带 id）
     */
    private ProjectBean parentProject;

    /**
     * 上级项目名称
     */
    private String parentName;

    /**
     * 金额
     */
    private String money;

    /**
     * 状态
     */
    private int state;

    /**
     * 创建时间（毫秒）
     */
    private String createTime;

    /**
     * 项目成员
     */
    private ArrayList<ProjectUsers> projectUsers;

    /**
     * 子项目
     */
    private ArrayList<ProjectBean> projects;

    /**
     * 所属部门
     */
    private ArrayList<DepartmentBean> projectDepartments;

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

    /**
     * Per the field note only the id is filled when saving, so other fields of that parent object
     * may be null; parentName carries the name separately.
     */
    public ProjectBean getParentProject() {
        return parentProject;
    }

    public void setParentProject(ProjectBean parentProject) {
        this.parentProject = parentProject;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Amount is kept as text with no parsing or checks here; state, read just below, is 0 until
     * set.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<ProjectUsers> getProjectUsers() {
        return projectUsers;
    }

    public void setProjectUsers(ArrayList<ProjectUsers> projectUsers) {
        this.projectUsers = projectUsers;
    }

    /**
     * The child list may be null for a leaf, so check before recursing into it.
     */
    public ArrayList<ProjectBean> getProjects() {
        return projects;
    }

    public void setProjects(ArrayList<ProjectBean> projects) {
        this.projects = projects;
    }

    public ArrayList<DepartmentBean> getProjectDepartments() {
        return projectDepartments;
    }

    public void setProjectDepartments(ArrayList<DepartmentBean> projectDepartments) {
        this.projectDepartments = projectDepartments;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    /**
     * 项目成员
     */
    public static class ProjectUsers implements Serializable {

        private static final long serialVersionUID = 541592691L;

        /**
         * 成员
         */
        private BasicUserInfoBean userBaseInfo;

        /**
         * 负责人标记
         */
        private String leader;

        /**
         * 记录状态
         */
        private int recordStatus;

        public BasicUserInfoBean getUserBaseInfo() {
            return userBaseInfo;
        }

        public void setUserBaseInfo(BasicUserInfoBean userBaseInfo) {
            this.userBaseInfo = userBaseInfo;
        }

        /**
         * leader is a String marker rather than a boolean, so its values come from whoever fills
         * it; compare it with equals.
         */
        public String getLeader() {
            return leader;
        }

        public void setLeader(String leader) {
            this.leader = leader;
        }

        /**
         * recordStatus reads as 0 when never set.
         */
        public int getRecordStatus() {
            return recordStatus;
        }

        public void setRecordStatus(int recordStatus) {
            this.recordStatus = recordStatus;
        }
    }
}
