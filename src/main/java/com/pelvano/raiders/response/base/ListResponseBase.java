/*
 * Turns a JSON array into a list of items: parseJsonData works on the whole response, finds the
 * array under arrayKey and builds each element with parserArrayItem.
 */
package com.pelvano.raiders.response.base;

import com.pelvano.raiders.model.BaseItem;
import com.pelvano.raiders.utils.ParseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListResponseBase<T extends BaseItem> extends ApiResponseBase{
	  public int count = 0;
	  public ArrayList<T> result = new ArrayList<T>();

	  /**
	   * Subclasses override this to read the array from another key.
	   */
	  protected String arrayKey() {
	    return "data";
	  }

	  public void resetResult() {
	    result.clear();
	    count = 0;
	  }

	 /***
      *  解析JsonArray 的item(具体的值)
      * */
	  public abstract T parserArrayItem(JSONObject jsonObject) throws JSONException;

	  @Override
	  public void parseJsonData(JSONObject jsonObject) throws JSONException {
	    parseJsonObject(jsonObject);
	  }

	  @Override
	  public void parseJsonObject(JSONObject jsonObject) throws JSONException {
	    // Clearing first makes each parse replace earlier items rather than append to them.
	    resetResult();

	    // A missing key leaves result empty; an element that is not an object makes getJSONObject
	    // throw.
	    JSONArray jsonArray = ParseUtils.getJsonArray(jsonObject, arrayKey());
	    if (jsonArray != null) {
	      T item;
	      int length = jsonArray.length();
	      for (int i = 0; i < length; i++) {
	        item = parserArrayItem(jsonArray.getJSONObject(i));
	       result.add(item);
	      }
	    }
	  }
}
