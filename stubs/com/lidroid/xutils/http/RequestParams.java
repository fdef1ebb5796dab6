/*
 * Small stand-in replacement for the xUtils HTTP library (com.lidroid.xutils), written from the
 * app's calls: only what AccountVoucherRequestHelper and HttpUtil use.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/**
 * What a request sends: here only a ready-made body entity (form or multipart).
 */
public class RequestParams {

	private HttpEntity bodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/**
	 * Only the entity given to setBodyEntity is sent. xUtils also builds a body from added
	 * parameters, which this stub lacks.
	 */
	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
