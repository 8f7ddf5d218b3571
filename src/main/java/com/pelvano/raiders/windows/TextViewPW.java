/*
 * A centred, full-screen confirmation popup that shows a title and a message. It is displayed
 * while it is being built, and then each of its two buttons reports to the caller's CallBack and
 * closes it.
 */
package com.pelvano.raiders.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.utils.ViewHolder;

/**
 * 确认弹窗: a title and a message with "sure" and "cancel"; either one dismisses the popup after
 * calling back.
 */
public class TextViewPW extends PopupWindow {

	/**
	 * Exactly one of these runs per button press, while the popup is still showing.
	 */
	public interface CallBack {
		public void sureBack();
		public void cancelBack();
	}

	public TextViewPW(Activity context, View parent, String title, String message, final CallBack callBack) {
		View view = View.inflate(context, R.layout.pws_text_view, null);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		this.update();

		((TextView) ViewHolder.get(view, R.id.title)).setText(title);
		((TextView) ViewHolder.get(view, R.id.dialog_msg)).setText(message);

		View sure = ViewHolder.get(view, R.id.sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it can still read the popup's views.
				// callBack is called without a check, so it must not be null.
				callBack.sureBack();
				dismiss();
			}
		});
		View cancel = ViewHolder.get(view, R.id.cancle);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.cancelBack();
				dismiss();
			}
		});
	}
}
