/*
 * Binds GoGoods records to item_go_goods rows. Each row shows an image loaded through
 * RaidersApp.bitmapUtils, the name with its qishu, and a progress bar and percentage from
 * yicanyucishu against zongcishu. Tapping the buy button stores that item through the GoGoodsDB
 * instance and broadcasts an "updateBottom" intent.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.GoGoods;

public class HomeGoGoodsAdapter extends BaseListAdapter<GoGoods> {
	
	private Context context;
	
	public HomeGoGoodsAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Child views are looked up only when a row is first inflated. They are kept in a Holder
		// stored as the row's tag, so recycled rows skip findViewById.
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_go_goods,null);
			
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
			// The image is made square at BaseActivity.W / 2 with integer division. For example, W
			// = 720 gives 360 by 360, and W = 721 also gives 360.
			ViewGroup.LayoutParams para = holder.goodsImage.getLayoutParams();
			para.height = BaseActivity.W/2;
			para.width = BaseActivity.W/2;
			holder.goodsImage.setLayoutParams(para);
			
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.pbProgressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
			holder.jindu = (TextView) convertView.findViewById(R.id.jindu);
			holder.buyNow = (TextView) convertView.findViewById(R.id.buy_now);
			holder.zongRenCi = (TextView) convertView.findViewById(R.id.zong_ren_ci);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag(); 
		}
		
		final GoGoods item = getItem(position);

		RaidersApp.bitmapUtils.display(holder.goodsImage, item.goodsImage.replace("YM0000",BaseActivity.changeSize));
		holder.goodsName.setText("(第"+item.qishu+"期)"+item.goodsName);
		
		holder.zongRenCi.setText(item.zongcishu+"");//总人次:0
		holder.pbProgressbar .setMax(item.zongcishu);
		holder.pbProgressbar.setProgress(item.yicanyucishu);
		// Both counts are converted to double so the division is not integer division, and the
		// cast then truncates. For example, 37 of 120 gives 30.83 and shows "30%". With both
		// counts at 0 the result is NaN, which the int cast turns into 0.
		double percentage = Double.valueOf(item.yicanyucishu + "") / Double.valueOf(item.zongcishu + "") * 100;
		holder.jindu.setText(((int) percentage)+"%");
		
		// item is final so the listener captures this row's record. Each rebind of a recycled row
		// replaces the previous listener.
		holder.buyNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoGoodsDB db = GoGoodsDB.getInstance(context);
				db.saveGoGoods(item);
				context.sendBroadcast(new Intent("updateBottom"));
			}
		});
		
		return convertView;
	}
	
	private class Holder{
		ImageView goodsImage;
		TextView goodsName;
		ProgressBar pbProgressbar;
		TextView jindu;
		TextView buyNow;
		TextView zongRenCi;
	}

}
