/*
 * Maps each JSON item of the list to a new ShowOrder that fills itself through initFromJson before
 * ListResponseBase receives it.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.ShowOrder;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowOrderListResponse extends ListResponseBase<ShowOrder> {

    @Override
    public ShowOrder parserArrayItem(JSONObject jsonObject) throws JSONException {
        ShowOrder showOrder = new ShowOrder();
        showOrder.initFromJson(jsonObject);
        return showOrder;
    }
}
