/*
 * Holds one finance record parsed from a JSON object. initFromJson runs the inherited parsing and
 * then copies each named key into a public field, covering shop, person, amount, account and flag
 * values. Callers construct an instance and then call initFromJson to fill it.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财务记录
 */
public class PruseBean extends BaseItem {
    private static final long serialVersionUID = 7813702779841257669L;

    public String userIp;
    public long shopId;
    public String shopName;
    public String way;
    public long person;
    public String personName;
    public String dateTime;
    public double money;
    public int succss;
    public int acountId;
    public int type;
    public int isDelete;
    public int userOrShop;

    public PruseBean() {
        type = 0;
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        // This is set after the inherited parse, so the id read here is the one the record keeps.
        this.id = ParseUtils.getJsonLong(json, "id");
        this.shopId = ParseUtils.getJsonLong(json,"shopId");
        this.shopName = ParseUtils.getJsonString(json,"shopName");
        this.way = ParseUtils.getJsonString(json,"way");
        this.dateTime = ParseUtils.getJsonString(json,"dateTime");
        this.person  = ParseUtils.getJsonLong(json,"person");
        this.personName = ParseUtils.getJsonString(json,"personName");
        this.money = ParseUtils.getJsonDouble(json,"money");
        this.succss = ParseUtils.getJsonInt(json,"succss");
        this.acountId = ParseUtils.getJsonInt(json,"acountId");
        // This overwrites the constructor's default type of 0 with the parsed value.
        this.type = ParseUtils.getJsonInt(json,"type");
        this.isDelete = ParseUtils.getJsonInt(json,"isDelete");
        this.userOrShop = ParseUtils.getJsonInt(json,"userOrShop");
        this.userIp = ParseUtils.getJsonString(json,"userIp");
    }
}
