/*
 * Creates one WinOrder from a JSON object through the ApiTResponseBase item hook; parseJsonObject
 * has an empty body, so parserArrayItem does all the parsing here.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.WinOrder;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class WinOrderResponse extends ApiTResponseBase<WinOrder> {

    @Override
    public WinOrder parserArrayItem(JSONObject jsonObject) throws JSONException {
        WinOrder winOrder = new WinOrder();
        winOrder.initFromJson(jsonObject);
        return winOrder;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
