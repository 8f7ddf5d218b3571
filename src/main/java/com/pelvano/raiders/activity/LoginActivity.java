/*
 * Login screen that signs a user in with the typed account name and password, or through QQ or
 * WEIXIN authorization; it also offers password recovery by SMS and a way to registration. Both
 * login paths end the same way when the callback message has what == 1: the returned UserInfo's id
 * and sessionId, plus the typed name and password, are written to preferences, the user is saved
 * through UserInfoDB, and the screen finishes. Third-party login is a chain: wqLogin authorizes
 * and yields a uid, getUserInfo fetches the nickname, and unionLogin sends both to the server. The
 * shared progress view is started before each server request and cancelled first in every
 * callback.
 */
package com.pelvano.raiders.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.pelvano.raiders.R;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.windows.TextViewPW;

import java.util.Map;

/**
 * 登录页面
 */
@ContentView(R.layout.ac_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_name)
	EditText loginName;
	@ViewInject(R.id.login_pass)
	EditText loginPass;
	@ViewInject(R.id.weixin_login)
	ImageView wxLogin;
	@ViewInject(R.id.qq_login)
	ImageView qqLogin;

	private InputMethodManager imm;
	/**
	 * One social service instance serves both doOauthVerify in wqLogin and getPlatformInfo in
	 * getUserInfo.
	 */
	private UMSocialService mLoginService = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		// Prefills the account name that the last successful login saved.
		loginName.setText(PreferenceUtil.readStringValue(context, "loginName"));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ViewGroup.LayoutParams para = wxLogin.getLayoutParams();
		// Both icons get the same square side derived from W; for example, W = 1080 gives
		// (int)(1080 × 0.1675926) = 181.
		para.height = (int) (W * 0.1675926f);
		para.width = (int) (W * 0.1675926f);
		wxLogin.setLayoutParams(para);
		// The same LayoutParams object is given to both icons, so they always stay the same size.
		qqLogin.setLayoutParams(para);
		// QQ SSO 授权回调
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// The QQ and WEIXIN handlers are added here, before any click can reach wqLogin and start
		// authorization.
		qqSsoHandler.addToSocialSDK();
		// 微信 SSO 授权回调
		UMWXHandler wxHandler = new UMWXHandler(this,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
	}

	/**
	 * 友盟页面访问统计监测
	 */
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

	/** 点击事件 */
	@OnClick(R.id.header_left)
	void back(View v) {
		finish();
	}

	@OnClick({ R.id.name_cancel, R.id.pass_cancel })
	void clear(View v) {
		// Each cancel button empties only its own field, moves focus there and forces the soft
		// keyboard up so the user can retype at once.
		switch (v.getId()) {
		case R.id.name_cancel:
			loginName.setText("");
			loginName.requestFocus();
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(loginName, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.pass_cancel:
			loginPass.setText("");
			loginPass.requestFocus();
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(loginPass, InputMethodManager.SHOW_FORCED);
			break;
		}
	}

	/** 验证数据 */
	private boolean validateInput() {
		boolean result = false;
		// Checks run in order and stop at the first empty field, so only one toast shows. Length
		// is not trimmed, so input made only of spaces counts as filled.
		if (loginName.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请填写帐号");
		} else if (loginPass.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请填写密码");
		} else {
			result = true;
		}
		return result;
	}

	/** 请求登录 */
	@OnClick(R.id.login)
	void login(View v) {
		// Hides the keyboard from both fields before validation, so it is dismissed whether or not
		// the input passes.
		if (imm != null) {
			imm.hideSoftInputFromWindow(loginName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(loginPass.getWindowToken(), 0);
		}
		if (validateInput()) {
			startProgress(this);
			CollectionHelper.getInstance()
					.getManagerDao()
					.login(loginName.getText().toString(),
							loginPass.getText().toString(),
							new CallBackHandler(this) {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									cancleProgress();
									// Only what == 1 counts as success. Any other code just leaves
									// the screen open with the progress view already dismissed.
									switch (msg.what) {
									case 1:
										LoginResponse response = (LoginResponse) msg.obj;
										UserInfo userInfo = response.result;
										PreferenceUtil.saveLongValue(context,
												"userId", userInfo.id);
										PreferenceUtil.saveStringValue(context,
												"sessionId", userInfo.sessionId);
										PreferenceUtil.saveStringValue(context,
												"loginName",
												loginName.getText().toString());
										PreferenceUtil.saveLoginPass(context,
												loginPass.getText().toString());
										UserInfoDB.getInstance(context)
												.saveUserInfo(userInfo);
										// Finishing returns to the caller; MainGroupActivity
										// re-reads userId and sessionId from preferences in its
										// onResume.
										finish();
										break;
									}
								}
							});
		}
	}

	/** 第三方登录 */
	@OnClick({ R.id.qq_login, R.id.weixin_login })
	void wqLogin(View v) {
		// Maps the clicked icon id to the platform that is then authorized.
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.weixin_login:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.qq_login:
			platform = SHARE_MEDIA.QQ;
			break;
		}
		mLoginService.doOauthVerify(this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						SCToastUtil.showToast(context, "授权开始");
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						SCToastUtil.showToast(context, "授权错误");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// The uid from the authorization bundle is the identity later sent to the
						// server. If it is missing or empty, the chain stops here with a toast.
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							getUserInfo(platform, uid);
						} else {
							SCToastUtil.showToast(context, "授权失败...");
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						SCToastUtil.showToast(context, "授权取消");
					}
				});
	}

	/** 获取用户信息 */
	private void getUserInfo(final SHARE_MEDIA platform, final String uid) {
		// uid is carried through so that unionLogin can send it together with the nickname fetched
		// here.
		mLoginService.getPlatformInfo(this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						startProgress(LoginActivity.this);
						SCToastUtil.showToast(context, "授权成功，正在登录...");
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 goes on to the server. Otherwise the progress view
						// started in onStart has to be cancelled here, because no server callback
						// will follow to cancel it.
						if (status == 200) {
							String nickName = "";
							// The nickname key depends on the platform: screen_name for QQ and
							// nickname for WEIXIN. Any other platform sends an empty nickname.
							if ("QQ".equals(platform.name())) {
								nickName = (String) info.get("screen_name");
							} else if ("WEIXIN".equals(platform.name())) {
								nickName = (String) info.get("nickname");
							}
							unionLogin(nickName, uid);
						} else {
							cancleProgress();
							SCToastUtil.showToast(context, "获取用户信息失败");
						}
					}
				});
	}

	/** 统一登录 */
	private void unionLogin(String nickName, String uid) {
		CollectionHelper
				.getInstance()
				.getManagerDao()
				.tencentLogin(uid, nickName,
						new CallBackHandler(this) {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								cancleProgress();
								switch (msg.what) {
								// Runs the same success steps as login(), so both paths leave
								// preferences and UserInfoDB in the same shape before finishing.
								case 1:
									LoginResponse response = (LoginResponse) msg.obj;
									UserInfo userInfo = response.result;
									PreferenceUtil.saveLongValue(context,
											"userId", userInfo.id);
									PreferenceUtil.saveStringValue(context,
											"sessionId", userInfo.sessionId);
									PreferenceUtil.saveStringValue(context,
											"loginName",
											loginName.getText().toString());
									PreferenceUtil.saveLoginPass(context,
											loginPass.getText().toString());
									UserInfoDB.getInstance(context)
											.saveUserInfo(userInfo);
									finish();
									break;
								}
							}
						});
	}

	/** 忘记密码 */
	@OnClick(R.id.forget)
	void forget(View v) {
		// Recovery is keyed on the account name, so it must be filled before the confirm popup
		// appears.
		if (loginName.getText().toString().length() == 0) {
			SCToastUtil.showToast(context, "请填写账号");
		} else {
			new TextViewPW(this, v, "找回密码",
					"点\"确认\"将发送短信至您的手机，是否重置密码？",
					new TextViewPW.CallBack() {
						@Override
						public void sureBack() {
							// Only the confirm button sends the SMS request; cancelBack does
							// nothing.
							getCode();
						}

						@Override
						public void cancelBack() {
						}
					});
		}
	}

	/** 发送找回密码短信 */
	private void getCode() {
		startProgress(this);
		CollectionHelper.getInstance().getManagerDao()
				.getBackCode(loginName.getText().toString(), new CallBackHandler(context) {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						// Success only shows a toast; the screen stays open so the user can log in
						// once the new password arrives.
						switch (msg.what) {
						case 1:
							SCToastUtil.showToast(context, "密码已发送到您注册的手机，请注意查收短信");
							break;
						}
					}
				});
	}

	/** 注册 */
	@OnClick(R.id.register)
	void register(View v) {
		// Started for result so that onActivityResult can close this screen after registration.
		startActivityForResult(new Intent(context, RegisterActivity.class), 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode. A result of 2 closes login as well, so the
		// user goes back past both screens; any other result leaves login open.
		if (resultCode == 2) {
			finish();
		}
	}
}
