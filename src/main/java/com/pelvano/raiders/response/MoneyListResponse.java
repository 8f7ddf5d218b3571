/*
 * Converts each JSON entry of the list into a new PruseBean populated by its own initFromJson and
 * returns it to ListResponseBase.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.PruseBean;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyListResponse extends ListResponseBase<PruseBean>{

    @Override
    public PruseBean parserArrayItem(JSONObject jsonObject) throws JSONException {
        PruseBean pruseBean=new PruseBean();
        pruseBean.initFromJson(jsonObject);
        return pruseBean;
    }
}
