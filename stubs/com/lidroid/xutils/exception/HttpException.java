/*
 * Small stand-in replacement for the xUtils HTTP library (com.lidroid.xutils), written from the
 * app's calls: only what AccountVoucherRequestHelper and HttpUtil use.
 */
package com.lidroid.xutils.exception;

/**
 * A request that failed: the HTTP status code (0 when no answer came) and the cause, if any.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * @return the HTTP status code of the failed answer, or 0 when the request did not get one
	 */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
