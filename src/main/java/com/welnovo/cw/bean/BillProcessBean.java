/*
 * Serializable record of one approval step on a bill: the approver, their avatar, the step's
 * position, its status, operation time and comment, plus a reference to a bill and two local
 * selection flags. Steps are held in a bill's approvalProcesses list while each step may also
 * point at a BillBean through billBean, so the two types can reference each other. All accessors
 * store and return values directly with no checks.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;

/**
 * 审批流程节点
 */
public class BillProcessBean implements Serializable {

    private static final long serialVersionUID = 2478337351L;

    private String id;

    /**
     * 审批人
     */
    private String userId;

    private String userName;

    /**
     * 审批人头像
     */
    private String userFaceImgUrl;

    /**
     * 审批顺序
     */
    private int approvalProcessOrder;

    /**
     * 状态
     */
    private int status;

    /**
     * 操作时间（毫秒）
     */
    private String operationTime;

    /**
     * 审批意见
     */
    private String description;

    /**
     * 所属单据
     */
    private BillBean billBean;

    /**
     * 是否选中
     */
    private boolean isChecked;

    /**
     * 批量操作时是否勾选
     */
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFaceImgUrl() {
        return userFaceImgUrl;
    }

    public void setUserFaceImgUrl(String userFaceImgUrl) {
        this.userFaceImgUrl = userFaceImgUrl;
    }

    /**
     * The step position is a plain int; nothing here sorts steps by it, so list order and this
     * value can differ.
     */
    public int getApprovalProcessOrder() {
        return approvalProcessOrder;
    }

    public void setApprovalProcessOrder(int approvalProcessOrder) {
        this.approvalProcessOrder = approvalProcessOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Milliseconds kept as a string; Long.parseLong on it throws on null or non-numeric text, so
     * guard before converting.
     */
    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BillBean getBillBean() {
        return billBean;
    }

    public void setBillBean(BillBean billBean) {
        this.billBean = billBean;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    /**
     * isSelect is separate from isChecked: per the field notes one marks a checked row and the
     * other a tick during batch actions, and both start false.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
