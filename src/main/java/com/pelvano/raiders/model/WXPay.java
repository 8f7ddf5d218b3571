/*
 * Holds the WeChat payment parameters for a top-up. initFromJson reads each one as a string from
 * the JSON after the inherited parsing.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信充值数据
 */
public class WXPay extends BaseItem {
    private static final long serialVersionUID = -144435553268463041L;

    public String timestamp;
    public String sign;
    public String partnerid;
    public String noncestr;
    public String appid;
    public String prepayid;
    /**
     * This has a leading underscore because package is a Java keyword. It is filled from the JSON
     * key package.
     */
    public String _package;

    @Override
    public void initFromJson(JSONObject data) throws JSONException {
        super.initFromJson(data);
        // timestamp is kept as a string and not parsed as a number.
        this.timestamp = ParseUtils.getJsonString(data, "timestamp");
        this.sign = ParseUtils.getJsonString(data, "sign");
        this.partnerid = ParseUtils.getJsonString(data, "partnerid");
        this.noncestr = ParseUtils.getJsonString(data, "noncestr");
        this.appid = ParseUtils.getJsonString(data, "appid");
        this.prepayid = ParseUtils.getJsonString(data, "prepayid");
        this._package = ParseUtils.getJsonString(data, "package");
    }
}
