/*
 * Reads the error and error_code fields of a JSON error reply into a plain object.
 */
package com.sollator.sns.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博接口返回的错误信息
 *
 */
public class ErrorInfo {

	public String error;
	public String error_code;

	/**
	 * 解析失败时各字段为 null
	 */
	public static ErrorInfo parse(String jsonString) {
		ErrorInfo errorInfo = new ErrorInfo();
		if (jsonString == null) {
			return errorInfo;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// optString gives an empty string, not null, for a key the JSON lacks.
			errorInfo.error = jsonObject.optString("error");
			errorInfo.error_code = jsonObject.optString("error_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorInfo;
	}
}
