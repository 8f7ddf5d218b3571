/*
 * Builds one WinnerInfo straight from a JSON object; it is the same model that the goods, order
 * and history-batch parsers fill from embedded userInfo text, here arriving as a plain object.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.WinnerInfo;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class WinnerInfoResponse extends ApiTResponseBase<WinnerInfo>{

    @Override
    public WinnerInfo parserArrayItem(JSONObject jsonObject) throws JSONException {
        WinnerInfo winnerInfo=new WinnerInfo();
        winnerInfo.initFromJson(jsonObject);
        return winnerInfo;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
    }
}
