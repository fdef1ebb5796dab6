/*
 * Small stand-in replacement for the xUtils HTTP library (com.lidroid.xutils), written from the
 * app's calls: only what AccountVoucherRequestHelper and HttpUtil use.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends HTTP requests over HttpURLConnection: synchronously (sendSync, on the caller's thread) or
 * asynchronously (send: on a worker thread, with the callback run on the main looper).
 */
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final String DEFAULT_CHARSET = "UTF-8";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private int timeout = DEFAULT_TIMEOUT;
	private long currentHttpCacheExpiry;

	public HttpUtils() {
	}

	/**
	 * Sets the connect and read timeouts, in milliseconds.
	 */
	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * Sets how long answers may be cached, in milliseconds. This stand-in keeps no cache: every
	 * request goes to the server.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long currentExpiry) {
		this.currentHttpCacheExpiry = currentExpiry;
		return this;
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	/**
	 * Sends the request on this thread; an answer with a status of 300 or more is an HttpException.
	 */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection connection = open(method, url, params);
			int status = connection.getResponseCode();
			if (status >= 300) {
				String message = connection.getResponseMessage();
				connection.disconnect();
				throw new HttpException(status, message);
			}
			return new ResponseStream(status, connection.getInputStream(), charsetOf(connection));
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Sends the request on a worker thread; the callback gets the body as text, on the main looper.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		// Unlike xUtils, this send returns no HttpHandler, so a request cannot be cancelled once
		// started, and neither send nor sendSync retries a failed request.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = open(method, url, params);
					int status = connection.getResponseCode();
					if (status >= 300) {
						String message = connection.getResponseMessage();
						connection.disconnect();
						deliverFailure(callBack, new HttpException(status, message), message);
						return;
					}
					Header[] headers = headersOf(connection);
					String body = new ResponseStream(status, connection.getInputStream(), charsetOf(connection))
							.readString();
					connection.disconnect();
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>(status, headers, (T) body);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					deliverFailure(callBack, new HttpException(e), e.getMessage());
				}
			}
		});
	}

	private static <T> void deliverFailure(final RequestCallBack<T> callBack, final HttpException error,
			final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private HttpURLConnection open(HttpMethod method, String url, RequestParams params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod(method.toString());
		HttpEntity entity = params == null ? null : params.getEntity();
		if (entity != null) {
			connection.setDoOutput(true);
			if (entity.getContentType() != null) {
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			long length = entity.getContentLength();
			if (length >= 0) {
				connection.setFixedLengthStreamingMode(length);
			} else {
				connection.setChunkedStreamingMode(0);
			}
			OutputStream out = connection.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
		}
		return connection;
	}

	private static String charsetOf(HttpURLConnection connection) {
		String contentType = connection.getContentType();
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return DEFAULT_CHARSET;
	}

	private static Header[] headersOf(HttpURLConnection connection) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
			if (field.getKey() == null) {
				continue; // the status line
			}
			for (String value : field.getValue()) {
				headers.add(new BasicHeader(field.getKey(), value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}
}
