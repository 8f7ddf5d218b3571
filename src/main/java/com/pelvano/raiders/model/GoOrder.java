/*
 * An order record built from JSON. It holds the goods, the period, the counts, status, batch, win
 * flags and the end time. The record id and batch id are kept in their own fields, not in the
 * inherited id.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoOrder extends  BaseItem {

	private static final long serialVersionUID = -5181871880827261580L;
	public long recordId;
	public String number;
	public long goodsId;
	public String goodsName;
	public String goodsImage;
	public int qishu;
	public int zongcishu;
	public int shengyucishu;
	public int gocishu;
	public int status;
	public long batchId;
	public int isOver;
	public WinnerInfo winnerInfo;
	public int iswin;
	public String userInfo;
	public String q_end_time;

	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		// The inherited id is never read here and stays at 0; recordId and batchId hold the server
		// identifiers.
		recordId = ParseUtils.getJsonLong(json, "recordId");
		number = ParseUtils.getJsonString(json, "number");
		goodsId = ParseUtils.getJsonLong(json, "goodsId");
		goodsName = ParseUtils.getJsonString(json, "goodsName");
		goodsImage = ParseUtils.getJsonString(json, "goodsImage");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		zongcishu = ParseUtils.getJsonInt(json, "zongcishu");
		shengyucishu = ParseUtils.getJsonInt(json, "shengyucishu");
		gocishu = ParseUtils.getJsonInt(json, "gocishu");
		status = ParseUtils.getJsonInt(json, "status");
		batchId = ParseUtils.getJsonLong(json, "batchId");
		isOver = ParseUtils.getJsonInt(json, "isOver");
		iswin = ParseUtils.getJsonInt(json, "iswin");
		// userInfo stays a raw string; winnerInfo is not filled by this method.
		userInfo = ParseUtils.getJsonString(json, "userInfo");
		q_end_time = ParseUtils.getJsonString(json, "q_end_time");
	}
}
