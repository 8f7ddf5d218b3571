/*
 * One purchase entry filled from JSON: its id, the number of times bought, the purchase code
 * string and the pay time.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoHistory extends BaseItem {
	private static final long serialVersionUID = 7075969378714253714L;

	public int gocishu;
	public String goucode;
	public String payTime;

	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		// This class sets id from the JSON itself, unlike some sibling models.
		id = ParseUtils.getJsonLong(json, "id");
		gocishu = ParseUtils.getJsonInt(json, "gocishu");
		goucode = ParseUtils.getJsonString(json, "goucode");
		payTime = ParseUtils.getJsonString(json, "payTime");
	}
}
