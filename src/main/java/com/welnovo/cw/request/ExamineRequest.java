/*
 * Getter/setter holder for the examine and bill list filters. It implements Serializable, so it
 * can be carried whole in an Intent extra or Bundle. Every field is a String that stays null until
 * set, and none is validated or parsed here.
 */
package com.welnovo.cw.request;

import java.io.Serializable;

/**
 * 审批/单据列表的筛选条件
 */
public class ExamineRequest implements Serializable {

	/**
	 * A fixed id keeps serialized forms readable while the field set stays compatible; changing it
	 * makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String startTime;// 开始时间
	private String endTime;// 结束时间
	/**
	 * Min and max are unparsed text, and nothing checks that the minimum is not greater than the
	 * maximum.
	 */
	private String minMoney;// 最小金额
	private String maxMoney;// 最大金额
	private String classifyId;// 类别ID
	private String departmentId;// 部门ID
	private String projectId;// 项目ID
	private String userId;// 发起人ID
	/**
	 * The getter and setter keep this exact spelling: getResonId and setResonId.
	 */
	private String resonId;// 事由ID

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

	public String getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(String minMoney) {
		this.minMoney = minMoney;
	}

	public String getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getResonId() {
		return resonId;
	}

	public void setResonId(String resonId) {
		this.resonId = resonId;
	}

}
