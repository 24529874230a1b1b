/*
 * Turns server JSON text into entity objects of a caller-given type through one shared Gson
 * instance, and yields null instead of throwing when the text cannot be parsed.
 */
package com.yz.yazhai.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 将服务器返回的Json字符串解析为对应的实体
 */
public class JsonParser {

	private static final Gson sGson = new Gson();

	/**
	 * 按给定的类型解析Json
	 * 
	 * @param json
	 *            Json字符串
	 * @param type
	 *            目标实体的类型
	 * @return 解析出的实体，Json格式错误时返回null
	 */
	public static <T> T deserializeFromJson(String json, Type type) {
		try {
			return sGson.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
