/*
 * Wraps a response whose only payload is one string, stored in datas and read or written through
 * getData and setData.
 */
package com.welnovo.cw.response;

/**
 * Response whose datas is a plain string (a code, a date, a URL, or JSON text that the caller
 * parses again); the accessor is named data but reads and writes datas.
 */
public class BaseStringResponse extends BaseJsonResponse {

	private String datas;

	public String getData() {
		return datas;
	}

	public void setData(String data) {
		this.datas = data;
	}

}
