/*
 * Shows one won-goods order, selected by the "recordId" intent extra, and drives it through its
 * status-specific step. userWinRecord fetches the order into winOrder and sets which sections are
 * visible plus the label of the selectAddr button, and that button's click handler branches on the
 * same status. While the status is 2, the address list is loaded through getAddr into userAddrs,
 * and the default entry becomes userAddr, which setWinGoAddr submits together with the remark. At
 * status 5, hasSendShaiDan decides whether the button leads to ShowOrderActivity or just closes.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.UserAddrAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.config.GlobalConfig;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.UserAddr;
import com.pelvano.raiders.model.WinOrder;
import com.pelvano.raiders.response.AddressResponse;
import com.pelvano.raiders.response.HasSendResponse;
import com.pelvano.raiders.response.WinOrderResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.views.MyListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_win_order_details)
public class WinOrderDetailsActivity extends BaseActivity{
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.goods_name)
	TextView goodsName;
	@ViewInject(R.id.order_number)
	TextView orderNumber;
	@ViewInject(R.id.order_status)
	TextView orderStatus;
	@ViewInject(R.id.can_ren_ci)
	TextView canRenCi;
	@ViewInject(R.id.zong_ren_ci)
	TextView zongRenCi;
	@ViewInject(R.id.win_end_date)
	TextView winEndDate;
	@ViewInject(R.id.user_name)
	TextView userName;
	@ViewInject(R.id.user_phone)
	TextView userPhone;
	@ViewInject(R.id.user_address)
	TextView userAddress;
	@ViewInject(R.id.remark_edit)
	EditText remarkEdit;
	@ViewInject(R.id.pay_date)
	TextView payDate;
	@ViewInject(R.id.delivery_name)
	TextView deliveryName;
	@ViewInject(R.id.delivery_num)
	TextView deliveryNum;
	@ViewInject(R.id.goods_image)
	ImageView goodsImage;
	@ViewInject(R.id.check_detail)
	TextView checkDetail;
	@ViewInject(R.id.send_date)
	TextView sendDate;
	@ViewInject(R.id.complete_date)
	TextView completeDate;
	@ViewInject(R.id.addr_linear)
	LinearLayout addrLinear;
	@ViewInject(R.id.show_addr_linear)
	LinearLayout showAddrLinear;
	@ViewInject(R.id.user_addr_list)
	MyListView userAddrList;
	@ViewInject(R.id.select_addr)
	TextView selectAddr;
	@ViewInject(R.id.add_addr_linear)
	LinearLayout addAddrLinear;
	@ViewInject(R.id.delivery_linear)
	LinearLayout deliveryLinear;
	@ViewInject(R.id.send_date_linear)
	LinearLayout sendDateLinear;
	@ViewInject(R.id.complete_date_linear)
	LinearLayout completeDateLinear;
	
	private UserAddrAdapter adapter;
	private UserAddr userAddr;
	/**
	 * Defaults to 0 when the intent has no "recordId" extra; every order request and the
	 * ShowOrderActivity intent reuse it.
	 */
	private long recordId;
	/**
	 * Stays null until the first record reply arrives, which is why each click handler checks it
	 * before use.
	 */
	private WinOrder winOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("订单详情");
		recordId = getIntent().getLongExtra("recordId", 0);
		
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		// Width and height get the same fraction of W, so the goods image is square and scales
		// with W.
		para.height = (int) (W * 0.18518518f);
		para.width = (int) (W * 0.18518518f);
		
		goodsImage.setLayoutParams(para);
		
		adapter = new UserAddrAdapter(this);
		userAddrList.setAdapter(adapter);
		
		userAddrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserAddr userAddr = adapter.getItem(position);
				// Tapping the address that is already the default does nothing; any other address
				// is made the default on the server, which then reloads the list.
				if (userAddr.isDefault != 1) {
					setDeAddr(userAddr.id);
				}
			}
		});
		
		addAddrLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoAddr();
			}
		});
		
		checkDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (winOrder != null) {
					Intent intent = new Intent(context, GoGoodsDetailsActivity.class);
					intent.putExtra("batchId", winOrder.batchId);
					startActivity(intent);
				}
			}
		});
		
		userPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (winOrder != null) {
					sendTel(winOrder.phone);
				}
			}
		});
		
		selectAddr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's action depends on the order status: 2 submits the address, 3
				// closes, 4 confirms receipt, and 5 follows the label set by hasSendShaiDan. Before
				// the record arrives the click does nothing.
				if (winOrder == null) return;
				if (winOrder.status == 2) {
					setWinGoAddr();
				}else if (winOrder.status == 3) {
					finish();
				}else if (winOrder.status == 4) {
					receiveWinGoods();
				}else if (winOrder.status == 5) {
					if (!selectAddr.getText().toString().equals("")) {
						if (selectAddr.getText().toString().equals("晒单")) {
							Intent intent = new Intent(context, ShowOrderActivity.class);
							intent.putExtra("recordId", recordId);
							startActivityForResult(intent, 2);
						}else{
							finish();
						}
					}
				}
			}
		});
		
		userWinRecord();
	}
	
	/**
	 * getAddr appends to this list instead of replacing it, so every caller that reloads it must
	 * clear it first, or entries would repeat.
	 */
	private List<UserAddr> userAddrs = new ArrayList<UserAddr>();
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Addresses are reloaded only when the "updateAddr" preference is 1; it is reset to 0
		// first, so one change causes one reload.
		if (PreferenceUtil.readIntValue(context, "updateAddr") == 1) {
			PreferenceUtil.saveIntValue(context, "updateAddr", 0);
			userAddrs.clear();
			getAddr();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@OnClick(R.id.back)
	void back(View v){
		finish();
	}
	
	private void userWinRecord(){
		CollectionHelper.getInstance().getUserAppDao().userWinRecord(userId, sessionId, recordId, new CallBackHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					WinOrderResponse response = (WinOrderResponse) msg.obj;
					winOrder = response.result;
					// The "YM0000" token in the image URL is replaced with changeSize before
					// loading.
					RaidersApp.bitmapUtils.display(goodsImage, winOrder.goodsImage.replace("YM0000", changeSize));
					goodsName.setText("(第"+winOrder.qishu+"期)"+winOrder.goodsName);
					zongRenCi.setText(winOrder.zongcishu+"人次");
					canRenCi.setText(winOrder.gocishu+"");
					winEndDate.setText(winOrder.q_end_time);
					orderNumber.setText(winOrder.number);
					orderStatus.setText(GlobalConfig.goOrderStatusMap.get(winOrder.status));
					// Default layout, used for statuses 3 to 5: read-only address details and a
					// disabled remark box; status 2 switches this below.
					addrLinear.setVisibility(View.GONE);
					showAddrLinear.setVisibility(View.VISIBLE);
					
					userName.setText(winOrder.name);
					userPhone.setText(winOrder.phone);
					userAddress.setText(winOrder.address);
					remarkEdit.setText(winOrder.remark);
					remarkEdit.setEnabled(false);
					
					// Requires payTime to be at least 19 characters long; a shorter string makes
					// substring throw. The sendTime and receiveTime cuts below follow the same
					// rule.
					payDate.setText(winOrder.payTime.substring(0,19));
					
					deliveryLinear.setVisibility(View.GONE);
					// The delivery block is shown only for a non-empty deliveryName, and only then
					// is the tracking-number tap bound; it opens a web page that gets the delivery
					// code and number as query parameters.
					if (!winOrder.deliveryName.equals("")) {
						deliveryLinear.setVisibility(View.VISIBLE);
						deliveryName.setText(winOrder.deliveryName);
						deliveryNum.setText(winOrder.deliveryNum);
						
						deliveryNum.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, WebActivity.class);
								intent.putExtra("webTitle", "查看物流");
								intent.putExtra("webUrl", "http://m.kuaidi100.com/index_all.html?type="+winOrder.deliveryCode+"&postid="+winOrder.deliveryNum);
								startActivity(intent);
							}
						});
					}
					
					// Status 2 is the only branch that makes the address picker editable and loads
					// addresses; status 5 leaves the button label to hasSendShaiDan, so until that
					// reply arrives the click handler sees the label set in the layout.
					if (winOrder.status == 2) {
						selectAddr.setText("确认收货地址");
						addrLinear.setVisibility(View.VISIBLE);
						showAddrLinear.setVisibility(View.GONE);
						remarkEdit.setEnabled(true);
						getAddr();
					}else if (winOrder.status == 3) {
						selectAddr.setText("返回");
					}else if (winOrder.status == 4) {
						selectAddr.setText("确认收货");
						sendDateLinear.setVisibility(View.VISIBLE);
						sendDate.setText(winOrder.sendTime.substring(0,19));
					}else if (winOrder.status == 5) {
						sendDateLinear.setVisibility(View.VISIBLE);
						sendDate.setText(winOrder.sendTime.substring(0,19));
						completeDateLinear.setVisibility(View.VISIBLE);
						completeDate.setText(winOrder.receiveTime.substring(0,19));
						
						hasSendShaiDan();
					}
					break;
				}
			}
		});
	}
	
	// 晒单初始化
	private void hasSendShaiDan(){
		CollectionHelper.getInstance().getUserAppDao().hasSendShaiDan(userId, sessionId, recordId, new CallBackHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					HasSendResponse response = (HasSendResponse) msg.obj;
					// A result of 0 labels the button "晒单", so a click opens ShowOrderActivity;
					// any other value labels it "返回", so a click closes the screen.
					if (response.result == 0) {
						// 未晒单
						selectAddr.setText("晒单");
					}else{
						selectAddr.setText("返回");
					}
					break;
				}
			}
		});
	}
	
	private void setDeAddr(long addressId){
		CollectionHelper.getInstance().getManagerDao().setDefaultAddress(addressId, sessionId, new CallBackHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "设置成功");
					// Cleared before reloading so that getAddr rebuilds the list with the new
					// default flag instead of appending duplicates.
					userAddrs.clear();
					getAddr();
					break;
				}
			}
		});
	}
	
	private void getAddr(){
		CollectionHelper.getInstance().getManagerDao().myAddress(userId, sessionId, new CallBackHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					AddressResponse response = (AddressResponse) msg.obj;
					userAddrs.addAll(response.result);
					// The scan does not stop at the first match, so if several entries have
					// isDefault == 1 the last one wins; with none, userAddr stays null and
					// setWinGoAddr refuses to submit.
					userAddr = null;
					for (UserAddr addr : userAddrs) {
						if (addr.isDefault == 1) {
							userAddr = addr;
						}
					}
					adapter.setListData(userAddrs);
					break;
				}
			}
		});
	}
	
	public void gotoAddr(){
		Intent intent = new Intent(context, UpdateAddrActivity.class);
		// The address list is refreshed on return only through the "updateAddr" check in onResume.
		startActivity(intent);
	}
	
	private void setWinGoAddr(){
		if (winOrder != null) {
			if (userAddr == null) {
				SCToastUtil.showToast(context, "请选择收货地址");
			}else {
				// Sends the chosen default address id and the current remark text; on success the
				// whole record is fetched again so the views follow the new status.
				CollectionHelper.getInstance().getUserAppDao().setWinGoAddr(userId, sessionId, recordId, userAddr.id, remarkEdit.getText().toString(), new CallBackHandler(this) {
					
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							SCToastUtil.showToast(context, "请等待商家发货");
							// 重新初始化界面
							userWinRecord();
							break;
						}
					}
				});
			}
		}
	}
	
	// 中奖商品确认收货
	private void receiveWinGoods(){
		CollectionHelper.getInstance().getUserAppDao().receiveWinGoods(userId, sessionId, recordId, new CallBackHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "交易完成");
					// After a confirmed receipt the screen closes instead of reloading.
					finish();
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode 2, not requestCode; when ShowOrderActivity returns it, the button
		// label is rechecked, so it can change from "晒单" to "返回".
		if (resultCode == 2) {
			hasSendShaiDan();
		}
	}
	
}
