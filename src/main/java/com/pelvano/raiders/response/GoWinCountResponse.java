/*
 * Creates one GoWinCount from a JSON object through the ApiTResponseBase item hook;
 * parseJsonObject is left empty, so all parsing in this class happens in parserArrayItem.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.GoWinCount;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoWinCountResponse extends ApiTResponseBase<GoWinCount> {

    @Override
    public GoWinCount parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoWinCount goWinCount = new GoWinCount();
        goWinCount.initFromJson(jsonObject);
        return goWinCount;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
