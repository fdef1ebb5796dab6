/*
 * Blocking HTTP helpers built on xUtils HttpUtils send a request object and parse the JSON reply
 * into classOfT through JsonUtils. GET puts the request into the query string, while POST turns
 * the object's fields into a UTF-8 form body through its getters. Both return a Result whose
 * response is null and whose status is 500 whenever sending, reading or parsing throws.
 */
package com.welnovo.cw.http.utils;

import com.welnovo.cw.response.BaseJsonResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * @explain 网络工具类
 * 
 */
public class HttpUtil {
	
	/**
	 * The status stays at the default 200 unless a helper catches an exception; it is never read
	 * from the actual HTTP response.
	 */
	public static class Result<T> {
		public static final int STATUS_CODE_200 = 200;
		private T response;
		
		private Integer statusCode = STATUS_CODE_200;
		
		public Integer getStatusCode() {
			return statusCode;
		}
		public void setStatusCode(Integer statusCode) {
			this.statusCode = statusCode;
		}
		public T getResponse() {
			return response;
		}
		public void setResponse(T response) {
			this.response = response;
		}
	}
	
	public static <T extends BaseJsonResponse> Result<T> sendGetRequest(String url, Object requestObject,
			Class<T> classOfT) {
		Result<T> result = new Result<T>();
		
		// With a null request the URL still gets a trailing "?", so "u" becomes "u?".
		String strMessage = "";
		if (requestObject != null) {
			try {
				// A String is appended unencoded, so it must already be a valid query.
				if (requestObject instanceof String) {
					strMessage = (String) requestObject;
				}
				else {
					// Other objects become URL-encoded JSON placed directly after "?", with no
					// parameter name.
					strMessage = URLEncoder.encode(JsonUtils.toJson(requestObject, requestObject.getClass()), "UTF-8");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		HttpUtils http = new HttpUtils();
		// 发送请求
		try {
			ResponseStream stream = http.sendSync(HttpRequest.HttpMethod.GET, url + "?" + strMessage);
			// 响应流只能读取一次
			String responseString = stream.readString();
			System.out.println(responseString);
			T response = JsonUtils.fromJson(responseString, classOfT);
			result.setResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
		}
		return result;
	}
	
	public static <T extends BaseJsonResponse> Result<T> sendPostRequest(String url, Object requestObject,
			Class<T> classOfT) {
		Result<T> result = new Result<T>();
		
		final RequestParams params = new RequestParams();
		if (requestObject != null) {
			Map<String, String> mapValue = new HashMap<String, String>();
			try {
				Class<?> cls = requestObject.getClass();
				// Only fields declared on the object's own class are sent, and static fields are
				// skipped.
				Field[] fields = cls.getDeclaredFields();
				for (Field field : fields) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					String name = field.getName();
					// A field "name" maps to the getter "getName"; if that getter is missing,
					// "isName" is tried next.
					String strGet = "get" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length()); 
					Method methodGet;
					try {
						methodGet = cls.getDeclaredMethod(strGet);
					} catch (NoSuchMethodException ex) {
						// If neither getter exists, the exception reaches the outer catch and no
						// body entity is set, but the POST is still sent without a body.
						methodGet = cls.getDeclaredMethod("is" + strGet.substring(3));
					}
					Object object = methodGet.invoke(requestObject);
					 // Null values are sent as empty strings, which also keeps setParams from
					 // calling toString on null.
					 mapValue.put(name, object != null ? object.toString() : "");
				}
		        params.setBodyEntity(new UrlEncodedFormEntity(
		                setParams(mapValue), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		HttpUtils http = new HttpUtils();
		// 设置HTTP缓存过期时间为10秒钟
		http.configCurrentHttpCacheExpiry(1000 * 10);
		try {
			ResponseStream responseStream =  http.sendSync(HttpRequest.HttpMethod.POST, url, params);
			T response = JsonUtils.fromJson(responseStream.readString(), classOfT);
			result.setResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
		}
		return result;
	}
	
	/**
	 * 
	 * @param params
	 * @return
	 * @explain map转NameValuePair 
	 */
	private static List<NameValuePair> setParams(Map<String, String> params) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry<?, ?> ent : params.entrySet()) {
			nvps.add(new BasicNameValuePair(ent.getKey().toString(),
					ent.getValue().toString()));
		}
		return nvps;
	}
}
