/*
 * Serializable set of filter choices for one saved combination: a start and end time plus, for
 * projects, departments, employees and account items, the chosen ids and names each packed into a
 * single string. conditionResultType records which condition ids were chosen, joined in order.
 * Nothing here splits or joins these strings, so the code that builds them and the code that reads
 * them must agree on the separator and keep each ids string aligned entry by entry with its names
 * string.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 阿米巴组合条件
 */
public class CombinationItemBean implements Serializable {

    private static final long serialVersionUID = 2169110647L;

    private String id;

    /**
     * Times are plain strings with no format check, and startTime is never compared with endTime
     * here.
     */
    private String startTime;

    private String endTime;

    private String projectIds;

    private String projectNames;

    private String departmentIds;

    private String departmentNames;

    private String employeeIds;

    private String employeeNames;

    /**
     * Account items carry three parallel strings, ids, codes and names, which must line up
     * position by position.
     */
    private String accountItemIds;

    private String accountItemCodes;

    private String accountItemNames;

    /**
     * 所选条件 id 依次拼成
     */
    private String conditionResultType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(String projectIds) {
        this.projectIds = projectIds;
    }

    public String getProjectNames() {
        return projectNames;
    }

    public void setProjectNames(String projectNames) {
        this.projectNames = projectNames;
    }

    public String getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(String departmentIds) {
        this.departmentIds = departmentIds;
    }

    public String getDepartmentNames() {
        return departmentNames;
    }

    public void setDepartmentNames(String departmentNames) {
        this.departmentNames = departmentNames;
    }

    public String getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(String employeeIds) {
        this.employeeIds = employeeIds;
    }

    public String getEmployeeNames() {
        return employeeNames;
    }

    public void setEmployeeNames(String employeeNames) {
        this.employeeNames = employeeNames;
    }

    public String getAccountItemIds() {
        return accountItemIds;
    }

    public void setAccountItemIds(String accountItemIds) {
        this.accountItemIds = accountItemIds;
    }

    public String getAccountItemCodes() {
        return accountItemCodes;
    }

    public void setAccountItemCodes(String accountItemCodes) {
        this.accountItemCodes = accountItemCodes;
    }

    public String getAccountItemNames() {
        return accountItemNames;
    }

    public void setAccountItemNames(String accountItemNames) {
        this.accountItemNames = accountItemNames;
    }

    /**
     * For example, choosing project and account, whose ConditionBean ids are 1 and 4, contributes
     * those two ids in that order; any separator is set by the caller.
     */
    public String getConditionResultType() {
        return conditionResultType;
    }

    public void setConditionResultType(String conditionResultType) {
        this.conditionResultType = conditionResultType;
    }
}
