/*
 * Fills a user address record from a JSON object. After the inherited parsing, initFromJson copies
 * the id, owner, contact details, creation date and default flag into public fields, one key per
 * field.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户地址
 */
public class UserAddr extends BaseItem {
    private static final long serialVersionUID = -1526199329776535762L;

    public long userId;
    public String createDate;
    public String name;
    public String address;
    public String phone;
    public String zipCode;
    public int isDefault;
    public String fallAddr;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        this.id = ParseUtils.getJsonLong(json, "id");
        this.userId = ParseUtils.getJsonLong(json, "userId");
        this.createDate = ParseUtils.getJsonString(json, "createDate");
        this.name = ParseUtils.getJsonString(json, "name");
        this.address = ParseUtils.getJsonString(json, "address");
        this.phone = ParseUtils.getJsonString(json, "phone");
        this.zipCode = ParseUtils.getJsonString(json, "zipCode");
        // isDefault is stored as the raw int read from the JSON, and no check is made against the
        // user's other addresses here.
        this.isDefault = ParseUtils.getJsonInt(json, "isDefault");
        this.fallAddr = ParseUtils.getJsonString(json, "fallAddr");
    }
}
