/*
 * One batch purchase record filled from JSON: the number of times bought, the period number and
 * the goods name.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchGoHistory extends BaseItem {
	private static final long serialVersionUID = 5893023270878540836L;
	public int goCishu;
	public int qishu;
	public String goodsName;

	/**
	 * id is not read here, so it stays at its default of 0 from BaseItem.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		goCishu = ParseUtils.getJsonInt(json, "goCishu");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		goodsName = ParseUtils.getJsonString(json, "goodsName");
	}
}
