/*
 * Wraps the boss report in one Datas object. It carries the filter conditions the report offers,
 * the report rows as BossReportItemBean items, and a format string for how the rows are shown. All
 * three are passed through as received.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.BossReportItemBean;
import com.welnovo.cw.bean.ConditionBean;

import java.util.List;

/**
 * 老板报表响应实体
 */
public class BossReportResponse extends BaseJsonResponse {

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 报表
	 */
	public class Datas {

		/**
		 * 筛选条件
		 */
		private List<ConditionBean> conditionList;

		/**
		 * 数据
		 */
		private List<BossReportItemBean> dataList;

		/**
		 * 展示格式
		 */
		private String resultFormat;

		/**
		 * Datas is a non-static inner class, so creating one directly needs an enclosing
		 * BossReportResponse.
		 */
		public List<ConditionBean> getConditionList() {
			return conditionList;
		}

		public void setConditionList(List<ConditionBean> conditionList) {
			this.conditionList = conditionList;
		}

		public List<BossReportItemBean> getDataList() {
			return dataList;
		}

		public void setDataList(List<BossReportItemBean> dataList) {
			this.dataList = dataList;
		}

		/**
		 * The format string is not interpreted or checked here and may be null.
		 */
		public String getResultFormat() {
			return resultFormat;
		}

		public void setResultFormat(String resultFormat) {
			this.resultFormat = resultFormat;
		}
	}
}
