/*
 * Parses a response into one int: parseJsonData passes the whole response, not its data member, to
 * parseJsonInt and keeps the value in result.
 */
package com.pelvano.raiders.response.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回Integer结果的解析基类
 */
public abstract class ApiIntegerResponse extends ApiResponseBase {
	public int result;
	 
	public abstract int parseJsonInt(JSONObject jsonObject) throws JSONException;
	 
	@Override
	public void parseJsonData(JSONObject jsonObject) throws JSONException {
		result = parseJsonInt(jsonObject);
	 }
}
