/*
 * Response for a page of bills waiting for accounting review. datas holds the page's rows and the
 * total page count. Each row is a DatasList carrying server fields plus two boolean UI flags that
 * default to false whenever the response leaves them out. Both nested classes are non-static inner
 * classes.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.AccountingBusinessBean;

import java.io.Serializable;
import java.util.List;

/**
 * 会计审核列表响应实体
 */
public class AccountExamineResponse extends BaseJsonResponse {

	/**
	 * Stays null when the response has no datas.
	 */
	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 一页单据
	 */
	public class Datas {

		private List<DatasList> list;

		/**
		 * The page count arrives as text and must be parsed before any comparison with a page
		 * number.
		 */
		private String totalPage;

		public List<DatasList> getList() {
			return list;
		}

		public void setList(List<DatasList> list) {
			this.list = list;
		}

		public String getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(String totalPage) {
			this.totalPage = totalPage;
		}
	}

	/**
	 * 待审核单据
	 */
	public class DatasList implements Serializable {

		/**
		 * A fixed id keeps the serialized form of a row stable while its fields stay compatible.
		 */
		private static final long serialVersionUID = 1034837535L;

		private String id;

		/**
		 * 申请人
		 */
		private String userName;

		/**
		 * 创建时间（毫秒）
		 */
		private String createTime;

		/**
		 * 类别
		 */
		private AccountingBusinessBean accountingBusiness;

		/**
		 * Kept as text, so formatting and arithmetic are left to the caller.
		 */
		private String money;

		/**
		 * 状态
		 */
		private int status;

		/**
		 * 是否选中
		 */
		private boolean isChecked;

		/**
		 * 批量操作时是否勾选
		 */
		private boolean isSelect;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public AccountingBusinessBean getAccountingBusiness() {
			return accountingBusiness;
		}

		public void setAccountingBusiness(AccountingBusinessBean accountingBusiness) {
			this.accountingBusiness = accountingBusiness;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * isChecked and isSelect are separate flags; the accessors drop the "is" prefix in their
		 * setter names, setChecked and setSelect.
		 */
		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			this.isChecked = checked;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean select) {
			this.isSelect = select;
		}
	}
}
