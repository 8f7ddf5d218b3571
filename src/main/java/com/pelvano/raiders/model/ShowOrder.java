/*
 * Maps one JSON object onto flat public fields that tie a user and a shop to a goods item, batch
 * and record, with title, text, images and send time. initFromJson runs the inherited parsing
 * first and then reads each key once, with no checks or defaults added here.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowOrder extends BaseItem {
    private static final long serialVersionUID = 5118233955338249395L;

    public long userId;
    public long shopId;
    public long goodsId;
    public long batchId;
    public long recordId;
    public String userName;
    public String userImage;
    public String goodsName;
    public String goodsImage;
    public String title;
    public String pics;
    public String content;
    public String sendTime;
    public int qishu;
    public int isShow;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        // This is assigned after the inherited parse, so this id replaces any earlier one.
        this.id = ParseUtils.getJsonLong(json, "id");
        this.userId = ParseUtils.getJsonLong(json, "userId");
        this.shopId = ParseUtils.getJsonLong(json, "shopId");
        goodsId = ParseUtils.getJsonLong(json, "goodsId");
        batchId = ParseUtils.getJsonLong(json, "batchId");
        recordId = ParseUtils.getJsonLong(json, "recordId");
        userName = ParseUtils.getJsonString(json, "userName");
        userImage = ParseUtils.getJsonString(json, "userImage");
        goodsName = ParseUtils.getJsonString(json, "goodsName");
        goodsImage = ParseUtils.getJsonString(json, "goodsImage");
        title = ParseUtils.getJsonString(json, "title");
        // pics is kept as one string exactly as read from the JSON, and no splitting into separate
        // images happens here.
        pics = ParseUtils.getJsonString(json, "pics");
        content = ParseUtils.getJsonString(json, "content");
        sendTime = ParseUtils.getJsonString(json, "sendTime");
        qishu = ParseUtils.getJsonInt(json, "qishu");
        isShow = ParseUtils.getJsonInt(json, "isShow");
    }
}
