/*
 * Parses a response into one double: parseJsonData passes the whole response, not its data member,
 * to parseJsonDouble and keeps the value in result.
 */
package com.pelvano.raiders.response.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回Double结果的解析基类
 */
public abstract class ApiDoubleResponse extends ApiResponseBase {
	 public double result;
	 
	 public abstract double parseJsonDouble(JSONObject jsonObject) throws JSONException;

	 @Override
	 public void parseJsonData(JSONObject jsonObject) throws JSONException {
		 result = parseJsonDouble(jsonObject);
	 }
}
