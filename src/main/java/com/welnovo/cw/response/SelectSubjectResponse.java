/*
 * Wraps the account picker as a tree of accounts. Each Datas holds its children in accountItems
 * and two selection flags, one for multi-choice and one for single-choice lists. The flags are
 * independent fields, so setting one never clears the other.
 */
package com.welnovo.cw.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 科目选择列表响应实体
 */
public class SelectSubjectResponse extends BaseJsonResponse {

	private ArrayList<Datas> datas;

	public ArrayList<Datas> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Datas> datas) {
		this.datas = datas;
	}

	/**
	 * 科目
	 */
	public class Datas implements Serializable {

		/**
		 * Fixed serialization id for the account entry; changing it makes instances serialized
		 * earlier unreadable.
		 */
		private static final long serialVersionUID = 428919189L;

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
		 * 下级科目
		 */
		private ArrayList<Datas> accountItems;

		/**
		 * 是否选中
		 */
		private boolean isChecked;

		/**
		 * 单选时是否选中
		 */
		private boolean isSingleChecked;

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

		/**
		 * Children are the same type, so a full walk recurses through accountItems until it is
		 * null or empty.
		 */
		public ArrayList<Datas> getAccountItems() {
			return accountItems;
		}

		public void setAccountItems(ArrayList<Datas> accountItems) {
			this.accountItems = accountItems;
		}

		/**
		 * Each node keeps its own flag; checking a parent leaves its children as they are.
		 */
		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			this.isChecked = checked;
		}

		/**
		 * For single choice, the caller must clear the previously selected node's flag itself when
		 * a new one is picked; this setter changes only one node.
		 */
		public boolean isSingleChecked() {
			return isSingleChecked;
		}

		public void setSingleChecked(boolean singleChecked) {
			this.isSingleChecked = singleChecked;
		}
	}
}
