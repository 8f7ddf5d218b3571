/*
 * Turns the shared result codes of a request into toasts, or a jump to the login screen, on the
 * main thread. Screens subclass it, call super.handleMessage first and then act on 1 and on any
 * code they care about. Any code not listed passes through without effect.
 */
package com.pelvano.raiders.dao.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.LoginActivity;
import com.pelvano.raiders.utils.SCToastUtil;

/**
 * 
 * 主要功能：接口返回的公共处理，各界面继承后先调用 super.handleMessage
 * 0 提示 message；-1 提示请求失败原因；3 未登录，提示后进入登录界面；6 上传文件不存在
 * 
 *
 */
public class CallBackHandler extends Handler {
	private Context mContext;

	public CallBackHandler(Context context) {
		// Bound to the main looper whichever thread builds it, so subclasses may update views in
		// handleMessage.
		super(Looper.getMainLooper());
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!TextUtils.isEmpty((String) msg.obj)) {
				SCToastUtil.showToast(mContext, (String) msg.obj);
			}
			break;
		case -1:
			// arg1 must be a string resource id. CustomRequestCallBack sets it for what = -1.
			SCToastUtil.showToast(mContext, mContext.getString(msg.arg1));
			break;
		case 3:
			if (!TextUtils.isEmpty((String) msg.obj)) {
				SCToastUtil.showToast(mContext, (String) msg.obj);
			}
			Intent intent = new Intent(mContext, LoginActivity.class);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			break;
		case 6:
			SCToastUtil.showToast(mContext, mContext.getString(R.string.msg_text_file_not_exits));
			break;
		}
	}
}
