/*
 * Produces one UserInfo, filled by its own initFromJson, through the ApiTResponseBase item hook;
 * parseJsonObject has an empty body and adds nothing.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.response.base.ApiTResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends ApiTResponseBase<UserInfo> {

    @Override
    public UserInfo parserArrayItem(JSONObject jsonObject) throws JSONException {
        UserInfo userInfo = new UserInfo();
        userInfo.initFromJson(jsonObject);
        return userInfo;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }
}
