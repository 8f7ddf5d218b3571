/*
 * Represents one order record in flat public fields: goods and batch details, counts, status,
 * delivery data, an address id with name, address, phone and zip code, and timestamps kept as
 * strings. initFromJson fills each field from the key of the same name after the inherited
 * parsing. No field is derived or checked.
 */
package com.pelvano.raiders.model;

import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class WinOrder extends BaseItem {
    private static final long serialVersionUID = -5181871880827261580L;

    public String number;
    public long userId;
    public String goodsName;
    public String goodsImage;
    public long batchId;
    /**
     * price is held as an int, so it can carry only whole values.
     */
    public int price;
    public int qishu;
    public int status;
    public int zongcishu;
    public int gocishu;
    public String q_end_time;
    public String deliveryCode;
    /**
     * deliveryId and addressId are numeric links. The name, address, phone and zipCode beside them
     * are read separately from the same JSON.
     */
    public long deliveryId;
    public String deliveryName;
    public String deliveryNum;
    public long addressId;
    public String createTime;
    public String payTime;
    public String sendTime;
    public String receiveTime;
    public String name;
    public String address;
    public String phone;
    public String zipCode;
    public String remark;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        // This is set after the inherited parse, so this id is the one the order keeps.
        this.id = ParseUtils.getJsonLong(json, "id");
        this.number = ParseUtils.getJsonString(json, "number");
        this.userId = ParseUtils.getJsonLong(json, "userId");
        this.goodsName = ParseUtils.getJsonString(json, "goodsName");
        this.goodsImage = ParseUtils.getJsonString(json, "goodsImage");
        this.batchId = ParseUtils.getJsonLong(json, "batchId");
        this.price = ParseUtils.getJsonInt(json, "price");
        this.qishu = ParseUtils.getJsonInt(json, "qishu");
        this.status = ParseUtils.getJsonInt(json, "status");
        this.zongcishu = ParseUtils.getJsonInt(json, "zongcishu");
        this.gocishu = ParseUtils.getJsonInt(json, "gocishu");
        this.q_end_time = ParseUtils.getJsonString(json, "q_end_time");
        this.deliveryCode = ParseUtils.getJsonString(json, "deliveryCode");
        this.deliveryId = ParseUtils.getJsonLong(json, "deliveryId");
        this.deliveryName = ParseUtils.getJsonString(json, "deliveryName");
        this.deliveryNum = ParseUtils.getJsonString(json, "deliveryNum");
        this.addressId = ParseUtils.getJsonLong(json, "addressId");
        // createTime, payTime, sendTime and receiveTime, like q_end_time above, stay as JSON
        // strings with no date parsing, so ordering them depends on their text format.
        this.createTime = ParseUtils.getJsonString(json, "createTime");
        this.payTime = ParseUtils.getJsonString(json, "payTime");
        this.sendTime = ParseUtils.getJsonString(json, "sendTime");
        this.receiveTime = ParseUtils.getJsonString(json, "receiveTime");
        this.name = ParseUtils.getJsonString(json, "name");
        this.address = ParseUtils.getJsonString(json, "address");
        this.phone = ParseUtils.getJsonString(json, "phone");
        this.zipCode = ParseUtils.getJsonString(json, "zipCode");
        this.remark = ParseUtils.getJsonString(json, "remark");
    }
}
