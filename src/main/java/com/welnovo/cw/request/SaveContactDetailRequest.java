/*
 * Getter/setter holder for saving an employee. The same object serves both adding and updating,
 * and only the id differs. Every field is a String, including role flags, permission flags and
 * money limits, so values such as "1", "0" or "5000" pass through unparsed.
 */
package com.welnovo.cw.request;

/**
 * 保存或更新员工的请求参数
 */
public class SaveContactDetailRequest {

	/**
	 * The token travels in the same object as the employee data.
	 */
	private String token;
	private String id;// 员工ID,新增时为空
	private String mobile;// 手机号(账号)
	private String password;
	private String name;
	private String departmentIds;// 部门ID,逗号分隔
	/**
	 * The three role flags are independent, so one employee can be accountant, employee and boss
	 * together.
	 */
	private String accounting;// 会计 1是 0否
	private String employee;// 员工 1是 0否
	private String boss;// 老板 1是 0否
	/**
	 * The permission flags are separate from the limits: a limit applies to the matching approval
	 * permission, but nothing here ties them together.
	 */
	private String applyAuthorityType;// 报销审批权限 1有 0无
	private String debtAuthorityType;// 借款审批权限 1有 0无
	private String projectAuthorityType;// 项目权限 1有 0无
	private String applyMaxMoney;// 报销审批限额,0为不限
	/**
	 * Limits stay text; any numeric comparison must be done by whoever reads them.
	 */
	private String debtMaxMoney;// 借款审批限额,0为不限

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(String departmentIds) {
		this.departmentIds = departmentIds;
	}

	public String getAccounting() {
		return accounting;
	}

	public void setAccounting(String accounting) {
		this.accounting = accounting;
	}

	public String getEmployee() {
		return employee;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public String getBoss() {
		return boss;
	}

	public void setBoss(String boss) {
		this.boss = boss;
	}

	public String getApplyAuthorityType() {
		return applyAuthorityType;
	}

	public void setApplyAuthorityType(String applyAuthorityType) {
		this.applyAuthorityType = applyAuthorityType;
	}

	public String getDebtAuthorityType() {
		return debtAuthorityType;
	}

	public void setDebtAuthorityType(String debtAuthorityType) {
		this.debtAuthorityType = debtAuthorityType;
	}

	public String getProjectAuthorityType() {
		return projectAuthorityType;
	}

	public void setProjectAuthorityType(String projectAuthorityType) {
		this.projectAuthorityType = projectAuthorityType;
	}

	public String getApplyMaxMoney() {
		return applyMaxMoney;
	}

	public void setApplyMaxMoney(String applyMaxMoney) {
		this.applyMaxMoney = applyMaxMoney;
	}

	public String getDebtMaxMoney() {
		return debtMaxMoney;
	}

	public void setDebtMaxMoney(String debtMaxMoney) {
		this.debtMaxMoney = debtMaxMoney;
	}
}
