/*
 * Maps each JSON item of an address list to a new UserAddr, which reads its own fields through
 * initFromJson before being returned to ListResponseBase.
 */
package com.pelvano.raiders.response;

import com.pelvano.raiders.model.UserAddr;
import com.pelvano.raiders.response.base.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressResponse extends ListResponseBase<UserAddr> {
    @Override
    public UserAddr parserArrayItem(JSONObject jsonObject) throws JSONException {
        UserAddr address = new UserAddr();
        address.initFromJson(jsonObject);
        return address;
    }
}
