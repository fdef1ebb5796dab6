/*
 * Plain holder for the status fields every response shares. Subclasses add their own datas field
 * and accessors.
 */
package com.welnovo.cw.response;

/**
 * 响应实体基类：每个接口返回的 success、message 和 resultCode，
 * 子类再加上各自的 datas。
 */
public class BaseJsonResponse {

	/**
	 * 请求是否成功
	 */
	private boolean success;

	/**
	 * 失败时的提示信息
	 */
	private String message;

	/**
	 * 结果码，0 表示正常
	 */
	private Integer resultCode;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

}
