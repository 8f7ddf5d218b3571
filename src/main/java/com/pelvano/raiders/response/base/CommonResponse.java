/*
 * Response with no result to read: both parse hooks are empty, so parsing leaves the JSON
 * untouched.
 */
package com.pelvano.raiders.response.base;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResponse extends ApiResponseBase {
	 @Override
	 public void parseJsonData(JSONObject jsonObject) throws JSONException {}
     @Override
     public void parseJsonObject(JSONObject jsonObject) throws JSONException {

     }
}
