/*
 * An announcement entry filled from JSON: the batch it refers to, the user name and the goods
 * name.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends  BaseItem {

	private static final long serialVersionUID = 2175902510855574973L;

	public long batchId;

	public String userName;
	public String goodsName;
	
	
	/**
	 * Only batchId and the two names are read; the inherited id stays 0.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		batchId = ParseUtils.getJsonLong(json, "batchId");
		goodsName = ParseUtils.getJsonString(json, "goodsName");
		userName = ParseUtils.getJsonString(json, "userName");
	}
}
