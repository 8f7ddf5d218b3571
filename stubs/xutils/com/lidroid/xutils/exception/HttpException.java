// Stand-in for xUtils 2 (com.lidroid.xutils): failure of a request; the code is the HTTP status,
// or 0 when no answer arrived (connection or IO failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
