/*
 * Parses one GoGoods and, when its userInfo string is non-empty, parses that string again as JSON
 * into an attached WinnerInfo.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.model.WinnerInfo;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoGoodsResponse extends ApiTResponseBase<GoGoods> {
    @Override
    public GoGoods parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoGoods goGoods = new GoGoods();
        goGoods.initFromJson(jsonObject);
        // userInfo holds JSON text; when it is empty, no WinnerInfo is built and winnerInfo is not
        // assigned here.
        if (!goGoods.userInfo.equals("")) {
            goGoods.winnerInfo = new WinnerInfo();
            // Text that is not valid JSON makes this constructor throw JSONException, which leaves
            // the method.
            JSONObject object = new JSONObject(goGoods.userInfo);
            goGoods.winnerInfo.initFromJson(object);
        }
        return goGoods;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
