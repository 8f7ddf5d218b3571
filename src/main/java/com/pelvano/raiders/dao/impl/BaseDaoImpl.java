/*
 * Shares one HttpUtils client across all subclasses and offers post, which copies a map into form
 * body parameters, logs the url with key names only, sends a POST with the given callback and then
 * empties the map.
 */
package com.pelvano.raiders.dao.impl;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.raiders.dao.callback.CustomRequestCallBack;

import java.util.Iterator;
import java.util.Map;

public class BaseDaoImpl {
	protected static HttpUtils httpClient;
	
	static {
		httpClient = new HttpUtils();
		if (httpClient == null) {
			httpClient = new HttpUtils(10000);
			httpClient.configSoTimeout(20000);
			httpClient.configResponseTextCharset("UTF-8");
		}

	}
	
	/**
	 * 
	 * <p>
	 * Description:post请求
	 * </p>
	 * 
	 * @param url
	 * @param map
	 * @param callBack
	 *
	 */
	protected <T> void post(String url, Map<Object, Object> map, CustomRequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
		String paramsStr = url + "?";
		while (it.hasNext()) {
			Map.Entry<Object, Object> entry = it.next();
			// values are masked so passwords and session ids stay out of the log
			paramsStr += "" + entry.getKey() + "=***&";
			
			params.addBodyParameter("" + entry.getKey(), "" + entry.getValue());
		}
		
		// Dropping the last character removes the trailing '&', or the bare '?' when the map is
		// empty: keys a and b log "url?a=***&b=***", while no keys log just "url".
		Log.d("BaseDaoImpl", paramsStr.substring(0, paramsStr.length() - 1));
		httpClient.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		// The caller's map is cleared after the send, so it cannot be reused for a second request.
		map.clear();
	}
}
