// Stand-in for xUtils 2 (com.lidroid.xutils): holds the request method enum HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only POST; xUtils also has GET, PUT and DELETE, among others.
		 */
		POST
	}
}
