/*
 * Builds a single BatchGoHistory from a JSON object through the ApiTResponseBase item hook;
 * parseJsonObject has an empty body, so parserArrayItem does all the parsing in this class.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.BatchGoHistory;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchGoHistoryResponse extends ApiTResponseBase<BatchGoHistory> {

    @Override
    public BatchGoHistory parserArrayItem(JSONObject jsonObject) throws JSONException {
        BatchGoHistory batchGoHistory = new BatchGoHistory();
        batchGoHistory.initFromJson(jsonObject);
        return batchGoHistory;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
