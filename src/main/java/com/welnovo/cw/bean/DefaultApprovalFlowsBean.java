/*
 * Holds one step of a default approval flow as two strings, the approver's user id and the
 * approval order, each with a plain getter and setter.
 */
package com.welnovo.cw.bean;

public class DefaultApprovalFlowsBean {

    private String approvalUserId;

    private String approvalOrder;

    public String getApprovalUserId() {
        return approvalUserId;
    }

    public void setApprovalUserId(String approvalUserId) {
        this.approvalUserId = approvalUserId;
    }

    public String getApprovalOrder() {
        return approvalOrder;
    }

    public void setApprovalOrder(String approvalOrder) {
        this.approvalOrder = approvalOrder;
    }
}
