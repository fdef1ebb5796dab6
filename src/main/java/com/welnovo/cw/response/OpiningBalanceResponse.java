/*
 * Models the opening balances of the chart of accounts. Datas splits accounts into five category
 * lists plus the opening date. Every category uses the same account type, LiabilitiesList,
 * whatever its name suggests. Each account may hold child accounts in accountItems, so every list
 * is a tree. An account's figures sit in a separate AccountItemAccrualBalance, and all amounts
 * stay strings as received.
 */
package com.welnovo.cw.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 科目期初余额响应实体
 */
public class OpiningBalanceResponse extends BaseJsonResponse implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 748698561L;

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 按类别分组的科目
	 */
	public class Datas implements Serializable {

		/**
		 * Datas is an inner class, so serializing it also writes the enclosing
		 * OpiningBalanceResponse through its hidden outer reference.
		 */
		private static final long serialVersionUID = 2322941873L;

		/**
		 * 资产
		 */
		private ArrayList<LiabilitiesList> propertyList;

		/**
		 * 负债
		 */
		private ArrayList<LiabilitiesList> liabilitiesList;

		/**
		 * 所有者权益
		 */
		private ArrayList<LiabilitiesList> ownersEquityList;

		/**
		 * 成本
		 */
		private ArrayList<LiabilitiesList> costList;

		/**
		 * 损益
		 */
		private ArrayList<LiabilitiesList> profitAndLossList;

		/**
		 * 期初日期
		 */
		private String date;

		/**
		 * Each of the five getters returns the live list it holds, or null if the category was
		 * never set.
		 */
		public ArrayList<LiabilitiesList> getPropertyList() {
			return propertyList;
		}

		public void setPropertyList(ArrayList<LiabilitiesList> propertyList) {
			this.propertyList = propertyList;
		}

		public ArrayList<LiabilitiesList> getLiabilitiesList() {
			return liabilitiesList;
		}

		public void setLiabilitiesList(ArrayList<LiabilitiesList> liabilitiesList) {
			this.liabilitiesList = liabilitiesList;
		}

		public ArrayList<LiabilitiesList> getOwnersEquityList() {
			return ownersEquityList;
		}

		public void setOwnersEquityList(ArrayList<LiabilitiesList> ownersEquityList) {
			this.ownersEquityList = ownersEquityList;
		}

		public ArrayList<LiabilitiesList> getCostList() {
			return costList;
		}

		public void setCostList(ArrayList<LiabilitiesList> costList) {
			this.costList = costList;
		}

		public ArrayList<LiabilitiesList> getProfitAndLossList() {
			return profitAndLossList;
		}

		public void setProfitAndLossList(ArrayList<LiabilitiesList> profitAndLossList) {
			this.profitAndLossList = profitAndLossList;
		}

		/**
		 * The date is a plain string; its format is not checked here.
		 */
		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}

	/**
	 * 科目
	 */
	public class LiabilitiesList implements Serializable {

		/**
		 * Each account, including every child in accountItems, keeps its own hidden reference to
		 * the enclosing response, so serializing one account writes that response too.
		 */
		private static final long serialVersionUID = 466107659L;

		private String id;

		private String name;

		private String code;

		/**
		 * 科目编码
		 */
		private String oldCode;

		/**
		 * "1" 借，"2" 贷
		 */
		private String direction;

		/**
		 * 级次
		 */
		private int level;

		/**
		 * status is an int with no meaning defined in this class; it is passed through untouched.
		 */
		private int status;

		/**
		 * 期初余额
		 */
		private AccountItemAccrualBalance accountItemAccrualBalance;

		/**
		 * 下级科目
		 */
		private ArrayList<LiabilitiesList> accountItems;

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

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getOldCode() {
			return oldCode;
		}

		public void setOldCode(String oldCode) {
			this.oldCode = oldCode;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		/**
		 * Returns 0 when never set, the default for an int field.
		 */
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * May be null when the account arrived without balance figures; callers must check before
		 * reading amounts.
		 */
		public AccountItemAccrualBalance getAccountItemAccrualBalance() {
			return accountItemAccrualBalance;
		}

		public void setAccountItemAccrualBalance(AccountItemAccrualBalance accountItemAccrualBalance) {
			this.accountItemAccrualBalance = accountItemAccrualBalance;
		}

		/**
		 * Children are the same type, so walking the tree means recursing here until the list is
		 * null or empty. A parent with two children returns a two-element list, and each child
		 * answers the same call for its own children.
		 */
		public ArrayList<LiabilitiesList> getAccountItems() {
			return accountItems;
		}

		public void setAccountItems(ArrayList<LiabilitiesList> accountItems) {
			this.accountItems = accountItems;
		}

		/**
		 * Selection lives on each node separately: checking a parent does not touch its children,
		 * and a caller wanting the whole branch selected must walk accountItems itself.
		 */
		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			this.isChecked = checked;
		}
	}

	/**
	 * 科目期初余额
	 */
	public static class AccountItemAccrualBalance implements Serializable {

		/**
		 * Static nested, so unlike the accounts it carries no reference to an enclosing response
		 * and serializes on its own.
		 */
		private static final long serialVersionUID = 4147485021L;

		/**
		 * 期初余额
		 */
		private String beginningBalance;

		/**
		 * 年初余额
		 */
		private String beginningYearBalance;

		/**
		 * 借方累计
		 */
		private String debitAccrual;

		/**
		 * 贷方累计
		 */
		private String creditAccrual;

		/**
		 * All four figures are strings: "100.00" and "100" are unequal as text, so parse them
		 * before adding or comparing.
		 */
		public String getBeginningBalance() {
			return beginningBalance;
		}

		public void setBeginningBalance(String beginningBalance) {
			this.beginningBalance = beginningBalance;
		}

		public String getBeginningYearBalance() {
			return beginningYearBalance;
		}

		public void setBeginningYearBalance(String beginningYearBalance) {
			this.beginningYearBalance = beginningYearBalance;
		}

		public String getDebitAccrual() {
			return debitAccrual;
		}

		public void setDebitAccrual(String debitAccrual) {
			this.debitAccrual = debitAccrual;
		}

		public String getCreditAccrual() {
			return creditAccrual;
		}

		public void setCreditAccrual(String creditAccrual) {
			this.creditAccrual = creditAccrual;
		}
	}
}
