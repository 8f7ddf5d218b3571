/*
 * Parses a response into one long: parseJsonData passes the whole response, not its data member,
 * to parseJsonLong and stores it in result.
 */
package com.pelvano.raiders.response.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回Long结果的解析基类
 */
public abstract class ApiLongResponse extends ApiResponseBase {
	 public long result;
	 
	 public abstract long parseJsonLong(JSONObject jsonObject) throws JSONException;

	 @Override
	 public void parseJsonData(JSONObject jsonObject) throws JSONException {
		result = parseJsonLong(jsonObject);
	 }
	 
	
}
