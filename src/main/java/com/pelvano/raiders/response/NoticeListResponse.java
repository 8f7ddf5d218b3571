/*
 * Builds a Notice for every JSON item of the list by creating the model and letting initFromJson
 * copy the fields in.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.Notice;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <通知列表返回结果 Response>
 */
public class NoticeListResponse extends ListResponseBase<Notice> {
    @Override
    public Notice parserArrayItem(JSONObject jsonObject) throws JSONException {
        Notice notice = new Notice();
        notice.initFromJson(jsonObject);
        return notice;
    }
}
