/*
 * One past period of a goods item, filled from JSON: its id, period number, end time, finished
 * flag and winner text.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBatchVo extends  BaseItem {

	private static final long serialVersionUID = 6534935373391745815L;
	public int qishu;
	public int isOver;
	public String q_end_time;
	public String userInfo;
	public WinnerInfo winnerInfo;

	/**
	 * winnerInfo is never set here, so it stays null unless a caller fills it, for example from
	 * the raw userInfo string.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		id = ParseUtils.getJsonLong(json, "id");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		q_end_time = ParseUtils.getJsonString(json, "q_end_time");
		isOver = ParseUtils.getJsonInt(json, "isOver");
		userInfo = ParseUtils.getJsonString(json, "userInfo");
	}
}
