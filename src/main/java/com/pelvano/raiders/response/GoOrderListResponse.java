/*
 * Turns each order list entry into a GoOrder, then decodes its userInfo text, when it is
 * non-empty, as a second JSON object that fills a new WinnerInfo.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.model.WinnerInfo;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoOrderListResponse extends ListResponseBase<GoOrder> {

    @Override
    public GoOrder parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoOrder goOrder = new GoOrder();
        goOrder.initFromJson(jsonObject);
        if (!goOrder.userInfo.equals("")) {
            goOrder.winnerInfo = new WinnerInfo();
            // Malformed userInfo text makes this constructor throw JSONException, which ends the
            // parse of that item.
            JSONObject object = new JSONObject(goOrder.userInfo);
            goOrder.winnerInfo.initFromJson(object);
        }
        return goOrder;
    }
}
