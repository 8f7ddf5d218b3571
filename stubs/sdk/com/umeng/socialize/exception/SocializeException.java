// Stand-in for the Umeng social SDK (com.umeng.socialize): the error type of UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
