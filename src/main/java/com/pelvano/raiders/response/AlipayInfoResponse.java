/*
 * Pulls the payInfo string out of the nested data object of a response and leaves the generic
 * object hook empty.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.response.base.ApiStringResponse;
import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayInfoResponse extends ApiStringResponse {
    @Override
    public String parseJsonString(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when data is absent or not an object, so such a
        // response fails here instead of yielding a string.
        JSONObject dataJson = jsonObject.getJSONObject("data");
        return ParseUtils.getJsonString(dataJson, "payInfo");
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
