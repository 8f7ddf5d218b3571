/*
 * Reads a record id as a long from the top-level data field of the response; the object hook stays
 * empty.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.response.base.ApiLongResponse;
import com.pelvano.raiders.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoGoodsRecordIdResponse extends ApiLongResponse {
    @Override
    public long parseJsonLong(JSONObject jsonObject) throws JSONException {
        // data is read from the outer object itself, not from a nested object.
        return ParseUtils.getJsonLong(jsonObject, "data");
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
