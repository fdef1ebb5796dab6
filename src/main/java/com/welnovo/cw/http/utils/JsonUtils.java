/*
 * Wraps one shared Gson instance to turn JSON text into a given class, and objects into JSON by an
 * explicit Type. A Type keeps generic element types that a plain Class loses.
 */
package com.welnovo.cw.http.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON与Java对象的相互转换(Gson)
 */
public class JsonUtils {

	/**
	 * Default Gson settings, so JSON keys map directly onto field names.
	 */
	private static Gson gson = new Gson();

	/**
	 * JSON字符串转对象
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		// Malformed text throws Gson's JsonSyntaxException instead of returning null.
		return gson.fromJson(json, classOfT);
	}

	/**
	 * 对象转JSON字符串
	 * 
	 * @param src
	 * @param typeOfSrc
	 * @return
	 */
	public static String toJson(Object src, Type typeOfSrc) {
		return gson.toJson(src, typeOfSrc);
	}

}
