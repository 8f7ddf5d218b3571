/*
 * Holds one winner entry for a batch from a JSON object. initFromJson reads the user, name, image,
 * count, code, ip and end time after the inherited parsing, and gives an empty name a fixed label.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获奖者信息
 */
public class WinnerInfo extends BaseItem {
    private static final long serialVersionUID = -512833439463646127L;
    public long batchId;
    public long userId;
    public String winName;
    public String winImage = "";
    public String winGocishu;
    public String qcode;
    public String ip;
    public String q_end_time;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        this.batchId = ParseUtils.getJsonLong(json, "batchId");
        this.userId = ParseUtils.getJsonLong(json, "userId");
        this.winName = ParseUtils.getJsonString(json, "winName");
        // An empty winName becomes the fixed label.
        if(winName.equals("")){
            winName="夺宝用户";
        }
        this.winImage = ParseUtils.getJsonString(json, "winImage");
        // winGocishu is read as a string, so no numeric conversion happens here.
        this.winGocishu = ParseUtils.getJsonString(json, "winGocishu");
        this.qcode = ParseUtils.getJsonString(json, "qcode");
        this.ip = ParseUtils.getJsonString(json, "ip");
        this.q_end_time = ParseUtils.getJsonString(json, "q_end_time");
    }
}
