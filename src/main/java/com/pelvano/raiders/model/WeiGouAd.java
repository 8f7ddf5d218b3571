/*
 * Describes one advertisement entry: images in three sizes, start, end and publish times, a link,
 * an order number and flags. Field initializers give defaults for an instance that is never
 * filled, and initFromJson overwrites every field after the inherited parsing.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微购广告
 */
public class WeiGouAd extends BaseItem {
    private static final long serialVersionUID = 8251842788743687935L;

    /**
     * Strings start as empty rather than null, so an unfilled instance reads as empty text.
     */
    public String title = "";
    public String smallImage = "";
    public String bigImage = "";
    public String webImage = "";
    public String startTime = "";
    public String endTime = "";
    public String publishTime = "";
    public String remark = "";
    public int rate = 0;
    public String outLink = "";
    public int orderNum;
    /**
     * isDelete defaults to 1, while rate, orderNum and type start at 0, so an unfilled instance
     * keeps isDelete at 1.
     */
    public int isDelete = 1;
    public int type;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        this.id = ParseUtils.getJsonLong(json, "id");
        this.title = ParseUtils.getJsonString(json, "title");
        this.smallImage = ParseUtils.getJsonString(json, "smallImage");
        this.bigImage = ParseUtils.getJsonString(json, "bigImage");
        this.webImage = ParseUtils.getJsonString(json, "webImage");
        this.type = ParseUtils.getJsonInt(json, "type");
        this.startTime = ParseUtils.getJsonString(json, "startTime");
        this.endTime = ParseUtils.getJsonString(json, "endTime");
        this.publishTime = ParseUtils.getJsonString(json, "publishTime");
        this.remark = ParseUtils.getJsonString(json, "remark");
        this.rate = ParseUtils.getJsonInt(json, "rate");
        this.outLink = ParseUtils.getJsonString(json, "outLink");
        this.orderNum = ParseUtils.getJsonInt(json, "orderNum");
        this.isDelete = ParseUtils.getJsonInt(json, "isDelete");
    }

}
