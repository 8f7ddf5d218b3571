/*
 * Shows the app's "more" screen: onCreate injects the views, records an app start with the push
 * agent, sets the header title and puts this package's versionName into the version text. Each of
 * the three link rows opens WebActivity with a page title and a URL as extras, and the back row
 * finishes the activity. Resume and pause are forwarded to MobclickAgent for analytics.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

@ContentView(R.layout.ac_mine_more)
public class MineMoreActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	
	@ViewInject(R.id.about_app_update_text)
	TextView version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the @ContentView layout and fills the @ViewInject fields, so it has to run before
		// title or version is used.
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("更多");
		try {
			// Flags 0 asks for no extra package data; only versionName is read from the result.
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version.setText(packageInfo.versionName);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private PackageInfo packageInfo;
	@OnClick(R.id.header_ll_back)
	void back(View view){
		finish();
	}
	
	/**
	 * One handler serves all three rows by switching on the clicked view's id; each case differs
	 * only in the webTitle and webUrl extras it passes to WebActivity.
	 */
	@OnClick({R.id.about_us_layout,R.id.about_shop_layout,R.id.about_download_layout})
	void btnClick(View view){
		Intent intent;
		switch (view.getId()) {
		case R.id.about_us_layout:
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "关于我们");
			intent.putExtra("webUrl", "http://city-portal.example/mobile/yiyuangou_gywm.html");
			startActivity(intent);
			break;
		case R.id.about_shop_layout:
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "商家入驻");
			intent.putExtra("webUrl", "http://www.store-portal.example/s.html");
			startActivity(intent);
			break;
		case R.id.about_download_layout:
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "应用推荐");
			intent.putExtra("webUrl", "http://app.store-portal.example/mbuy.html");
			startActivity(intent);
			break;
		}
	}

}
