/*
 * Goods model with two sources of data. initFromJson fills most fields from a server record. The
 * nine-argument constructor rebuilds the smaller set of fields that GoGoodsDB stores locally.
 * goucishu and canDelete exist only for local storage and are never read from JSON, while
 * winnerInfo is set by neither path in this class.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoGoods extends  BaseItem {

	private static final long serialVersionUID = 4017553840451810834L;
	public long goodsId;
	public long shopId;
	public String goodsName;
	public String goodsImage;
	public int qishu;
	public int zoqishu;
	public int zongcishu;
	public int shengyucishu;
	public int yicanyucishu;
	public int isOver;
	public String userInfo;
	public long userId;
	public long goRecordId;
	public String q_code;
	public String q_content;
	public String q_counttime;
	public String q_end_time;
	public WinnerInfo winnerInfo;
	public int goucishu;
	public int canDelete;

	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		// Here id comes from the JSON "id" key, while rows loaded from GoGoodsDB put their batchId
		// into id.
		id = ParseUtils.getJsonLong(json, "id");
		shopId = ParseUtils.getJsonLong(json, "shopId");
		goodsId = ParseUtils.getJsonLong(json, "goodsId");
		goodsName = ParseUtils.getJsonString(json, "goodsName");
		goodsImage = ParseUtils.getJsonString(json, "goodsImage");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		zoqishu = ParseUtils.getJsonInt(json, "zoqishu");
		zongcishu = ParseUtils.getJsonInt(json, "zongcishu");
		shengyucishu = ParseUtils.getJsonInt(json, "shengyucishu");
		yicanyucishu = ParseUtils.getJsonInt(json, "yicanyucishu");
		isOver = ParseUtils.getJsonInt(json, "isOver");
		userInfo = ParseUtils.getJsonString(json, "userInfo");
		userId = ParseUtils.getJsonLong(json, "userId");
		goRecordId = ParseUtils.getJsonLong(json, "goRecordId");
		q_code = ParseUtils.getJsonString(json, "q_code");
		q_content = ParseUtils.getJsonString(json, "q_content");
		q_counttime = ParseUtils.getJsonString(json, "q_counttime");
		// goucishu, canDelete and winnerInfo are not read from JSON, so they keep their defaults
		// unless a caller sets them.
		q_end_time = ParseUtils.getJsonString(json, "q_end_time");
	}
	
	
	/**
	 * Needed for creating an instance before calling initFromJson.
	 */
	public GoGoods(){
		
	}

	/**
	 * The parameter order matches the column order of GoGoodsDB's select; fields without a
	 * parameter, such as shopId and userId, keep their default values.
	 */
	public GoGoods(long id, long goodsId, String goodsName,String goodsImage,int qishu,int zongcishu,int shengyucishu,int goucishu,int canDelete) {
		this.id = id;
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.goodsImage = goodsImage;
		this.qishu = qishu;
		this.zongcishu = zongcishu;
		this.shengyucishu = shengyucishu;
		this.goucishu = goucishu;
		this.canDelete = canDelete;
	}
}
