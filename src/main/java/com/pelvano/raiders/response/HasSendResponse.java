/*
 * Reads an int from the top-level data field of the response and does no other parsing, because
 * the object hook has an empty body.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.response.base.ApiIntegerResponse;
import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HasSendResponse extends ApiIntegerResponse {
    @Override
    public int parseJsonInt(JSONObject jsonObject) throws JSONException {
        return ParseUtils.getJsonInt(jsonObject, "data");
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
