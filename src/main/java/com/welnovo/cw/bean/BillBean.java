/*
 * Serializable record of one reimbursement or loan bill: its identity and code, type and status
 * codes, amount, applicant, category, reason, department and project references, remark, and its
 * approval steps, entry lines and photos. Accessors store and return references directly with no
 * checks, so list getters return null until set and share the caller's list. Money and creation
 * time are kept as strings, so any arithmetic or date formatting happens in the caller. The
 * isChecked flag is local selection state kept alongside the data fields.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报销单 / 借款单
 */
public class BillBean implements Serializable {

    private static final long serialVersionUID = 563753L;

    private String id;

    /**
     * 单号
     */
    private String code;

    /**
     * 0 报销，1 借款
     */
    private int type;

    /**
     * 状态
     */
    private int status;

    /**
     * Amount is kept as text; nothing here parses or checks it, so an empty or non-numeric value
     * passes through unchanged.
     */
    private String money;

    /**
     * 创建时间（毫秒）
     */
    private String createTime;

    /**
     * 申请人
     */
    private String userName;

    /**
     * 类别
     */
    private AccountingBusinessBean accountingBusiness;

    /**
     * 事由
     */
    private ParticularsMatterBean particularsMatter;

    /**
     * reasonId is stored apart from particularsMatter, and nothing here keeps the two in
     * agreement.
     */
    private String reasonId;

    /**
     * Department and project are held as flat id and name pairs; setting the id never updates the
     * name, or the reverse.
     */
    private String departmentId;

    private String departmentName;

    private String projectId;

    private String projectName;

    private String remark;

    /**
     * 审批流程
     */
    private ArrayList<BillProcessBean> approvalProcesses;

    /**
     * 分录
     */
    private ArrayList<AllListItem.AccountingBusinessItems> applicationFormItems;

    /**
     * 照片
     */
    private ArrayList<BillPhotoBean> applicationFormPhotos;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The field note gives 0 for reimbursement and 1 for loan; an unset int also reads as 0, so a
     * freshly built bean looks like a reimbursement.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public AccountingBusinessBean getAccountingBusiness() {
        return accountingBusiness;
    }

    public void setAccountingBusiness(AccountingBusinessBean accountingBusiness) {
        this.accountingBusiness = accountingBusiness;
    }

    public ParticularsMatterBean getParticularsMatter() {
        return particularsMatter;
    }

    public void setParticularsMatter(ParticularsMatterBean particularsMatter) {
        this.particularsMatter = particularsMatter;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the live list, so adding or removing steps through it changes this bill directly.
     */
    public ArrayList<BillProcessBean> getApprovalProcesses() {
        return approvalProcesses;
    }

    public void setApprovalProcesses(ArrayList<BillProcessBean> approvalProcesses) {
        this.approvalProcesses = approvalProcesses;
    }

    public ArrayList<AllListItem.AccountingBusinessItems> getApplicationFormItems() {
        return applicationFormItems;
    }

    public void setApplicationFormItems(ArrayList<AllListItem.AccountingBusinessItems> applicationFormItems) {
        this.applicationFormItems = applicationFormItems;
    }

    public ArrayList<BillPhotoBean> getApplicationFormPhotos() {
        return applicationFormPhotos;
    }

    public void setApplicationFormPhotos(ArrayList<BillPhotoBean> applicationFormPhotos) {
        this.applicationFormPhotos = applicationFormPhotos;
    }

    /**
     * The boolean accessors are named isChecked/setChecked, so JavaBean-style introspection sees a
     * property called checked while the field is named isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
