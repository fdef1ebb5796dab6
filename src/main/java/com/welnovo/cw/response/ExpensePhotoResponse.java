/*
 * Despite the photo name, holds the list of approvers. Each PhotoDatas gives an approver's user
 * id, name, mobile, avatar URL and place in the approval order. The outer response and each entry
 * have their own serialization ids.
 */
package com.welnovo.cw.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审批人列表响应实体
 */
public class ExpensePhotoResponse extends BaseJsonResponse implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 710224305L;

	private ArrayList<PhotoDatas> datas;

	public ArrayList<PhotoDatas> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<PhotoDatas> datas) {
		this.datas = datas;
	}

	/**
	 * 审批人
	 */
	public class PhotoDatas implements Serializable {

		/**
		 * As an inner class, each PhotoDatas also serializes its hidden reference to the enclosing
		 * response.
		 */
		private static final long serialVersionUID = 1957056085L;

		private String userId;

		private String name;

		private String mobile;

		/**
		 * 头像
		 */
		private String iconUrl;

		/**
		 * 审批顺序
		 */
		private String approvalProcessOrder;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		/**
		 * The order is a string: compared as text, "10" sorts before "2", so convert it to a
		 * number before ordering approvers.
		 */
		public String getApprovalProcessOrder() {
			return approvalProcessOrder;
		}

		public void setApprovalProcessOrder(String approvalProcessOrder) {
			this.approvalProcessOrder = approvalProcessOrder;
		}
	}
}
