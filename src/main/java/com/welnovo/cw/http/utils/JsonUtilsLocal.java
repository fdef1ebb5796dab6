/*
 * Uses the same Gson parsing as JsonUtils, with its own instance. It adds an overload that takes a
 * Type, so generic collections of beans parse with their element type.
 */
package com.welnovo.cw.http.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 本地JSON(资源文件、接口返回的data字符串)转对象
 */
public class JsonUtilsLocal {

	private static Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * 按泛型类型转换,如 new TypeToken&lt;ArrayList&lt;CollectionBean&gt;&gt;() {}.getType()
	 */
	public static <T> T fromJson(String json, Type typeOfT) {
		// Needed for generic targets. With only ArrayList.class, Gson would return the elements as
		// maps instead of beans.
		return gson.fromJson(json, typeOfT);
	}

}
