/*
 * Shows a feed of posted orders. Each row carries the poster's avatar and name, a trimmed send
 * time, the title, the goods name tagged with its issue, the text, and a nested grid of the
 * order's pictures. The whole list is replaced through setListData. Tapping a row's button area
 * opens ShowOrderDetailsActivity with the entire ShowOrder passed as an extra.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.ShowOrderDetailsActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.model.ShowOrder;
import com.pelvano.raiders.utils.ViewHolder;
import com.pelvano.raiders.views.MyGridView;

import java.util.Arrays;
import java.util.List;

public class ShowOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stays null until setListData is called; getCount reports 0 while it is null.
	 */
	private List<ShowOrder> listData;

	public ShowOrderAdapter(Context context) {
		this.context = context;
	}

	public void setListData(List<ShowOrder> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public ShowOrder getItem(int position) {
		// Returns null when there is no list or when position equals the size; any other position
		// goes straight to List.get.
		return listData == null || listData.size() == position ? null
				: listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_order, null);
		}
		ImageView userImage = ViewHolder.get(convertView, R.id.user_image);
		ImageView userImageBg = ViewHolder.get(convertView, R.id.user_image_bg);
		TextView userName = ViewHolder.get(convertView, R.id.user_name);
		TextView sendTime = ViewHolder.get(convertView, R.id.send_time);
		TextView orderTitle = ViewHolder.get(convertView, R.id.order_title);
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
		TextView orderContent = ViewHolder.get(convertView, R.id.order_content);
		MyGridView orderPics = ViewHolder.get(convertView, R.id.order_pics);
		LinearLayout btnLinear = ViewHolder.get(convertView, R.id.btn_linear);

		final ShowOrder item = getItem(position);
		ViewGroup.LayoutParams para = userImage.getLayoutParams();
		para.height = (int) (BaseActivity.W * 0.14814815f);
		para.width = (int) (BaseActivity.W * 0.14814815f);
		userImage.setLayoutParams(para);
		// Both views share one LayoutParams object, so the background view always matches the
		// avatar size; with W at 1000 each is 148 pixels square.
		userImageBg.setLayoutParams(para);

		if (item.userImage.equals("")) {
			// Clears any bitmap left over in a recycled row before the default avatar icon is
			// shown as background.
			userImage.setImageDrawable(null);
			userImage.setBackgroundResource(R.drawable.user_image_ico);
		} else {
			RaidersApp.bitmapUtils.display(userImage, item.userImage);
		}
		userName.setText(item.userName);
		// Takes characters 5 through 15, dropping the first five; sendTime must be at least 16
		// characters long.
		sendTime.setText(item.sendTime.substring(5, 16));
		orderTitle.setText(item.title);
		// Wraps the issue number qishu in (第…期), so qishu 12 gives (第12期) before the goods name.
		goodsName.setText("(第" + item.qishu + "期)" + item.goodsName);
		orderContent.setText(item.content);

		// A new grid adapter is built each time a row is bound, and it is attached before its list
		// is set.
		OrderGridImagesAdapter adapter = new OrderGridImagesAdapter(context);
		orderPics.setAdapter(adapter);
		// The pics string is split on commas, and split drops trailing empty pieces, so "a,b,"
		// yields two paths.
		adapter.setListData(Arrays.asList(item.pics.split(",")));

		btnLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowOrderDetailsActivity.class);
				// putExtra accepts item only because ShowOrder is Serializable or Parcelable; it
				// is stored under the key showOrder.
				intent.putExtra("showOrder", item);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
