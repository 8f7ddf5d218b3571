/*
 * Creates one GoodsDetail from a JSON object through the ApiTResponseBase item hook;
 * parseJsonObject is left empty, so all parsing in this class happens in parserArrayItem.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.GoodsDetail;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailResponse extends ApiTResponseBase<GoodsDetail>{

    @Override
    public GoodsDetail parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoodsDetail goodsDetail=new GoodsDetail();
        goodsDetail.initFromJson(jsonObject);
        return goodsDetail;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
