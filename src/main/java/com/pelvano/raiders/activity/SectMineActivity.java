/*
 * Shows the signed-in user's profile screen: avatar, name and balance come from the local
 * UserInfoDB cache on resume, and a grid of seven entries opens the matching sub-screens. The
 * recharge button opens RechargePW, which hands back a price and a chosen channel. Each channel
 * first asks the server for an order, then hands it to the WeChat or Alipay SDK. Both channels
 * lead to loadUser, which fetches the balance from the server and writes it to the cache and the
 * screen. The isRecharge flag links a WeChat request to the next onResume, and api must be created
 * in onCreate before sendPayReq can run.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.MineGridAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.BottomItem;
import com.pelvano.raiders.model.PayResult;
import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.model.WXPay;
import com.pelvano.raiders.response.AlipayInfoResponse;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.response.PayOrderWXResponse;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.views.MyGridView;
import com.pelvano.raiders.windows.RechargePW;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_sect_mine)
public class SectMineActivity extends BaseActivity {
	@ViewInject(R.id.user_image_bg) ImageView userImageBg;
	@ViewInject(R.id.user_image) ImageView userImage;
	@ViewInject(R.id.user_name) TextView userName;
	@ViewInject(R.id.mine_grid) MyGridView mineGrid;
	@ViewInject(R.id.user_money) TextView userMoney;

	/**
	 * imageIds and imageNames are paired by index and must keep the same length and order. Grid
	 * positions 0 to 6 in onItemClick follow this same order.
	 */
	private Integer[] imageIds = {R.drawable.mine_info_ico, R.drawable.mine_record_ico,
			R.drawable.mine_win_ico, R.drawable.mine_show_ico, 
			R.drawable.mine_addr_ico, R.drawable.mine_phone_ico,
			R.drawable.mine_more_ico};
	private String[] imageNames = {"个人资料", "夺宝记录", "中奖记录", "晒单记录", "收货地址","手机验证", "更多"};
	private List<BottomItem> bottomItems = new ArrayList<BottomItem>();
	private MineGridAdapter adapter;
	private UserInfo userInfo;
	/**
	 * Set only when the WeChat channel is chosen and cleared by the next onResume, which then
	 * reloads the balance from the server instead of reading the cache.
	 */
	private boolean isRecharge = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		ViewGroup.LayoutParams para = userImage.getLayoutParams();
		// The avatar and its background get the same square size, a fixed fraction of the screen
		// width W; with a W of 1080 that is about 186 pixels, truncated by the int cast.
		para.height = (int)(W*0.172222222f);
		para.width = (int)(W*0.172222222f);
		userImage.setLayoutParams(para);
		userImageBg.setLayoutParams(para);
		
		for(int i=0;i<imageIds.length;i++){
			BottomItem item = new BottomItem(imageIds[i], imageNames[i]);
			bottomItems.add(item);
		}
		adapter = new MineGridAdapter(this);
		mineGrid.setAdapter(adapter);
		adapter.setListData(bottomItems);
		mineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside 0 to 6 fall to default and do nothing.
				switch (position) {
				case 0:
					startActivity(new Intent(context, MineInfoActivity.class));
					break;
				case 1:
					startActivity(new Intent(context, MineRecordActivity.class));
					break;
				case 2:
					startActivity(new Intent(context, MineWinActivity.class));
					break;
				case 3:
					startActivity(new Intent(context, MineShowActivity.class));
					break;
				case 4:
					startActivity(new Intent(context, UpdateAddrActivity.class));
					break;
				case 5:
					startActivity(new Intent(context, PhoneAuthenActivity.class));
					break;
				case 6:
					startActivity(new Intent(context, MineMoreActivity.class));
					break;
				default:
					break;
				}
			}
		});
		
		// Tapping the balance opens PriceDetailsActivity.
		userMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, PriceDetailsActivity.class));
			}
		});
		
		// The WeChat API handle is created once here and reused by sendPayReq for every payment
		// request.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
	}
	
	private IWXAPI api;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// After a WeChat recharge the balance is fetched from the server. Otherwise the screen is
		// filled from the cached row for userId, which must already exist in UserInfoDB.
		if(isRecharge){
			isRecharge = false;
			loadUser();
		}else{
			userInfo = UserInfoDB.getInstance(context).getUserInfo(userId);
			if(userInfo.image.equals("")){
				userImage.setBackgroundResource(R.drawable.user_image_ico);
			}else{
				// The stored image URL carries a YM0000 size token, which is replaced with
				// changeSize before loading.
				RaidersApp.bitmapUtils.display(userImage, userInfo.image.replace("YM0000", changeSize));
			}
			userName.setText(userInfo.realName);
			// Money is stored as text and shown with two decimals, so 12.5 becomes 12.50.
			userMoney.setText(String.format("%.2f", Double.valueOf(userInfo.money)));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Opens the RechargePW popup anchored at the tapped view. Its callback picks the payment
	 * channel and passes the entered price through unchanged.
	 */
	@OnClick(R.id.recharge)
	void rechange(final View view){
		new RechargePW(this, view, new RechargePW.CallBack() {
			@Override
			public void wxpay(String price) {
				// The flag is set before the request, so returning to this screen afterwards runs
				// loadUser in onResume.
				isRecharge = true;
				rechargeWX(price);
			}
			
			@Override
			public void alipay(String price) {
				rechargeZFB(price);
			}
		});
	}
	
	private void rechargeWX(String price){
		startProgress(this);
		// Asks the server for a WeChat prepay order for this user and price. The progress dialog
		// opened above is closed on every reply, and only a reply with what 1 leads on to the
		// payment request.
		CollectionHelper.getInstance().getGoGoodsDao().goWxAppRecharge(userId, sessionId, price, new CallBackHandler(context){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					PayOrderWXResponse response = (PayOrderWXResponse) msg.obj;
					sendPayReq(response.result);
					break;
				}
			}
		});
	}
	
	/**
	 * Copies the server's signed order fields one to one into a PayReq and hands it to the WeChat
	 * app through api.
	 */
	private void sendPayReq(WXPay wxPay){
        PayReq req = new PayReq();
        req.appId = wxPay.appid;
        req.partnerId = wxPay.partnerid;
        req.prepayId = wxPay.prepayid;
        req.nonceStr = wxPay.noncestr;
        req.timeStamp = wxPay.timestamp;
        req.packageValue = wxPay._package;
        req.sign = wxPay.sign;
        api.sendReq(req);
	}
	
	/** 支付宝支付结果回调  **/
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					SCToastUtil.showToast(context, "充值成功");
					loadUser();
				} else {
					// 8000 only shows a pending message and does not reload the balance; any other
					// status is reported as a failure.
					if (TextUtils.equals(resultStatus, "8000")) {
						SCToastUtil.showToast(context, "充值结果确认中");
					} else {
						SCToastUtil.showToast(context, "充值失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	private void rechargeZFB(String price){
		startProgress(this);
		// Same flow as rechargeWX, except that the server returns an Alipay order string, which
		// aliPay passes to the SDK.
		CollectionHelper.getInstance().getGoGoodsDao().goAlipayRecharge(userId, sessionId, price, new CallBackHandler(context){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					AlipayInfoResponse response = (AlipayInfoResponse) msg.obj;
					aliPay(response.result);
					break;
				}
			}
		});
	}
	
	private void aliPay(final String payInfo){
		Runnable payRunnable = new Runnable() {  
			@Override  
			public void run() {  
				// 构造PayTask 对象  
				PayTask alipay = new PayTask(SectMineActivity.this);  
				// pay blocks until the Alipay flow ends and returns its result string, which
				// PayResult parses in mHandler.
				String result =alipay.pay(payInfo);  
				Message msg = new Message();  
				msg.what = 1;  
				msg.obj = result;  
				mHandler.sendMessage(msg);  
			}  
		};  
		// 必须异步调用  
		Thread payThread = new Thread(payRunnable);  
		payThread.start();  
	}
	
	/**
	 * Fetches the user from the server and stores the new money in UserInfoDB, so the next cached
	 * read in onResume matches. It then shows the balance with two decimals. Only the balance is
	 * updated; name and avatar stay as they were.
	 */
	private void loadUser(){
		CollectionHelper.getInstance().getManagerDao().getUser(userId, sessionId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					LoginResponse response = (LoginResponse) msg.obj;
					UserInfoDB.getInstance(context).updateMoney(userId, response.result.money);
					userMoney.setText(String.format("%.2f", Double.valueOf(response.result.money)));
					break;
				}
			}
		});
	}
	
}
