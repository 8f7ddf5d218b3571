/*
 * Takes result straight from the response's url member; a missing key gives an empty string, not
 * null, through ParseUtils.getJsonString.
 */
package com.pelvano.raiders.response.base;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiUrlResponse extends ApiResponseBase {
	 public String result;
	 
	 public abstract String parseJsonString(JSONObject jsonObject) throws JSONException;

	  /**
	   * 先从json 获取 访问地址
	   * */
	  @Override
	  public void parseJsonData(JSONObject jsonObject) throws JSONException {
	    result = ParseUtils.getJsonString(jsonObject, "url");
	  }
}
