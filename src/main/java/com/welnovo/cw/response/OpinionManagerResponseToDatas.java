/*
 * Holds one page of feedback entries and replies, plus totalPage, a string the caller must parse
 * before comparing page numbers.
 */
package com.welnovo.cw.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页意见反馈（OpinionManagerResponse 的 datas 解析而来）
 */
public class OpinionManagerResponseToDatas {

	/**
	 * The element type is the inner class List, which shadows java.util.List throughout this file,
	 * so java.util.List must be written in full here.
	 */
	private ArrayList<List> list;

	/**
	 * Kept as text: "10" compares below "9" as a string, so convert it to an int before checking
	 * whether more pages remain.
	 */
	private String totalPage;

	public ArrayList<List> getList() {
		return list;
	}

	public void setList(ArrayList<List> list) {
		this.list = list;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * 一条反馈或回复
	 */
	public class List implements Serializable {

		private static final long serialVersionUID = 3504216925L;

		/**
		 * 1 用户反馈，2 回复
		 */
		private int type;

		private String content;

		/**
		 * 时间（毫秒）
		 */
		private String createTime;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Milliseconds held as a string; convert it to a long before building a date from it.
		 */
		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
