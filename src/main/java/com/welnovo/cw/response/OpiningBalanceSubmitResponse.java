/*
 * Carries the result of the trial-balance check: a message explaining it and an int balance
 * status, both inside the inner Datas.
 */
package com.welnovo.cw.response;

/**
 * 试算平衡响应实体
 */
public class OpiningBalanceSubmitResponse extends BaseJsonResponse {

	private Datas datas;

	public Datas getDatas() {
		return datas;
	}

	public void setDatas(Datas datas) {
		this.datas = datas;
	}

	/**
	 * 试算结果
	 */
	public class Datas {

		/**
		 * 试算结果说明
		 */
		private String message;

		/**
		 * 期初余额状态
		 */
		private int isBalance;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * The status is a raw int whose values are not defined in this class.
		 */
		public int getIsBalance() {
			return isBalance;
		}

		public void setIsBalance(int isBalance) {
			this.isBalance = isBalance;
		}
	}
}
