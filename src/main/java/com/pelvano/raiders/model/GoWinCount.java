/*
 * Holds the four win-status counts for the current user, each read from the JSON key that matches
 * its field name.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的中奖数统计
 */
public class GoWinCount extends BaseItem {
	private static final long serialVersionUID = -4811190119982062092L;
	// 待填地址数
	public int waitAddAddress;
	// 待发货数
	public int waitSend;
	// 待收货数
	public int waitReceive;
	// 已完成数
	public int finished;

	/**
	 * id is not read, so it stays at its BaseItem default of 0.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		waitAddAddress = ParseUtils.getJsonInt(json, "waitAddAddress");
		waitSend = ParseUtils.getJsonInt(json, "waitSend");
		waitReceive = ParseUtils.getJsonInt(json, "waitReceive");
		finished = ParseUtils.getJsonInt(json, "finished");

	}

}
