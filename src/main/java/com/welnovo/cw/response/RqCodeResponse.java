/*
 * Carries an invitation QR code: an image URL to display and the link the code points to, both
 * strings inside the inner Datas.
 */
package com.welnovo.cw.response;

/**
 * 邀请二维码响应实体
 */
public class RqCodeResponse extends BaseJsonResponse {

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 二维码
	 */
	public class Datas {

		/**
		 * 二维码图片地址
		 */
		private String imageUrl;

		/**
		 * 邀请链接
		 */
		private String linkTarget;

		/**
		 * Neither string is checked here; either may be null.
		 */
		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getLinkTarget() {
			return linkTarget;
		}

		public void setLinkTarget(String linkTarget) {
			this.linkTarget = linkTarget;
		}
	}
}
