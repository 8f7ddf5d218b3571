/*
 * Reads typed values from a JSONObject, giving 0, false, an empty string or null when the key is
 * absent; a present value of the wrong type still makes org.json throw JSONException.
 */
package com.pelvano.raiders.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 * */
public final class ParseUtils {
  public static Long getJsonLong(JSONObject jsonObject, String key) throws JSONException {
    // Only the long and int readers also treat a JSON null as absent: {"n":null} gives 0 here,
    // while getJsonDouble would throw.
    return jsonObject.has(key) && !jsonObject.isNull(key) ? jsonObject.getLong(key) : 0L;
  }

  public static int getJsonInt(JSONObject jsonObject, String key) throws JSONException {
    return jsonObject.has(key) && !jsonObject.isNull(key) ? jsonObject.getInt(key) : 0;
  }

  public static double getJsonDouble(JSONObject jsonObject, String key) throws JSONException {
    return jsonObject.has(key) ? jsonObject.getDouble(key) : 0d;
  }

  public static Boolean getJsonBoolean(JSONObject jsonObject, String key) throws JSONException {
    return jsonObject.has(key) ? jsonObject.getBoolean(key) : false;
  }

  public static String getJsonString(JSONObject jsonObject, String key) throws JSONException {
    // With Android's org.json, a JSON null comes back as the text "null" rather than the empty
    // default.
    return jsonObject.has(key) ? jsonObject.getString(key) : "";
  }

  public static JSONArray getJsonArray(JSONObject jsonObject, String key) throws JSONException {
    return jsonObject.has(key) ? jsonObject.getJSONArray(key) : null;
  }

  public static JSONObject getJsonObject(JSONObject jsonObject, String key) throws JSONException {
    return jsonObject.has(key) ? jsonObject.getJSONObject(key) : null;
  }
}
