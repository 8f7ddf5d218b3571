/*
 * Maps each JSON item of a goods list to a fresh GoGoods that populates itself from the object
 * through initFromJson.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoGoodsListResponse extends ListResponseBase<GoGoods> {
    @Override
    public GoGoods parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoGoods goGoods = new GoGoods();
        goGoods.initFromJson(jsonObject);
        return goGoods;
    }
}
