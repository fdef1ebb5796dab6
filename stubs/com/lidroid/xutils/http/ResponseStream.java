/*
 * Small stand-in replacement for the xUtils HTTP library (com.lidroid.xutils), written from the
 * app's calls: only what AccountVoucherRequestHelper and HttpUtil use.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of an answer to a synchronous request; it can be read once.
 */
public class ResponseStream {

	private final int statusCode;
	private final InputStream stream;
	private final String charset;

	public ResponseStream(int statusCode, InputStream stream, String charset) {
		this.statusCode = statusCode;
		this.stream = stream;
		this.charset = charset;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Reads the whole body as text and closes the stream.
	 */
	public String readString() throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString(charset);
		} finally {
			stream.close();
		}
	}
}
