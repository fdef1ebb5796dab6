/*
 * Describes the accountants in a list. Each Datas pairs an accountant's basic user info with the
 * number of customers they handle, an initial for sorting and a selection flag. The outer class
 * declares no datas field, and Datas is an inner class, so creating one needs an enclosing
 * UDaiZhangStaffManagerResponse.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BasicUserInfoBean;

import java.io.Serializable;

/**
 * 会计人员列表响应实体
 */
public class UDaiZhangStaffManagerResponse extends BaseJsonResponse {

	/**
	 * 会计人员
	 */
	public class Datas implements Serializable {

		private static final long serialVersionUID = 1361835995L;

		private BasicUserInfoBean userBaseInfo;

		/**
		 * 负责的客户数
		 */
		private int customerCount;

		/**
		 * 首字母，本地排序用
		 */
		private String initial;

		/**
		 * 是否选中
		 */
		private boolean isChecked;

		public BasicUserInfoBean getUserBaseInfo() {
			return userBaseInfo;
		}

		public void setUserBaseInfo(BasicUserInfoBean userBaseInfo) {
			this.userBaseInfo = userBaseInfo;
		}

		/**
		 * Defaults to 0 when never set, which reads the same as an accountant with no customers.
		 */
		public int getCustomerCount() {
			return customerCount;
		}

		public void setCustomerCount(int customerCount) {
			this.customerCount = customerCount;
		}

		public String getInitial() {
			return initial;
		}

		public void setInitial(String initial) {
			this.initial = initial;
		}

		/**
		 * Each entry keeps its own flag; selecting one does not clear the others.
		 */
		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			this.isChecked = checked;
		}
	}
}
