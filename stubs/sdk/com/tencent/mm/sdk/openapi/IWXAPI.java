// Stand-in for the WeChat SDK (com.tencent.mm.sdk): see WXAPIFactory for how it answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	int getWXAppSupportAPI();

	boolean sendReq(PayReq req);
}
