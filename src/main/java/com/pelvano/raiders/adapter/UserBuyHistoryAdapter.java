/*
 * Lists the user's purchase records, each with a sized goods picture, an issue-tagged name and the
 * total, remaining and own counts. isOver decides which of three status panels is shown. When
 * isOver is 2 and winner data exists, the remaining-count panel is swapped for the winner's name,
 * count, code and end time. Every panel is hidden or reset at the start of each bind, so a
 * recycled row never keeps the previous record's state.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.utils.ViewHolder;

public class UserBuyHistoryAdapter extends BaseListAdapter<GoOrder> {

	private Context context;

	public UserBuyHistoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_go_order,
					null);
		}
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		para.height = (int) (BaseActivity.W * 0.18518518f);
		// With W at 1000 the picture is 185 by 185 pixels.
		para.width = (int) (BaseActivity.W * 0.18518518f);
		goodsImage.setLayoutParams(para);
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
		TextView zongRenCi = ViewHolder.get(convertView, R.id.zong_ren_ci);
		TextView shengRenCi = ViewHolder.get(convertView, R.id.sheng_ren_ci);
		TextView canRenCi = ViewHolder.get(convertView, R.id.can_ren_ci);
		TextView checkDetail = ViewHolder.get(convertView, R.id.check_detail);

		TextView winName = ViewHolder.get(convertView, R.id.win_name);
		TextView winRenCi = ViewHolder.get(convertView, R.id.win_ren_ci);
		TextView winCode = ViewHolder.get(convertView, R.id.win_code);
		TextView winEndDate = ViewHolder.get(convertView, R.id.win_end_date);

		LinearLayout isOver0Linear = ViewHolder.get(convertView,
				R.id.is_over_0_linear);
		LinearLayout isOver1Linear = ViewHolder.get(convertView,
				R.id.is_over_1_linear);
		LinearLayout isOver2Linear = ViewHolder.get(convertView,
				R.id.is_over_2_linear);
		LinearLayout shengLinear = ViewHolder.get(convertView, R.id.sheng_linear);

		GoOrder item = getItem(position);
		// Every occurrence of the literal YM0000 in the image address is replaced with
		// BaseActivity.changeSize before loading.
		RaidersApp.bitmapUtils.display(goodsImage, item.goodsImage.replace("YM0000", BaseActivity.changeSize));
		goodsName.setText("(第" + item.qishu + "期)" + item.goodsName);
		zongRenCi.setText(item.zongcishu + "人次");
		// String concatenation yields a CharSequence, so the text overload of setText is used
		// rather than the int one that looks up a string resource.
		shengRenCi.setText(item.shengyucishu + "");
		canRenCi.setText(item.gocishu + "");
		// The detail link is hidden on every row.
		checkDetail.setVisibility(View.GONE);

		isOver0Linear.setVisibility(View.GONE);
		isOver1Linear.setVisibility(View.GONE);
		isOver2Linear.setVisibility(View.GONE);
		shengLinear.setVisibility(View.VISIBLE);

		// isOver values other than 0, 1 and 2 leave all three panels hidden.
		if (item.isOver == 0) {
			isOver0Linear.setVisibility(View.VISIBLE);
		} else if (item.isOver == 1) {
			isOver1Linear.setVisibility(View.VISIBLE);
		} else if (item.isOver == 2) {
			// Without winnerInfo, an isOver 2 row shows no status panel and keeps the
			// remaining-count panel.
			if (item.winnerInfo != null) {
				shengLinear.setVisibility(View.GONE);
				isOver2Linear.setVisibility(View.VISIBLE);
				winName.setText(item.winnerInfo.winName);
				winRenCi.setText(item.winnerInfo.winGocishu);
				winCode.setText(item.winnerInfo.qcode);
				winEndDate.setText(item.winnerInfo.q_end_time);
			}
		}

		return convertView;
	}

}
