package com.pelvano.raiders.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelvano.raiders.R;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.utils.ViewHolder;

public class RechargePW extends PopupWindow {

	/**
	 * Created anew on each WeChat click and used only for the support check.
	 */
	private IWXAPI api;
	public interface CallBack{
		public void wxpay(String money);
		public void alipay(String money);
	}
	
	public RechargePW(final Activity context, View parent ,final CallBack callBack) {
		View view = View.inflate(context, R.layout.pws_recharge, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		this.update();

		View alipayTV = ViewHolder.get(view, R.id.recharge_alipay);
		alipayTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargePW.this.dismiss();
				ll_popup.clearAnimation();
				// The clicked view becomes the anchor; the recharge titles never cast it, so any
				// view works here.
				new EditTextPW(context,v,"支付宝充值", new EditTextPW.CallBackEdit() {
					
					@Override
					public void back(int count) {
						
					}

					@Override
					public void money(String money) {
						callBack.alipay(money);
					}
				});
			}
		});
		View wxPayTV = ViewHolder.get(view, R.id.recharge_wxpay);
		wxPayTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargePW.this.dismiss();
				ll_popup.clearAnimation();
				api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
				// minimum WeChat SDK version that supports payment
				boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
				if (isPaySupported) {
					new EditTextPW(context,v,"微信充值", new EditTextPW.CallBackEdit() {
						
						@Override
						public void back(int count) {
							
						}

						@Override
						public void money(String money) {
							callBack.wxpay(money);
						}
					});
				}else{
					// No amount popup opens in this case, so the caller's wxpay is never reached.
					SCToastUtil.showToast(context, "对不起，您的微信版本低于5.0，无法支持微信支付，请您尽快升级！");
				}
			}
		});
	}

}
