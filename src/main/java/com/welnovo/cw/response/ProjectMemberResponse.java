/*
 * Describes a project member. Datas holds the member's basic info, a leader flag, a weight with
 * its status, and the member's join and leave records. Record is also the element type of the
 * project timing response, so changing it affects both. The outer class declares no datas field of
 * its own. Datas is a static nested class, while Record is an inner class whose instances need an
 * enclosing ProjectMemberResponse.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BasicUserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目成员详情实体
 */
public class ProjectMemberResponse extends BaseJsonResponse implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 2131752285L;

	/**
	 * 项目成员
	 */
	public static class Datas implements Serializable {

		private static final long serialVersionUID = 351300767L;

		/**
		 * 成员
		 */
		private BasicUserInfoBean userBaseInfo;

		/**
		 * 负责人标记
		 */
		private int leader;

		/**
		 * 权重
		 */
		private String weight;

		/**
		 * 权重状态
		 */
		private int weightStatus;

		/**
		 * 进出项目记录
		 */
		private ArrayList<Record> memberRecords;

		public BasicUserInfoBean getUserBaseInfo() {
			return userBaseInfo;
		}

		public void setUserBaseInfo(BasicUserInfoBean userBaseInfo) {
			this.userBaseInfo = userBaseInfo;
		}

		public int getLeader() {
			return leader;
		}

		public void setLeader(int leader) {
			this.leader = leader;
		}

		/**
		 * The weight is kept as a string, so it is neither parsed nor range-checked here.
		 */
		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public int getWeightStatus() {
			return weightStatus;
		}

		public void setWeightStatus(int weightStatus) {
			this.weightStatus = weightStatus;
		}

		/**
		 * May be null or empty for a member with no recorded entries.
		 */
		public ArrayList<Record> getMemberRecords() {
			return memberRecords;
		}

		public void setMemberRecords(ArrayList<Record> memberRecords) {
			this.memberRecords = memberRecords;
		}
	}

	/**
	 * 进出项目记录
	 */
	public class Record implements Serializable {

		/**
		 * As an inner class, each Record keeps a hidden reference to its enclosing response, which
		 * serialization also writes.
		 */
		private static final long serialVersionUID = 2995893653L;

		private String id;

		/**
		 * 加入时间（毫秒或文字）
		 */
		private String joinTime;

		/**
		 * 离开时间（毫秒或文字）
		 */
		private String leaveTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * Either a millisecond count or text, so check which before formatting: parsing text as a
		 * number throws NumberFormatException.
		 */
		public String getJoinTime() {
			return joinTime;
		}

		public void setJoinTime(String joinTime) {
			this.joinTime = joinTime;
		}

		public String getLeaveTime() {
			return leaveTime;
		}

		public void setLeaveTime(String leaveTime) {
			this.leaveTime = leaveTime;
		}
	}
}
