/*
 * Lists participation records for GoGoodsDetailsActivity, each with an avatar, user name, ip in
 * parentheses, count and timestamp. A day header is shown on the first row and on any row whose
 * first 10 payTime characters differ from those of the previous row.
 */
package com.pelvano.raiders.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.GoGoodsDetailsActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.model.BatchHistory;
import com.pelvano.raiders.utils.ViewHolder;

public class BatchHistoryAdapter extends BaseListAdapter<BatchHistory> {

	private GoGoodsDetailsActivity context;
	/**
	 * First 10 characters of payTime of the row above the one being bound. A date header is shown
	 * when the bound row's day differs from it.
	 */
	private String date = "";

	public BatchHistoryAdapter(GoGoodsDetailsActivity context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_batch_history, null);
		final TextView payDate = ViewHolder.get(convertView, R.id.pay_date);
		final ImageView userImage = ViewHolder
				.get(convertView, R.id.user_image);
		final ImageView userImageBg = ViewHolder.get(convertView,
				R.id.user_image_bg);
		final TextView userName = ViewHolder.get(convertView, R.id.user_name);
		final TextView userIp = ViewHolder.get(convertView, R.id.user_ip);
		final TextView goCishu = ViewHolder.get(convertView, R.id.go_cishu);
		final TextView payTime = ViewHolder.get(convertView, R.id.pay_time);
		BatchHistory item = getItem(position);
		// payTime must hold at least 19 characters, since the header uses its first 10 and the
		// time line uses its first 19.
		payDate.setText(item.payTime.substring(0, 10));
		// The header is hidden first because a recycled view may still show it from its earlier
		// row.
		payDate.setVisibility(View.GONE);
		// The header appears when this row's day differs from the row above, whatever order rows
		// are bound in.
		if(position == 0){
			payDate.setVisibility(View.VISIBLE);
			date = item.payTime.substring(0, 10);
		}else{
			date = getItem(position - 1).payTime.substring(0, 10);
			if (!item.payTime.substring(0, 10).equals(date)) {
				date = item.payTime.substring(0, 10);
				payDate.setVisibility(View.VISIBLE);
			}
		}
		ViewGroup.LayoutParams para = userImage.getLayoutParams();
		// The avatar side is BaseActivity.W times the factor, truncated; for W = 1000 it is 111.
		// The same LayoutParams object is given to the background, so both views get the same
		// size.
		para.height = (int) (BaseActivity.W * 0.11111111f);
		para.width = (int) (BaseActivity.W * 0.11111111f);
		userImage.setLayoutParams(para);
		userImageBg.setLayoutParams(para);
		// Both an empty string and the literal text "null" mean there is no avatar. In that case
		// the loaded image is cleared and a placeholder background is shown.
		if (item.userImage.equals("") || item.userImage.equals("null")) {
			userImage.setImageDrawable(null);
			userImage.setBackgroundResource(R.drawable.user_image_ico);
		} else
			RaidersApp.bitmapUtils.display(userImage,
					item.userImage.replace("YM0000", BaseActivity.changeSize));
		userName.setText(item.userName);
		// Removes every "&nbsp;" from ip before wrapping it in parentheses.
		userIp.setText("(" + item.ip.replace("&nbsp;", "") + ")");
		goCishu.setText(item.gocishu + "");
		payTime.setText(item.payTime.substring(0, 19));
		return convertView;
	}
}
