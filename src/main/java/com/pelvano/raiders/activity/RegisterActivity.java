/*
 * Creates an account from a phone number, password and SMS code, then signs in with the same
 * credentials. The captcha button checks the number and asks the manager DAO for a registration
 * code, which starts a 60-second TimeButton countdown on success. Registering calls regist, and
 * login runs only when that reply has msg.what 1. login stores the returned user id and session,
 * the login name and the password in preferences and the user database. It then finishes with
 * result code 2, so the caller can tell that a sign-in happened.
 */
package com.pelvano.raiders.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.views.TimeButton;

@ContentView(R.layout.ac_register)
public class RegisterActivity extends BaseActivity{
	@ViewInject(R.id.register_name)
	EditText registerName;
	@ViewInject(R.id.register_pass)
	EditText registerPass;
	@ViewInject(R.id.register_code)
	EditText registerCode;
	@ViewInject(R.id.phone_code)
	TimeButton timeBtn;
	
	/**
	 * Fetched in onCreate and again on each clear tap; it shows the keyboard after a field is
	 * cleared and hides it before registering.
	 */
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		timeBtn.onCreate(savedInstanceState);
		timeBtn.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLength(60 * 1000);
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
		if(registerName.getText().toString().equals("")) {
			SCToastUtil.showToast(context, "用户名不能为空");
			return false;
		} else if(!registerName.getText().toString().matches("^1\\d{10}$")) {
			SCToastUtil.showToast(context, "用户名手机格式错误");
			return false;
		} else if(registerPass.getText().toString().equals("")) {
			SCToastUtil.showToast(context, "请输入密码");
			return false;
		} else if(registerCode.getText().toString().equals("")) {
			// Any non-empty code passes here; its length and content are left to the server.
			SCToastUtil.showToast(context, "请填写验证码");
			return false;
		}
		return true;
	}
	
	@OnClick({ R.id.name_cancel, R.id.pass_cancel })
	void clear(View v) {
		switch (v.getId()) {
		case R.id.name_cancel:
			registerName.setText("");
			registerName.requestFocus();
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard on the emptied field at once, so the user can retype
			// without another tap.
			imm.showSoftInput(registerName, InputMethodManager.SHOW_FORCED);
			break;
			
		case R.id.pass_cancel:
			registerPass.setText("");
			registerPass.requestFocus();
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(registerPass, InputMethodManager.SHOW_FORCED);
			break;

		default:
			break;
		}
	}
	
	@OnClick({ R.id.register, R.id.bottom_linear, R.id.phone_code })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			/**隐藏软键盘*/
			if(imm != null) {
				// Both window tokens are passed so the keyboard closes whichever field has focus.
				imm.hideSoftInputFromWindow(registerName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(registerPass.getWindowToken(), 0);
			}
			
			if(validateInput()) {
				startProgress(this);
				CollectionHelper.getInstance().getManagerDao().regist(registerName.getText().toString(), registerPass.getText().toString(), registerCode.getText().toString(), new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The dialog started before regist closes on every reply, and login then
						// runs without one.
						cancleProgress();

						switch (msg.what) {
						case 1:
							login();
							break;
						}
					}
				});
			}
			break;
			
		case R.id.bottom_linear:
			// WebActivity reads the page title and address from the webTitle and webUrl extras.
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "协议");
			intent.putExtra("webUrl", "http://www.app-host.example/mobile/agreement_yiyuangou.html");
			startActivity(intent);
			break;
			
		case R.id.phone_code:
			String phoneNum = registerName.getText().toString();
			// The number is read once into phoneNum and checked before getCode, so a code is only
			// requested for a number that matches the pattern.
			if(phoneNum.equals("")) {
				SCToastUtil.showToast(context, "请填写手机号");
			} else if(!phoneNum.matches("^1\\d{10}$")) {
				SCToastUtil.showToast(context, "手机号格式错误");
			} else {
				getCode(phoneNum);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(String userName) {
		CollectionHelper.getInstance().getManagerDao().getRegCaptcha(userName, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "验证码短信已发送，请注意查看！");
					// initTimer must come before t and tt are used; the first tick is scheduled
					// with no delay, then one per second.
					timeBtn.initTimer();
					timeBtn.setText(timeBtn.time / 1000 + timeBtn.textafter);
					timeBtn.setEnabled(false);
					timeBtn.t.schedule(timeBtn.tt, 0, 1000);
					break;
				}
			}
		});
	}
	
	/**
	 * 登录
	 */
	private void login() {
		CollectionHelper.getInstance().getManagerDao().login(registerName.getText().toString(), registerPass.getText().toString(), new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					LoginResponse response = (LoginResponse)msg.obj;
					UserInfo userInfo = response.result;
					// These saved values are what later reads of userId, sessionId and loginName
					// return; the password goes through saveLoginPass rather than a plain string
					// save.
					PreferenceUtil.saveLongValue(context, "userId", userInfo.id);
					PreferenceUtil.saveStringValue(context, "sessionId", userInfo.sessionId);
					PreferenceUtil.saveStringValue(context, "loginName", registerName.getText().toString());
					PreferenceUtil.saveLoginPass(context, registerPass.getText().toString());
					UserInfoDB.getInstance(context).saveUserInfo(userInfo);
					// Result code 2 marks a completed sign-in; SectCarActivity passes the same
					// code back up from its payment screen.
					setResult(2);
					finish();
					break;
				}
			}
		});
	}
}
