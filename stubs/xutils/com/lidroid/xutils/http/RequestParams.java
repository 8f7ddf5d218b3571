// Stand-in for xUtils 2 (com.lidroid.xutils): body fields of a request, text or file, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	/** name and value (String or File) pairs */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	/**
	 * Only body fields; xUtils also takes query-string parameters and headers.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public List<Object[]> getBodyParams() {
		return bodyParams;
	}
}
