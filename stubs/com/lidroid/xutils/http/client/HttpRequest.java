/*
 * Small stand-in replacement for the xUtils HTTP library (com.lidroid.xutils), written from the
 * app's calls: only what AccountVoucherRequestHelper and HttpUtil use.
 */
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods that HttpUtils sends.
 */
public class HttpRequest {

	public static enum HttpMethod {
		/**
		 * xUtils also has OPTIONS, TRACE, CONNECT and other methods, which are missing here.
		 */
		GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE"), HEAD("HEAD");

		private final String value;

		HttpMethod(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}
}
