/*
 * A single buyer's entry in a batch's purchase history, built from JSON, with the buyer's id,
 * name, image, IP, count and pay time.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchHistory extends BaseItem {
	private static final long serialVersionUID = 5587431184775991007L;
	public long userId;
	public String userName;
	public String userImage;
	public String ip;
	public int gocishu;
	public String payTime;

	public void initFromJson(JSONObject json) throws JSONException {
		super.initFromJson(json);
		userId = ParseUtils.getJsonLong(json, "userId");
		userName = ParseUtils.getJsonString(json, "userName");
		// An empty name is replaced with a fixed placeholder display name, so the view never shows
		// a blank user.
		if(userName.equals("")){
			userName = "夺宝用户";
		}
		userImage = ParseUtils.getJsonString(json, "userImage");
		gocishu = ParseUtils.getJsonInt(json, "gocishu");
		ip = ParseUtils.getJsonString(json, "ip");
		payTime = ParseUtils.getJsonString(json, "payTime");
	}
}
