/*
 * Purchase details for one goods item, filled from JSON: the number of times bought and the list
 * of codes held as a single string.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBuyInfo extends BaseItem {
	private static final long serialVersionUID = 5313844984660139455L;
	public int goCishu;
	public String goCodeList;

	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		goCishu = ParseUtils.getJsonInt(json, "goCishu");
		// The code list is kept as one string and is not split here.
		goCodeList = ParseUtils.getJsonString(json, "goCodeList");
	}
}
