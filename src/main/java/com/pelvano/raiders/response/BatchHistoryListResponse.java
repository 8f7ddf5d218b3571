/*
 * Converts every JSON entry of a batch history list into a new BatchHistory, filled by its own
 * initFromJson, and returns it to ListResponseBase.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.BatchHistory;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchHistoryListResponse extends ListResponseBase<BatchHistory> {
    @Override
    public BatchHistory parserArrayItem(JSONObject jsonObject) throws JSONException {
        BatchHistory batchHistory = new BatchHistory();
        batchHistory.initFromJson(jsonObject);
        return batchHistory;
    }
}
