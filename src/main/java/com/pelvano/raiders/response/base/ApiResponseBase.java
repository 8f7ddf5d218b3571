/*
 * Root of the response parsers: by default parseJsonData finds the response's data object and
 * passes it to the subclass's parseJsonObject.
 */
package com.pelvano.raiders.response.base;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponseBase {
	 /**
	   * @param jsonObject JSONObject data对象
	   * */
	  public abstract void parseJsonObject(JSONObject jsonObject) throws JSONException;

	  public void parseJsonData(JSONObject jsonObject) throws JSONException {
	    JSONObject dataJsonObject = ParseUtils.getJsonObject(jsonObject, "data");
	    // A missing data key skips parsing silently.
	    if (dataJsonObject != null) parseJsonObject(dataJsonObject);
	  }
}
