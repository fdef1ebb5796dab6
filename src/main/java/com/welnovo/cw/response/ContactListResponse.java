/*
 * Models the address book as a list of employees. Each Datas holds the employee's identity and
 * contact fields, a Role made of 0/1 flags, a list of Authorities with a type and a limit, and the
 * departments the employee belongs to. The same Datas type also serves the employee-detail,
 * department-member and permission responses, so a change to its fields changes all of them. Role,
 * Authorities and DepartmentEmployees are static nested classes, while Datas is an inner class
 * tied to an enclosing ContactListResponse.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.bean.DepartmentBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录（员工列表）响应实体
 */
public class ContactListResponse extends BaseJsonResponse implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 3420664443L;

	private ArrayList<Datas> datas;

	public ArrayList<Datas> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Datas> datas) {
		this.datas = datas;
	}

	/**
	 * 员工
	 */
	public class Datas implements Serializable {

		/**
		 * As an inner class, each Datas keeps a hidden reference to its enclosing
		 * ContactListResponse, and Java serialization writes that response and its whole datas
		 * list along with it.
		 */
		private static final long serialVersionUID = 2455183433L;

		private String id;

		private String name;

		private String mobile;

		private String iconUrl;

		/**
		 * 角色
		 */
		private Role role;

		/**
		 * 权限
		 */
		private ArrayList<Authorities> authorities;

		/**
		 * 所在部门
		 */
		private ArrayList<DepartmentEmployees> departmentEmployees;

		/**
		 * 姓名拼音首字母，本地排序用
		 */
		private String initial;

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

		public Role getRole() {
			return role;
		}

		public void setRole(Role role) {
			this.role = role;
		}

		public ArrayList<Authorities> getAuthorities() {
			return authorities;
		}

		public void setAuthorities(ArrayList<Authorities> authorities) {
			this.authorities = authorities;
		}

		public ArrayList<DepartmentEmployees> getDepartmentEmployees() {
			return departmentEmployees;
		}

		public void setDepartmentEmployees(ArrayList<DepartmentEmployees> departmentEmployees) {
			this.departmentEmployees = departmentEmployees;
		}

		/**
		 * Holds only what was set; nothing here computes the initial from the name.
		 */
		public String getInitial() {
			return initial;
		}

		public void setInitial(String initial) {
			this.initial = initial;
		}

		/**
		 * Each employee keeps its own flag, so selecting one never clears another; a single-choice
		 * list must reset the others itself.
		 */
		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			this.isChecked = checked;
		}
	}

	/**
	 * 角色标记：1 是，0 否
	 */
	public static class Role implements Serializable {

		/**
		 * The four flags are independent ints, so nothing here stops more than one of them being 1
		 * at once.
		 */
		private static final long serialVersionUID = 2662820605L;

		private int boss;

		private int accounting;

		private int employee;

		private int admin;

		public int getBoss() {
			return boss;
		}

		public void setBoss(int boss) {
			this.boss = boss;
		}

		public int getAccounting() {
			return accounting;
		}

		public void setAccounting(int accounting) {
			this.accounting = accounting;
		}

		public int getEmployee() {
			return employee;
		}

		public void setEmployee(int employee) {
			this.employee = employee;
		}

		public int getAdmin() {
			return admin;
		}

		public void setAdmin(int admin) {
			this.admin = admin;
		}
	}

	/**
	 * 权限
	 */
	public static class Authorities implements Serializable {

		private static final long serialVersionUID = 3722939871L;

		/**
		 * 1 报销权限、2 借款权限、3 项目权限
		 */
		private int type;

		/**
		 * 额度
		 */
		private String maxMoney;

		/**
		 * Returns the raw type code; values outside the documented ones are not rejected.
		 */
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * The limit is kept as a string, so it is neither parsed nor validated here; convert it
		 * before any arithmetic.
		 */
		public String getMaxMoney() {
			return maxMoney;
		}

		public void setMaxMoney(String maxMoney) {
			this.maxMoney = maxMoney;
		}
	}

	/**
	 * 部门成员关系
	 */
	public static class DepartmentEmployees implements Serializable {

		/**
		 * Static nested, so unlike Datas it carries no reference to an enclosing response when
		 * serialized.
		 */
		private static final long serialVersionUID = 4076343505L;

		/**
		 * 部门
		 */
		private DepartmentBean department;

		/**
		 * 成员
		 */
		private BasicUserInfoBean userBaseInfo;

		/**
		 * 负责人标记
		 */
		private int leader;

		public DepartmentBean getDepartment() {
			return department;
		}

		public void setDepartment(DepartmentBean department) {
			this.department = department;
		}

		public BasicUserInfoBean getUserBaseInfo() {
			return userBaseInfo;
		}

		public void setUserBaseInfo(BasicUserInfoBean userBaseInfo) {
			this.userBaseInfo = userBaseInfo;
		}

		/**
		 * Returns the leader flag as the raw int; no value is checked or mapped here.
		 */
		public int getLeader() {
			return leader;
		}

		public void setLeader(int leader) {
			this.leader = leader;
		}
	}
}
