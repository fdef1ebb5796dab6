/*
 * Holds one accounting voucher as plain serializable state: header values kept as strings, the
 * linked summary and matter beans, the detail lines, the underlying-document photos, optional
 * department, project and employee references, and a list-selection flag. Every accessor reads or
 * writes its field directly with no checks and no copies, so callers share the same lists and
 * objects that the bean holds.
 */
package com.welnovo.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账务凭证
 */
public class AccountVoucherBean implements Serializable {

    /**
     * Fixed serial id for Java serialization; changing it stops instances serialized under the old
     * value from being read back.
     */
    private static final long serialVersionUID = 2837613757L;

    /**
     * Plain string id that nothing in this class parses or validates.
     */
    private String id;

    /**
     * 凭证字号
     */
    private String code;

    /**
     * 凭证日期
     */
    private String occurDate;

    /**
     * 合计金额
     */
    private String sumMoney;

    /**
     * 关联组织
     */
    private String relationOrg;

    /**
     * 备注
     */
    private String remark;

    /**
     * 摘要名称
     */
    private String accountingBusinessName;

    /**
     * 摘要
     */
    private AccountingBusinessBean accountingBusiness;

    /**
     * 事由
     */
    private ParticularsMatterBean particularsMatter;

    /**
     * 凭证明细
     */
    private List<AccountVoucherItemBean> accountVoucherItems;

    /**
     * 原始单据照片
     */
    private List<UnderlyingDocumentPhotoBean> underlyingDocumentPhotos = new ArrayList<UnderlyingDocumentPhotoBean>();

    /**
     * Department, project and employee each come as an id plus a display name in separate strings,
     * and nothing keeps a pair in step, so set both values together.
     */
    private String departmentId;

    private String departmentName;

    private String projectId;

    private String projectName;

    /**
     * 人员
     */
    private String employeeId;

    private String employeeName;

    /**
     * 列表中是否选中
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

    public String getOccurDate() {
        return occurDate;
    }

    /**
     * Stored exactly as given, in whatever text format the caller uses.
     */
    public void setOccurDate(String occurDate) {
        this.occurDate = occurDate;
    }

    /**
     * The total is text, so any sum or comparison needs parsing by the caller.
     */
    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getRelationOrg() {
        return relationOrg;
    }

    public void setRelationOrg(String relationOrg) {
        this.relationOrg = relationOrg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stored apart from accountingBusiness; setting one does not update the other.
     */
    public String getAccountingBusinessName() {
        return accountingBusinessName;
    }

    public void setAccountingBusinessName(String accountingBusinessName) {
        this.accountingBusinessName = accountingBusinessName;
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

    /**
     * Starts null, unlike the photo list, so callers must check for null before iterating.
     */
    public List<AccountVoucherItemBean> getAccountVoucherItems() {
        return accountVoucherItems;
    }

    public void setAccountVoucherItems(List<AccountVoucherItemBean> accountVoucherItems) {
        this.accountVoucherItems = accountVoucherItems;
    }

    /**
     * Returns the live list; the field starts as an empty ArrayList, but the setter below can
     * replace it with null.
     */
    public List<UnderlyingDocumentPhotoBean> getUnderlyingDocumentPhotos() {
        return underlyingDocumentPhotos;
    }

    public void setUnderlyingDocumentPhotos(List<UnderlyingDocumentPhotoBean> underlyingDocumentPhotos) {
        this.underlyingDocumentPhotos = underlyingDocumentPhotos;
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

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Only list-selection state, but since the field is not transient it is serialized along with
     * the rest.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
