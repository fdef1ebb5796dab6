/*
 * Small stand-in replacement for the xUtils HTTP library (com.lidroid.xutils), written from the
 * app's calls: only what AccountVoucherRequestHelper and HttpUtil use.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The answer to an asynchronous request, delivered on the main thread.
 */
public abstract class RequestCallBack<T> {

	/**
	 * xUtils also has onStart, onLoading and onCancelled, but this stub has none of them.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
