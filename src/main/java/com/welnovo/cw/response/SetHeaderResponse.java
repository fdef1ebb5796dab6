/*
 * Carries the result of an avatar upload: the inner Datas holds the new avatar's URL as a string.
 */
package com.welnovo.cw.response;

/**
 * 头像上传响应实体
 */
public class SetHeaderResponse extends BaseJsonResponse {

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 头像
	 */
	public class Datas {

		private String iconUrl;

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
	}
}
