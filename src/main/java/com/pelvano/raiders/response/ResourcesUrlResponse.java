/*
 * Returns the url field, read directly from the response object through ParseUtils, for
 * ApiUrlResponse; no other field is parsed.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.response.base.ApiUrlResponse;
import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesUrlResponse extends ApiUrlResponse {
    @Override
    public String parseJsonString(JSONObject jsonObject) throws JSONException {
        // url is read at the top level, unlike AlipayInfoResponse, which unwraps a data object
        // first.
        return ParseUtils.getJsonString(jsonObject, "url");
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
