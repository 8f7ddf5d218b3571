/*
 * Binds a phone number to the signed-in account in two server round trips: a captcha request for
 * the typed number, then a bind request that sends the number together with the received code.
 * Both calls go through CollectionHelper's user DAO with the userId and sessionId held by
 * BaseActivity. Their CallBackHandler subclasses act only when msg.what is 1. A successful captcha
 * reply starts the 60-second TimeButton countdown, and a successful bind closes the screen.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.views.TimeButton;

@ContentView(R.layout.ac_phone_authen)
public class PhoneAuthenActivity extends BaseActivity {
	/**标题*/
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.register_name)
	EditText registerName;
	
	@ViewInject(R.id.register_code)
	EditText registerCode;
	
	@ViewInject(R.id.phone_code)
	TimeButton phoneCode;
	
	@ViewInject(R.id.bang_phone)
	TextView bangPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("手机验证");
		
		phoneCode.onCreate(savedInstanceState);
		// The length is in milliseconds, so the countdown starts at 60 seconds; getCode divides
		// time by 1000 to show that first number in front of the after-text.
		phoneCode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLength(60 * 1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@OnClick(R.id.header_back)
	void back(View v) {
		finish();
	}
	
	/**
	 * 校验输入
	 */
	private boolean validateInput() {
		if(registerName.getText().toString().length() == 0) {
			SCToastUtil.showToast(context, "请填写手机号");
			return false;
		} else if(!registerName.getText().toString().matches("^1\\d{10}$")) {
			SCToastUtil.showToast(context, "手机号格式错误");
			return false;
		} else if(registerCode.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请填写验证码");
			return false;
		} else if(registerCode.getText().toString().length() < 6) {
			SCToastUtil.showToast(this, "验证码为6位数字，请填写完整");
			return false;
		}
		return true;
	}
	
	@OnClick({ R.id.phone_code, R.id.bang_phone })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.phone_code:
			// The number checks from validateInput are repeated so a captcha request never goes
			// out for an empty or malformed number, while the code field is not required yet.
			if(registerName.getText().toString().length() == 0) {
				SCToastUtil.showToast(context, "请填写手机号");
			} else if(!registerName.getText().toString().matches("^1\\d{10}$")) {
				SCToastUtil.showToast(context, "手机号格式错误");
			} else {
				getCode();
			}
			break;
			
		case R.id.bang_phone:
			bangPhone();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode() {
		CollectionHelper.getInstance().getUserAppDao().bangdingCaptcha(userId, sessionId, registerName.getText().toString(), new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "验证码短信已发送，请注意查看");
					// initTimer must run before t and tt are used; the task fires at once and then
					// every 1000 ms, and the button stays disabled while it counts down.
					phoneCode.initTimer();
					phoneCode.setText(phoneCode.time / 1000 + phoneCode.textafter);
					phoneCode.setEnabled(false);
					phoneCode.t.schedule(phoneCode.tt, 0, 1000);
					break;
				}
			}
		});
	}
	
	/**
	 * 绑定手机
	 */
	private void bangPhone() {
		if(validateInput()) {
			CollectionHelper.getInstance().getUserAppDao().setBandingMobile(userId, sessionId, registerName.getText().toString(), registerCode.getText().toString(), new CallBackHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
					case 1:
						SCToastUtil.showToast(context, "手机绑定成功");
						// The screen closes only on msg.what 1, so after any other reply the typed
						// number and code stay in place for another try.
						finish();
						break;
					}
				}
			});
		}
	}
}
