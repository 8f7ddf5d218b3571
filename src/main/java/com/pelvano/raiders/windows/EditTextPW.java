package com.pelvano.raiders.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.utils.ViewHolder;

public class EditTextPW extends PopupWindow {

	/**
	 * Only back is called for the count title and only money for the recharge titles, so a caller
	 * may leave the other method empty.
	 */
	public interface CallBackEdit {
		public void back(int count);
		public void money(String money);
	}

	public EditTextPW(final Activity context, View parent, final String title, final CallBackEdit callBack) {
		View view = View.inflate(context, R.layout.pws_edit_text, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
		this.update();

		final EditText dialogMsg = ViewHolder.get(view, R.id.dialog_msg);
		if (title.equals("购买数量")) {
			dialogMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
			// For this title the anchor view must be a TextView, because its current text becomes
			// the starting value.
			TextView countTv = (TextView)parent;
			dialogMsg.setText(countTv.getText().toString());
		} else if (title.equals("微信充值") || title.equals("支付宝充值")) {
			dialogMsg.setHint("请输入金额（0.01元）");
			dialogMsg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		View sure = ViewHolder.get(view, R.id.sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (title.equals("购买数量")) {
					// An empty field or exactly "0" is replaced with "1" before parsing, so an
					// empty entry reports a count of 1.
					if (dialogMsg.getText().toString().length() == 0 || dialogMsg.getText().toString().equals("0")) {
						dialogMsg.setText("1");
					}
					callBack.back(Integer.valueOf(dialogMsg.getText().toString()));
				} else if (title.equals("微信充值") || title.equals("支付宝充值")) {
					if (dialogMsg.getText().toString().length() == 0) {
						SCToastUtil.showToast(context, "请输入充值金额");
						return;
					} else if (!dialogMsg.getText().toString().matches("^[0-9]+([.]{1}[0-9]{1,2})?$")) {
						SCToastUtil.showToast(context, "金额精确到小数点后2位");
						return;
					} else if (Double.valueOf(dialogMsg.getText().toString()) == 0) {
						SCToastUtil.showToast(context, "请输入充值金额");
						return;
					} else if (Double.valueOf(dialogMsg.getText().toString()) >= 10000.0) {
						SCToastUtil.showToast(context, "金额必须小于10000");
						return;
					}
					// The amount is handed on as the entered string, not as the parsed double.
					callBack.money(dialogMsg.getText().toString());
				}

				// Reached after a successful confirm for any title; each failed recharge check
				// returns earlier and leaves the popup open so the amount can be corrected.
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		View cancel = ViewHolder.get(view, R.id.cancle);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
}
