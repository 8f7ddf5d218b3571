// Stand-in for the Umeng social SDK (com.umeng.socialize): the request type BaseActivity passes.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
