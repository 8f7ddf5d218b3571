/*
 * Receives the raw reply body of a request and turns it into a single Message for the given
 * CallBackHandler. Success and server-side statuses are decided by the JSON "status" field, while
 * transport failures go through onFailure. Every path sends exactly one message.
 */
package com.pelvano.raiders.dao.callback;

import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.raiders.R;
import com.pelvano.raiders.response.base.ApiResponseBase;

import org.json.JSONObject;

/**
 * 
 * 主要功能：请求回调。解析返回的 {status, message, ...}，结果交给 CallBackHandler：
 * status 1 时 what=1、obj=解析后的 T；其他 status 时 what=status、obj=message；
 * 请求失败时 what=-1、arg1=提示文字的字符串资源 id。
 * 
 *
 */
public class CustomRequestCallBack<T> extends RequestCallBack<String> {
	private CallBackHandler handler;
	private Class<T> clazz;

	public CustomRequestCallBack(CallBackHandler handler, Class<T> clazz) {
		this.handler = handler;
		this.clazz = clazz;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// obtainMessage targets this handler, so sendMessage below delivers it to that handler's
		// main-thread handleMessage.
		Message msg = handler.obtainMessage();
		try {
			JSONObject jsonObject = new JSONObject(responseInfo.result);
			int status = jsonObject.getInt("status");
			if (status == 1) {
				// clazz needs a public no-argument constructor and must be an ApiResponseBase.
				// Otherwise the exception lands in the catch below and is reported as a parse
				// error.
				T response = clazz.newInstance();
				((ApiResponseBase) response).parseJsonData(jsonObject);
				msg.what = 1;
				msg.obj = response;
			} else {
				msg.what = status;
				// optString gives an empty string when "message" is missing, and CallBackHandler
				// then shows no toast. For example, {"status":3} yields what = 3 and the login
				// screen.
				msg.obj = jsonObject.optString("message");
			}
		} catch (Exception e) {
			// 返回内容无法解析
			msg.what = -1;
			msg.arg1 = R.string.msg_text_parser_error;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Message message = handler.obtainMessage(-1);
		if (error.getExceptionCode() == 0) {
			// 无法连接
			message.arg1 = R.string.msg_text_net_unavailable;
		} else {
			// 服务器返回错误
			message.arg1 = R.string.msg_text_server_error;
		}
		handler.sendMessage(message);
	}
}
