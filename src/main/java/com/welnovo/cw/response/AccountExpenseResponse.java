/*
 * Response for one bill's full detail as seen in accounting. datas holds the header fields, plus
 * three lists: entries (AllListItem.AccountingBusinessItems), approval steps (this file's
 * ApprovalProcesses) and photos (BillPhotoBean). Getters return the stored lists themselves, so
 * any change made through one caller is seen by every other holder of the same Datas.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.AccountingBusinessBean;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.BillPhotoBean;
import com.welnovo.cw.bean.ParticularsMatterBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单据详情（会计做账）响应实体
 */
public class AccountExpenseResponse extends BaseJsonResponse {

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 单据
	 */
	public class Datas {

		/**
		 * id and code are separate: code holds the bill number.
		 */
		private String id;

		/**
		 * 单号
		 */
		private String code;

		/**
		 * 状态
		 */
		private int status;

		/**
		 * 申请人
		 */
		private String userName;

		/**
		 * 创建时间（毫秒）
		 */
		private String createTime;

		private String money;

		/**
		 * 类别
		 */
		private AccountingBusinessBean accountingBusiness;

		/**
		 * 事由
		 */
		private ParticularsMatterBean particularsMatter;

		/**
		 * Department and project arrive as names for display, unlike the request, which sends ids.
		 */
		private String departmentName;

		private String projectName;

		private String remark;

		/**
		 * 分录
		 */
		private ArrayList<AllListItem.AccountingBusinessItems> applicationFormItems;

		/**
		 * 审批流程
		 */
		private ArrayList<ApprovalProcesses> approvalProcesses;

		/**
		 * 照片
		 */
		private ArrayList<BillPhotoBean> applicationFormPhotos;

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

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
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

		public String getDepartmentName() {
			return departmentName;
		}

		public void setDepartmentName(String departmentName) {
			this.departmentName = departmentName;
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
		 * Returns the live list, or null when the response had none.
		 */
		public ArrayList<AllListItem.AccountingBusinessItems> getApplicationFormItems() {
			return applicationFormItems;
		}

		public void setApplicationFormItems(ArrayList<AllListItem.AccountingBusinessItems> applicationFormItems) {
			this.applicationFormItems = applicationFormItems;
		}

		public ArrayList<ApprovalProcesses> getApprovalProcesses() {
			return approvalProcesses;
		}

		public void setApprovalProcesses(ArrayList<ApprovalProcesses> approvalProcesses) {
			this.approvalProcesses = approvalProcesses;
		}

		public ArrayList<BillPhotoBean> getApplicationFormPhotos() {
			return applicationFormPhotos;
		}

		public void setApplicationFormPhotos(ArrayList<BillPhotoBean> applicationFormPhotos) {
			this.applicationFormPhotos = applicationFormPhotos;
		}
	}

	/**
	 * 审批流程节点
	 */
	public class ApprovalProcesses implements Serializable {

		/**
		 * A fixed id keeps a serialized approval step readable while its fields stay compatible.
		 */
		private static final long serialVersionUID = 2655957919L;

		private String userName;

		/**
		 * 审批人头像
		 */
		private String userFaceImgUrl;

		/**
		 * 状态
		 */
		private int status;

		/**
		 * 操作时间（毫秒）
		 */
		private String operationTime;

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

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getOperationTime() {
			return operationTime;
		}

		public void setOperationTime(String operationTime) {
			this.operationTime = operationTime;
		}
	}
}
