/*
 * Small stand-in replacement for the xUtils HTTP library (com.lidroid.xutils), written from the
 * app's calls: only what AccountVoucherRequestHelper and HttpUtil use.
 */
package com.lidroid.xutils.http;

import org.apache.http.Header;

/**
 * A successful answer: its status code, headers and body.
 */
public final class ResponseInfo<T> {

	public final T result;
	public final int statusCode;
	private final Header[] headers;

	public ResponseInfo(int statusCode, Header[] headers, T result) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.result = result;
	}

	public Header[] getAllHeaders() {
		return headers;
	}
}
