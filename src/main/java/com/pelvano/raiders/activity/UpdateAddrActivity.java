/*
 * Lists the user's saved delivery addresses and lets the adapter set a default or delete one. The
 * list is reloaded from the server in every onResume, so returning from EditAddrActivity shows new
 * entries, and again after each successful default or delete call.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.AddrAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.UserAddr;
import com.pelvano.raiders.response.AddressResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_update_addr)
public class UpdateAddrActivity extends BaseActivity{
	private AddrAdapter adapter;
	@ViewInject(R.id.header_title) TextView title;
	@ViewInject(R.id.addr_list) ListView addrList;
	@ViewInject(R.id.header_right) TextView right;
	@ViewInject(R.id.no_date) TextView noDataText;
	/**
	 * Reused across reloads: getAddr empties it before each request and the response fills it
	 * again.
	 */
	private List<UserAddr> userAddrs=new ArrayList<UserAddr>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("收货地址");
		right.setText("添加");
		adapter=new AddrAdapter(this);
		addrList.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getAddr();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@OnClick(R.id.header_back)
	void back(View v){
		finish();
	}
	@OnClick(R.id.header_right)
	void right(View v){
		// More than 2 entries means 3 already exist, the cap, so the add screen is not opened.
		if(userAddrs.size()>2){
			SCToastUtil.showToast(context, "只能添加3个地址");
		}else{
			startActivity(new Intent(context,EditAddrActivity.class));
		}
	}
	private void getAddr(){
		// Emptying before the request keeps addAll below from duplicating entries on each resume.
		userAddrs.removeAll(userAddrs);
		CollectionHelper.getInstance().getManagerDao().myAddress(userId, sessionId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					AddressResponse response=(AddressResponse)msg.obj;
					// An empty result hides the list and shows the no-data text; other message
					// codes leave the views unchanged.
					if(response.result.size()>0){
						addrList.setVisibility(View.VISIBLE);
						noDataText.setVisibility(View.GONE);
					}else{
						addrList.setVisibility(View.GONE);
						noDataText.setVisibility(View.VISIBLE);
					}
					userAddrs.addAll(response.result);adapter.setListData(userAddrs);
					break;
				}
			}
		});
	}
	public void setDeAddr(UserAddr userAddr){
		CollectionHelper.getInstance().getManagerDao().setDefaultAddress(userAddr.id, sessionId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// On success the updateAddr preference is set to 1 and the list reloaded; failures
				// give no message here.
				case 1:SCToastUtil.showToast(context, "设置成功");PreferenceUtil.saveIntValue(context, "updateAddr", 1);getAddr();break;
				}
			}
		});
	}
	public void deleteAddr(UserAddr userAddr){
		CollectionHelper.getInstance().getManagerDao().deleteAddress(userAddr.id, sessionId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Same success path as setDeAddr: flag updateAddr, then reload.
				case 1:SCToastUtil.showToast(context, "删除成功");PreferenceUtil.saveIntValue(context, "updateAddr", 1);getAddr();break;
				}
			}
		});
	}
}
