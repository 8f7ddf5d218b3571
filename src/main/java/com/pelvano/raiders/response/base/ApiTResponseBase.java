/*
 * Parses a response whose data member is one object into a single T, built by the subclass's
 * parserArrayItem and kept in result.
 */
package com.pelvano.raiders.response.base;

import com.pelvano.raiders.model.BaseItem;
import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiTResponseBase<T extends BaseItem> extends ApiResponseBase {
	 public T result;
	  
	 public abstract T parserArrayItem(JSONObject jsonObject) throws JSONException;

	  @Override
	  public void parseJsonData(JSONObject jsonObject) throws JSONException {
		  // Without a response or a data key, result keeps its previous value, null on a fresh
		  // instance.
		  if(jsonObject != null && jsonObject.has("data")){
			  JSONObject dataJsonObject = ParseUtils.getJsonObject(jsonObject, "data");
		    if (dataJsonObject != null){
		    	result = parserArrayItem(dataJsonObject);
		    }
	    }  
	  }
}
