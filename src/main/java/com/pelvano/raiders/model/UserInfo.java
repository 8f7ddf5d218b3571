/*
 * Carries a user's id, balance, session id, real name and image. An instance is built either
 * directly through the four-argument constructor or empty and then filled by initFromJson.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseItem {
    private static final long serialVersionUID = -6601919108751062729L;
    public double money;
    public String sessionId;
    public String realName;
    public String image;
    public UserInfo() {
    }
    /**
     * This sets no sessionId, so it stays null unless initFromJson runs later.
     */
    public UserInfo(long id,double money,String image,String realName){
        this.id = id;
        this.money = money;
        this.image = image;
        this.realName=realName;
    }
    @Override
    public void initFromJson(JSONObject data) throws JSONException {
        super.initFromJson(data);
        this.id= ParseUtils.getJsonLong(data, "id");
        this.sessionId= ParseUtils.getJsonString(data, "sessionId");
        this.realName= ParseUtils.getJsonString(data, "realName");
        // An empty realName is replaced by the fixed label, and the constructor path skips this
        // step.
        if(realName.equals("")){
            realName="夺宝用户";
        }
        this.money = ParseUtils.getJsonDouble(data,"money");
        this.image = ParseUtils.getJsonString(data,"image");
    }
}
