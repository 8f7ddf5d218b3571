/*
 * Binds GoOrder records to item_go_order rows, showing the goods image, the name with qishu, and
 * the zongcishu, shengyucishu and gocishu counts. Rows whose winnerInfo is set swap the
 * remaining-count block for a block with the winner's name, count, code and end time. The
 * check-detail button opens GoGoodsDetailsActivity with the order's batchId.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.GoGoodsDetailsActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.utils.ViewHolder;

public class NewWinAdapter extends BaseListAdapter<GoOrder> {

	private Context context;
	
	public NewWinAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_go_order,null);
		}
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);
		
		// The image is square at about 0.185 of BaseActivity.W, truncated. For example, W = 1000
		// gives 185 by 185.
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		para.height = (int) (BaseActivity.W * 0.18518518f);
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
		
		LinearLayout isOver2Linear = ViewHolder.get(convertView, R.id.is_over_2_linear);
		LinearLayout shengLinear = ViewHolder.get(convertView, R.id.sheng_linear);
		LinearLayout canLinear = ViewHolder.get(convertView, R.id.can_linear);
		// can_linear is hidden on every row, so the gocishu text set below stays out of view.
		canLinear.setVisibility(View.GONE);
		
		final GoOrder item = getItem(position);

		RaidersApp.bitmapUtils.display(goodsImage, item.goodsImage.replace("YM0000",BaseActivity.changeSize));
		goodsName.setText("(第"+item.qishu+"期)"+item.goodsName);
		
		zongRenCi.setText(item.zongcishu+"人次");
		shengRenCi.setText(item.shengyucishu+"");
		canRenCi.setText(item.gocishu+"");
		// Both blocks are reset to the no-winner state first, because recycled rows keep the
		// visibility of the row they last showed.
		isOver2Linear.setVisibility(View.GONE);
		shengLinear.setVisibility(View.VISIBLE);
		if(item.winnerInfo != null){
			shengLinear.setVisibility(View.GONE);
			isOver2Linear.setVisibility(View.VISIBLE);
			winName.setText(item.winnerInfo.winName);
			winRenCi.setText(item.winnerInfo.winGocishu);
			winCode.setText(item.winnerInfo.qcode);
			winEndDate.setText(item.winnerInfo.q_end_time);
		}
		
		checkDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoGoodsDetailsActivity.class);
				// The order's batchId is passed under the "batchId" key. item is final, so the
				// listener captures this row's record.
				intent.putExtra("batchId", item.batchId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
