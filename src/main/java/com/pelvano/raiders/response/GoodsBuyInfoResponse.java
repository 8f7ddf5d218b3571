/*
 * Creates one GoodsBuyInfo from a JSON object through the ApiTResponseBase item hook;
 * parseJsonObject is left empty, so all parsing in this class happens in parserArrayItem.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.GoodsBuyInfo;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBuyInfoResponse extends ApiTResponseBase<GoodsBuyInfo> {

    @Override
    public GoodsBuyInfo parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoodsBuyInfo buyInfo = new GoodsBuyInfo();
        buyInfo.initFromJson(jsonObject);
        return buyInfo;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
