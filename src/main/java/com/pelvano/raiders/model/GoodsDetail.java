/*
 * Full goods details filled from JSON. They include the shop, the text and images, the prices and
 * the period counters. They also include status, review and delete flags, the timestamps and a
 * remark. Every field is set by one getter call on the key that matches its field name.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetail extends  BaseItem {

	private static final long serialVersionUID = 2494874222131880483L;

	public long shopId;
	public String name;
	public String image;
	public String pics;
	public String description;
	public int goMoney;
	public int price;
	public int qishu;
	public int nowqishu;
	public int isRecommend;
	public int orderNum;
	public String createTime;
	public int status;
	public String checkTime;
	public int isDelete;
	public int enable;
	public int joinShare;
	public String remark;

	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		// This class sets the inherited id from JSON itself.
		id = ParseUtils.getJsonLong(json, "id");
		shopId = ParseUtils.getJsonLong(json, "shopId");
		name = ParseUtils.getJsonString(json, "name");
		image = ParseUtils.getJsonString(json, "image");
		// pics stays a single string; it is not split into separate image entries here.
		pics = ParseUtils.getJsonString(json, "pics");
		description = ParseUtils.getJsonString(json, "description");
		goMoney = ParseUtils.getJsonInt(json, "goMoney");
		price = ParseUtils.getJsonInt(json, "price");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		nowqishu = ParseUtils.getJsonInt(json, "nowqishu");
		isRecommend = ParseUtils.getJsonInt(json, "isRecommend");
		orderNum = ParseUtils.getJsonInt(json, "orderNum");
		// Times are kept as the raw strings from the server and are not parsed.
		createTime = ParseUtils.getJsonString(json, "createTime");
		status = ParseUtils.getJsonInt(json, "status");
		checkTime = ParseUtils.getJsonString(json, "checkTime");
		isDelete = ParseUtils.getJsonInt(json, "isDelete");
		enable = ParseUtils.getJsonInt(json, "enable");
		joinShare = ParseUtils.getJsonInt(json, "joinShare");
		remark = ParseUtils.getJsonString(json, "remark");
	}
}
