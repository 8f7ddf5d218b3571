/*
 * Parses a response into one string: parseJsonData hands the whole response to parseJsonString,
 * bypassing the base class's data lookup, and keeps the value in result.
 */
package com.pelvano.raiders.response.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回string结果的解析基类
 * 其中重写parseJsonData方法是为了可以使用parseJsonString
 */
public abstract class ApiStringResponse extends ApiResponseBase {
	 public String result;
	 
	 public abstract String parseJsonString(JSONObject jsonObject) throws JSONException;

	 @Override
	 public void parseJsonData(JSONObject jsonObject) throws JSONException {
		 result = parseJsonString(jsonObject);
	 }
}
