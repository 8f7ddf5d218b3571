/*
 * Profile menu screen that opens the edit-info and change-password pages. It logs out by clearing
 * the stored userId and sessionId, deleting the user from UserInfoDB and broadcasting "logout".
 * MainGroupActivity handles that broadcast by resetting to its first tab.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.utils.PreferenceUtil;

/**
 * 个人资料
 */
@ContentView(R.layout.ac_mine_info)
public class MineInfoActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("个人资料");
	}

	/** 友盟页面访问统计监测 */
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

	/** 页面快捷方式 */
	@OnClick({ R.id.user_info_relative, R.id.modify_pass_relative, R.id.exit })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_relative:
			startActivity(new Intent(context, ModifyInfoActivity.class));
			break;
		case R.id.modify_pass_relative:
			startActivity(new Intent(context, ModifyPassActivity.class));
			break;
		case R.id.exit:
			// A stored userId of 0 is what MainGroupActivity.onResume treats as logged out.
			// Preferences are cleared before the broadcast, so its receiver sees the logged-out
			// state.
			PreferenceUtil.saveLongValue(context, "userId", 0l);
			PreferenceUtil.saveStringValue(context, "sessionId", "");
			UserInfoDB.getInstance(context).deleteUser(userId);
			sendBroadcast(new Intent("logout"));
			finish();
			break;
		}
	}
}
