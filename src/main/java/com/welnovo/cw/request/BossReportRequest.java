/*
 * Getter/setter holder for the boss report query. Each multi-value filter is one comma-joined
 * string, e.g. departmentIds "3,7" selects two departments rather than holding a list.
 */
package com.welnovo.cw.request;

/**
 * 老板报表查询条件(多个ID/编码用逗号分隔)
 */
public class BossReportRequest {

	/**
	 * Times are kept as given; no format or ordering check is made here.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Like the id fields, several codes share one comma-separated string.
	 */
	private String codes;// 科目编码
	private String departmentIds;
	private String projectIds;
	private String employeeIds;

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

	public String getCodes() {
		return codes;
	}

	public void setCodes(String codes) {
		this.codes = codes;
	}

	public String getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(String departmentIds) {
		this.departmentIds = departmentIds;
	}

	public String getProjectIds() {
		return projectIds;
	}

	public void setProjectIds(String projectIds) {
		this.projectIds = projectIds;
	}

	public String getEmployeeIds() {
		return employeeIds;
	}

	public void setEmployeeIds(String employeeIds) {
		this.employeeIds = employeeIds;
	}

}
