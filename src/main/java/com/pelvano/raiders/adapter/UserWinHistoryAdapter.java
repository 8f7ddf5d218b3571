/*
 * Lists records the user has won. Each row shows the goods picture, an issue-tagged name, the
 * total and own counts, the end time, and a status label looked up in
 * GlobalConfig.goOrderStatusMap.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.config.GlobalConfig;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.utils.ViewHolder;

public class UserWinHistoryAdapter extends BaseListAdapter<GoOrder> {

	private Context context;

	public UserWinHistoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_go_order_win,
					null);
		}
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		para.height = (int) (BaseActivity.W * 0.18518518f);
		para.width = (int) (BaseActivity.W * 0.18518518f);
		// Uses the same sizing as the purchase list, so W at 1000 yields a 185-pixel square.
		goodsImage.setLayoutParams(para);
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
		TextView zongRenCi = ViewHolder.get(convertView, R.id.zong_ren_ci);
		TextView canRenCi = ViewHolder.get(convertView, R.id.can_ren_ci);
		TextView orderStatus = ViewHolder.get(convertView, R.id.order_status);
		TextView winEndDate = ViewHolder.get(convertView, R.id.win_end_date);

		GoOrder item = getItem(position);
		// Replaces each YM0000 in the image address with BaseActivity.changeSize before loading.
		RaidersApp.bitmapUtils.display(goodsImage, item.goodsImage.replace("YM0000", BaseActivity.changeSize));
		goodsName.setText("(第" + item.qishu + "期)" + item.goodsName);
		zongRenCi.setText(item.zongcishu + "人次");
		// Concatenation turns the count into text, so setText does not read it as a resource id.
		canRenCi.setText(item.gocishu + "");
		winEndDate.setText(item.q_end_time);
		// The map is keyed by Integer, so status goes through Integer.valueOf before the lookup.
		orderStatus.setText(GlobalConfig.goOrderStatusMap.get(Integer.valueOf(item.status)));

		return convertView;
	}

}
