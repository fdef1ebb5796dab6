/*
 * Setter-only holder for one reimbursement or loan bill being saved or submitted. The category and
 * reason are id-only objects, approvers and photos are lists, and the two int flags choose the
 * action and the bill kind. The nested classes are non-static, so each one is built from an
 * enclosing instance, e.g. request.new ApprovalProcesses().
 */
package com.welnovo.cw.request;

import java.util.List;

/**
 * 报销单/借款单保存提交的数据(以JSON数组发送)
 */
public class ExpenseReimbursementRequest {

	/**
	 * The field is named accountingBusiness even though its type is ApplicationFormClassify.
	 */
	private ApplicationFormClassify accountingBusiness;// 类别
	private String money;// 金额
	private String departmentId;
	private String projectId;
	private ParticularsMatter particularsMatter;// 事由
	private String remark;
	/**
	 * An unset int is 0, so leaving status alone means save rather than submit.
	 */
	private int status;// 0保存 1提交
	/**
	 * Likewise, an unset type is 0 and means a reimbursement.
	 */
	private int type;// 0报销 1借款
	private String code;// 单号
	/**
	 * Each approver carries its own order value as a string, separate from its position in this
	 * list.
	 */
	private List<ApprovalProcesses> approvalProcesses;// 审批流程
	private List<ApplicationFormPhotos> applicationFormPhotos;// 单据照片

	public void setAccountingBusiness(ApplicationFormClassify accountingBusiness) {
		this.accountingBusiness = accountingBusiness;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setParticularsMatter(ParticularsMatter particularsMatter) {
		this.particularsMatter = particularsMatter;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setApprovalProcesses(List<ApprovalProcesses> approvalProcesses) {
		this.approvalProcesses = approvalProcesses;
	}

	public void setApplicationFormPhotos(List<ApplicationFormPhotos> applicationFormPhotos) {
		this.applicationFormPhotos = applicationFormPhotos;
	}

	/**
	 * 类别
	 */
	public class ApplicationFormClassify {

		private String id;

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * 事由
	 */
	public class ParticularsMatter {

		private String id;

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * 审批人
	 */
	public class ApprovalProcesses {

		private String userId;
		private String userName;
		/**
		 * The order is text, so "10" and "2" compare as strings unless someone parses them.
		 */
		private String approvalProcessOrder;// 审批顺序

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setApprovalProcessOrder(String approvalProcessOrder) {
			this.approvalProcessOrder = approvalProcessOrder;
		}
	}

	/**
	 * 照片
	 */
	public class ApplicationFormPhotos {

		private String url;

		public void setUrl(String url) {
			// Each photo is referenced only by its URL.
			this.url = url;
		}
	}
}
