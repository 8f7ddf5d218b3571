/*
 * Parses one WXPay object from JSON through the ApiTResponseBase item hook; parseJsonObject is
 * empty, so parserArrayItem does all the parsing in this class.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.WXPay;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderWXResponse extends ApiTResponseBase<WXPay> {
    @Override
    public WXPay parserArrayItem(JSONObject jsonObject) throws JSONException {
        WXPay wxPay = new WXPay();
        wxPay.initFromJson(jsonObject);
        return wxPay;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
