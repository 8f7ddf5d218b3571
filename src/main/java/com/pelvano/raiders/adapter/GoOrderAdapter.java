/*
 * Binds the user's purchase records in MineRecordActivity: goods image and title, the total,
 * remaining and own counts, and one of three panels chosen by isOver. Each bind first resets every
 * panel to its default visibility, because recycled rows keep the previous row's state, and then
 * shows the panel for the current state. The detail link opens BatchGoHistoryActivity for the
 * record's batchId, and the share area hands the record back to MineRecordActivity.share.
 */
package com.pelvano.raiders.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.BatchGoHistoryActivity;
import com.pelvano.raiders.activity.MineRecordActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.utils.ViewHolder;

public class GoOrderAdapter extends BaseListAdapter<GoOrder> {

	private MineRecordActivity context;

	public GoOrderAdapter(MineRecordActivity context) {
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_go_order, null);
		final ImageView goodsImage = ViewHolder.get(convertView,
				R.id.goods_image);
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		// The square side is BaseActivity.W times the factor, truncated by the int cast; for W =
		// 1000 it is 185.
		para.height = (int) (BaseActivity.W * 0.18518518f);
		para.width = (int) (BaseActivity.W * 0.18518518f);
		goodsImage.setLayoutParams(para);
		final TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
		final TextView zongRenCi = ViewHolder.get(convertView, R.id.zong_ren_ci);
		final TextView shengRenCi = ViewHolder.get(convertView,
				R.id.sheng_ren_ci);
		final TextView canRenCi = ViewHolder.get(convertView, R.id.can_ren_ci);
		final TextView checkDetail = ViewHolder.get(convertView,
				R.id.check_detail);
		final TextView winName = ViewHolder.get(convertView, R.id.win_name);
		final TextView winRenCi = ViewHolder.get(convertView, R.id.win_ren_ci);
		final TextView winCode = ViewHolder.get(convertView, R.id.win_code);
		final TextView winEndDate = ViewHolder.get(convertView,
				R.id.win_end_date);
		final LinearLayout isOver0Linear = ViewHolder.get(convertView,
				R.id.is_over_0_linear);
		final LinearLayout isOver1Linear = ViewHolder.get(convertView,
				R.id.is_over_1_linear);
		final LinearLayout isOver2Linear = ViewHolder.get(convertView,
				R.id.is_over_2_linear);
		final TextView line = ViewHolder.get(convertView, R.id.line);
		final LinearLayout shareBtnLinear = ViewHolder.get(convertView,
				R.id.share_btn_linear);
		final ProgressBar pbProgressbar = ViewHolder.get(convertView,
				R.id.pb_progressbar);
		final LinearLayout shengLinear = ViewHolder.get(convertView,
				R.id.sheng_linear);
		line.setVisibility(View.VISIBLE);
		shareBtnLinear.setVisibility(View.VISIBLE);
		final GoOrder item = getItem(position);
		// Every "YM0000" in the image URL is replaced with BaseActivity.changeSize before the
		// image is loaded.
		RaidersApp.bitmapUtils.display(goodsImage,
				item.goodsImage.replace("YM0000", BaseActivity.changeSize));
		// The title puts qishu inside "(第…期)" and follows it with the goods name; qishu 5 gives
		// "(第5期)" plus the name.
		goodsName.setText("(第" + item.qishu + "期)" + item.goodsName);
		zongRenCi.setText(item.zongcishu + "人次");
		shengRenCi.setText(item.shengyucishu + "");
		canRenCi.setText(item.gocishu + "");
		// The listener captures this bind's item, so a recycled row opens the record it now shows.
		checkDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(context, BatchGoHistoryActivity.class);
                intent.putExtra("batchId", item.batchId);
                context.startActivity(intent);
			}
		});
		// All three panels start hidden and the remaining-count row starts visible. Any isOver
		// outside 0, 1 and 2 leaves them that way.
		isOver0Linear.setVisibility(View.GONE);
		isOver1Linear.setVisibility(View.GONE);
		isOver2Linear.setVisibility(View.GONE);
		shengLinear.setVisibility(View.VISIBLE);
		if (item.isOver == 0) {// 进行中
            isOver0Linear.setVisibility(View.VISIBLE);
            // The bar counts the parts already taken: with zongcishu 100 and shengyucishu 30 it
            // shows 70 of 100.
            pbProgressbar.setMax(item.zongcishu);
            pbProgressbar.setProgress(item.zongcishu - item.shengyucishu);
        } else if (item.isOver == 1) {// 正在揭晓
			isOver1Linear.setVisibility(View.VISIBLE);
		} else if (item.isOver == 2) {// 已揭晓
			// With no winnerInfo, a finished record shows no panel and keeps the remaining-count
			// row.
			if (item.winnerInfo != null) {
				// The winner panel takes the place of the remaining-count row.
				shengLinear.setVisibility(View.GONE);
				isOver2Linear.setVisibility(View.VISIBLE);
				winName.setText(item.winnerInfo.winName);
				winRenCi.setText(item.winnerInfo.winGocishu);
				winCode.setText(item.winnerInfo.qcode);
				winEndDate.setText(item.winnerInfo.q_end_time);
			}
		}
		shareBtnLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.share(item);
			}
		});
		return convertView;
	}
}
