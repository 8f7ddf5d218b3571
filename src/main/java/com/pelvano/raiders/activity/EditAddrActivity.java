/*
 * Adds or edits a delivery address. When a UserAddr arrives in the intent, its fields fill the
 * form and saving updates that record by its id. Without one, saving creates a new address for the
 * current user. Either path closes the screen only when the reply code is 1.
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
import com.pelvano.raiders.model.UserAddr;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;

@ContentView(R.layout.ac_edit_addr)
public class EditAddrActivity extends BaseActivity{
	@ViewInject(R.id.header_title) TextView title;
	@ViewInject(R.id.header_right) TextView right;
	@ViewInject(R.id.addr_name) EditText name;
	@ViewInject(R.id.addr_phone) EditText phone;
	@ViewInject(R.id.addr_code) EditText code;
	@ViewInject(R.id.addr) EditText addr;
	
	/**
	 * Null means add mode, and non-null means edit mode; this choice is made once in onCreate.
	 */
	private UserAddr userAddr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("编辑收货地址");
		right.setText("保存");
		userAddr = (UserAddr) getIntent().getSerializableExtra("userAddr");
		// In add mode the form starts empty.
		if(userAddr!=null){
			name.setText(userAddr.name);
			phone.setText(userAddr.phone);
			code.setText(userAddr.zipCode);
			addr.setText(userAddr.address);
		}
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

	@OnClick(R.id.header_back) void back(View v){
		finish();
	}
	
	/**
	 * Name, phone and address are checked in that order and the first empty one stops the save
	 * with a toast; zip code may be left empty.
	 */
	@OnClick(R.id.header_right) void right(View v){
		if(name.getText().toString().length()==0){
			SCToastUtil.showToast(context, "请填写收件人姓名！");
			return;
		}
		if(phone.getText().toString().length()==0){
			SCToastUtil.showToast(context, "请填写收件联系电话！");
			return;
		}
		if(addr.getText().toString().length()==0){
			SCToastUtil.showToast(context, "请填写收件地址！");
			return;
		}
		// The flag is written before the request is sent, so it is set even if the request later
		// fails.
		PreferenceUtil.saveIntValue(context, "updateAddr", 1);
		if(userAddr!=null){
			updateAddr();
		}else{
			addAddr();
		}
	}
	
	private void addAddr(){
		// The new address is tied to userId, while an update uses the address's own id.
		CollectionHelper.getInstance().getManagerDao().addAddress(sessionId, userId, name.getText().toString(),
				addr.getText().toString(), phone.getText().toString(), code.getText().toString(), new CallBackHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "添加成功");
					// Closing only on code 1 keeps the form open for another try when the save
					// fails.
					finish();
					break;
				}
			}
		});
	}
	
	private void updateAddr(){
		// Requires userAddr to be non-null, which right() checks before calling this.
		CollectionHelper.getInstance().getManagerDao().updateAddress(sessionId, userAddr.id, name.getText().toString(),
				addr.getText().toString(), phone.getText().toString(), code.getText().toString(), new CallBackHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "修改成功");
					finish();
					break;
				}
			}
		});
	}
}
