/*
 * Maps each JSON item of a history list to a new GoHistory that copies its fields in through
 * initFromJson.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.GoHistory;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class GoHistoryListResponse extends ListResponseBase<GoHistory> {
    @Override
    public GoHistory parserArrayItem(JSONObject jsonObject) throws JSONException {
        GoHistory goHistory = new GoHistory();
        goHistory.initFromJson(jsonObject);
        return goHistory;
    }
}
