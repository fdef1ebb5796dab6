/*
 * Response for Amoeba charts: datas is a list with one Data per combination condition. Each Data
 * pairs its CombinationItemBean with the chart entries it produced, and each entry holds a name,
 * an amount and a drill-down marker. Every field stays null when the response omits it.
 */
package com.welnovo.cw.response;

import com.welnovo.cw.bean.CombinationItemBean;

import java.util.List;

/**
 * 阿米巴图表响应实体
 */
public class AmbChartResponse extends BaseJsonResponse {

	private List<Data> datas;

	public List<Data> getDatas() {
		return datas;
	}

	public void setDatas(List<Data> datas) {
		this.datas = datas;
	}

	/**
	 * 一个组合条件的图表数据
	 */
	public class Data {

		/**
		 * 组合条件
		 */
		private CombinationItemBean condition;

		/**
		 * Holds the entries for this condition only; each condition carries its own list.
		 */
		private List<DataListItem> dataList;

		public CombinationItemBean getCondition() {
			return condition;
		}

		public void setCondition(CombinationItemBean condition) {
			this.condition = condition;
		}

		public List<DataListItem> getDataList() {
			return dataList;
		}

		public void setDataList(List<DataListItem> dataList) {
			this.dataList = dataList;
		}
	}

	/**
	 * 图表数据项
	 */
	public class DataListItem {

		private String name;

		/**
		 * The amount is text, so parse it before plotting or summing.
		 */
		private String money;

		/**
		 * 下钻标识
		 */
		private String identifying;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getIdentifying() {
			return identifying;
		}

		public void setIdentifying(String identifying) {
			this.identifying = identifying;
		}
	}
}
