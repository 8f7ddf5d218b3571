/*
 * Turns each JSON object of an ad list into a WeiGouAd for ListResponseBase, by creating a fresh
 * model and letting it fill itself from the object.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.WeiGouAd;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <广告列表数据 Response>
 */
public class AdListResponse extends ListResponseBase<WeiGouAd> {

    @Override
    public WeiGouAd parserArrayItem(JSONObject jsonObject) throws JSONException {
        WeiGouAd ad = new WeiGouAd();
        ad.initFromJson(jsonObject);
        return ad;
    }
}
