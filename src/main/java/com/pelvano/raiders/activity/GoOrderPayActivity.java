/*
 * Lets the user pay for a purchase from wallet balance, WeChat or Alipay, reading the item name,
 * record id and count from the launching intent. Tapping a payment row shows only that row's
 * checkmark, and the pay button picks the route by which checkmark is visible. Each route sends
 * the record id to the server through the goods DAO. After that, the wallet route refreshes the
 * stored balance, WeChat receives a signed request, and Alipay runs its SDK on a worker thread
 * that posts back to mHandler. Each success path sets result code 2 and finishes.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.PayResult;
import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.model.WXPay;
import com.pelvano.raiders.response.AlipayInfoResponse;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.response.PayOrderWXResponse;
import com.pelvano.raiders.utils.SCToastUtil;

/**
 * 夺宝支付
 * 
 *
 */
@ContentView(R.layout.ac_go_order_pay)
public class GoOrderPayActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.goods_name)
	TextView goodsNameText;
	@ViewInject(R.id.goods_price)
	TextView goodsPrice;
	@ViewInject(R.id.goods_buy_count)
	TextView goodsBuyCount;
	@ViewInject(R.id.wallet_selected)
	ImageView walletSelected;
	@ViewInject(R.id.weixin_selected)
	ImageView weixinSelected;
	@ViewInject(R.id.alipay_selected)
	ImageView alipaySelected;
	@ViewInject(R.id.wallet_selected_relative)
	RelativeLayout walletSelectedRelative;
	@ViewInject(R.id.weixin_selected_relative)
	RelativeLayout weixinSelectedRelative;
	@ViewInject(R.id.alipay_selected_relative)
	RelativeLayout alipaySelectedRelative;
	@ViewInject(R.id.wallet_price)
	TextView walletPrice;

	private String goodsName;
	private long recordId;
	private int gocishu;

	/**
	 * 支付方式：0 余额、 1微信、2 支付宝
	 */
	private int payWay = 0;
	/** 已发起微信支付 */
	private boolean wxPaySent = false;
	private IWXAPI api;
	private UserInfo userInfo;
	
    /**
     * Message code that links the Alipay worker thread in aliPay to mHandler; both sides must use
     * the same value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created on the main thread, so results posted from the Alipay worker thread run here on the
     * UI thread, where toasts and finish are allowed. Status 9000 closes the page with result 2.
     * Status 8000 only shows a pending toast and leaves the page open. Any other status shows the
     * failure toast.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw string from PayTask.pay is handed to PayResult, which supplies the
                    // status code compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SCToastUtil.showToast(context,"支付成功");
                        setResult(2);
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            SCToastUtil.showToast(context,"支付结果确认中");
                        } else {
                            SCToastUtil.showToast(context,"支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("支付页面");
		goodsName = getIntent().getStringExtra("goodsName");
		recordId = getIntent().getLongExtra("recordId", 0);
		gocishu = getIntent().getIntExtra("gocishu", 0);
		// The loaded record gives the wallet balance shown next to the wallet option.
		userInfo = UserInfoDB.getInstance(context).getUserInfo(userId);
		
		// gocishu is shown both as the price in 元 and as the count, so 5 displays "5元" and "5".
		goodsPrice.setText(gocishu + "元");
		goodsNameText.setText(goodsName);
		goodsBuyCount.setText(gocishu + "");
		walletPrice.setText("(余额：" + userInfo.money + "元)");
		
		// This API instance serves both the version check in goPay and the request sent by
		// sendPayReq.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//微信支付进来
		if(wxPaySent) {
			// Clearing the flag first keeps a later resume from finishing again. The page closes
			// with result 2 on the first return after a WeChat request, whatever the outcome
			// inside WeChat.
			wxPaySent = false;
			setResult(2);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.back)
	void back(View v) {
		finish();
	}
	
	@OnClick({R.id.wallet_selected_relative, R.id.weixin_selected_relative, R.id.alipay_selected_relative})
	void selectClick(View v) {
		// Hiding all three before showing one leaves exactly one checkmark visible after any tap,
		// which goPay relies on to pick the route.
		walletSelected.setVisibility(View.INVISIBLE);
		weixinSelected.setVisibility(View.INVISIBLE);
		alipaySelected.setVisibility(View.INVISIBLE);
		
		switch (v.getId()) {
			case R.id.wallet_selected_relative:
				payWay = 0;
				walletSelected.setVisibility(View.VISIBLE);
				break;
			case R.id.weixin_selected_relative:
				payWay = 1;
				weixinSelected.setVisibility(View.VISIBLE);
				break;
			case R.id.alipay_selected_relative:
				payWay = 2;
				alipaySelected.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Checks wallet, then WeChat, then Alipay; if no checkmark is visible, tapping pay does
	 * nothing.
	 */
	@OnClick(R.id.go_pay)
	void goPay(View v) {
		if (walletSelected.getVisibility() == View.VISIBLE) { // 余额支付
			walletGoPay();
		} else if (weixinSelected.getVisibility() == View.VISIBLE) { // 微信支付
			// Compares the API level reported by the installed WeChat against a fixed minimum;
			// below it, only the upgrade toast appears and no order is requested.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			if (isPaySupported) {
				wxAppPay();
			} else {
				SCToastUtil.showToast(context, "对不起，您的微信版本低于5.0，无法支持微信支付，请您尽快升级！");
			}
		} else if (alipaySelected.getVisibility() == View.VISIBLE) { // 支付宝支付
			alipayPay();
		}
	}
	
	/**
	 * 余额支付
	 */
	private void walletGoPay() {
		// Only reply code 1 counts as paid, after which loadUser refreshes the balance and closes
		// the page; any other reply leaves the page open.
		CollectionHelper.getInstance().getGoGoodsDao()
			.walletGoPay(userId, sessionId, recordId, new CallBackHandler(this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1:
							SCToastUtil.showToast(context, "支付成功");
							loadUser();
							break;
					}
				}
		});
	}
	
	/**
	 * 更新用户信息
	 */
	private void loadUser() {
		// Writes the server's current money into UserInfoDB so the stored balance matches the
		// payment, then returns result 2 and closes.
		CollectionHelper.getInstance().getManagerDao()
			.getUser(userId, sessionId, new CallBackHandler(this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what) {
						case 1:
							LoginResponse response = (LoginResponse) msg.obj;
							UserInfoDB.getInstance(context).updateMoney(userId, response.result.money);
							setResult(2);
							finish();
							break;
					}
				}
		});
	}

	/**
	 * 微信APP支付
	 */
	private void wxAppPay() {
		// The progress dialog covers the prepay request and is dismissed on any reply.
		startProgress(this);
		CollectionHelper.getInstance().getGoGoodsDao()
			.wxAppPay(userId, sessionId, recordId, new CallBackHandler(this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what) {
						case 1:
							PayOrderWXResponse response = (PayOrderWXResponse) msg.obj;
							// This is set before WeChat opens, so that onResume closes this page
							// when the user comes back; choosing WeChat alone does not set it.
							wxPaySent = true;
							sendPayReq(response.result);
							break;
					}
				}
		});
	}
	
	/**
	 * 微信APP支付
	 */
	private void sendPayReq(WXPay pay) {
		// Copies the server's prepay fields one for one into the WeChat request; the model's
		// _package field maps to packageValue.
		PayReq req = new PayReq();
		req.appId = pay.appid;
		req.partnerId = pay.partnerid;
		req.prepayId = pay.prepayid;
		req.nonceStr = pay.noncestr;
		req.timeStamp = pay.timestamp;
		req.packageValue = pay._package;
		req.sign = pay.sign;
		api.sendReq(req);
	}
	
	/**
	 * 支付宝支付
	 */
	private void alipayPay() {
		// On reply code 1 the server's order string goes straight to aliPay; other replies only
		// dismiss the progress dialog.
		startProgress(this);
		CollectionHelper.getInstance().getGoGoodsDao()
			.alipayPay(userId, sessionId, recordId, new CallBackHandler(this){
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

	/**
	 * 支付宝
	 * @param payInfo
	 */
    private void aliPay(final String payInfo) {
        // PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread. The
        // result is posted to mHandler rather than handled here.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GoOrderPayActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
	
}
