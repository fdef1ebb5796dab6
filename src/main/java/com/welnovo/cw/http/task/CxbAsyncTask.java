/*
 * Calls a named public no-argument method of a given object on an AsyncTask worker thread when
 * execute() starts the task, and always finishes with a null result.
 */
package com.welnovo.cw.http.task;

import android.os.AsyncTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * @explain 异步任务
 * 
 */
public class CxbAsyncTask extends AsyncTask<Object, Integer, Object> {
	
	private Object callbackObject;
	private String callbackMethod;
	
	public CxbAsyncTask(Object callbackObject, String callbackMethod) {
		this.callbackObject = callbackObject;
		this.callbackMethod = callbackMethod;
	}
	
	public void execute() {
		super.execute();
	}

	@Override
	protected String doInBackground(Object... params) {
		// A null object, or a null or empty method name, skips the call.
		if (callbackObject != null && callbackMethod != null && !"".equals(callbackMethod)) {
			Class<?> clazz = callbackObject.getClass();
			try {
				Method method = clazz.getMethod(callbackMethod);
				method.invoke(callbackObject);
			} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			} 
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

}
