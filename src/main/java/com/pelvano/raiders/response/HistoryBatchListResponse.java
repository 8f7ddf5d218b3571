/*
 * Maps each list item to a HistoryBatchVo and, when its userInfo string is non-empty, parses that
 * string as JSON into a new WinnerInfo.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.HistoryBatchVo;
import com.pelvano.raiders.model.WinnerInfo;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBatchListResponse extends ListResponseBase<HistoryBatchVo> {
    @Override
    public HistoryBatchVo parserArrayItem(JSONObject jsonObject) throws JSONException {
        HistoryBatchVo historyBatchVo = new HistoryBatchVo();
        historyBatchVo.initFromJson(jsonObject);
        if (!historyBatchVo.userInfo.equals("")) {
            // The JSONObject is built before winnerInfo is assigned, so bad JSON throws
            // JSONException and leaves winnerInfo untouched.
            JSONObject object = new JSONObject(historyBatchVo.userInfo);
            historyBatchVo.winnerInfo = new WinnerInfo();
            historyBatchVo.winnerInfo.initFromJson(object);
        }
        return historyBatchVo;
    }
}
