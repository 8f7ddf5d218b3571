/*
 * Parses one JSON record linking a goods item and a user into public fields. initFromJson fills
 * them in one pass after the inherited parsing, and puts a fixed display name in place of an empty
 * user name.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QContent extends BaseItem {
    private static final long serialVersionUID = -5522100513737158319L;

    public long goodsId;
    public String goodsName;
    public long userId;
    public String userName;
    public int gocishu;
    public String payTime;
    public long times;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        this.goodsId = ParseUtils.getJsonLong(json, "goodsId");
        this.goodsName = ParseUtils.getJsonString(json, "goodsName");
        this.userId = ParseUtils.getJsonLong(json, "userId");
        this.userName = ParseUtils.getJsonString(json, "userName");
        // An empty name is replaced by the fixed label, so the field does not stay empty after
        // parsing.
        if(userName.equals("")){
            userName="夺宝用户";
        }
        this.gocishu = ParseUtils.getJsonInt(json, "gocishu");
        this.payTime = ParseUtils.getJsonString(json, "payTime");
        this.times=ParseUtils.getJsonLong(json,"times");
    }
}
