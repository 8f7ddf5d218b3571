/*
 * Shows a grid of image URLs, each loaded into an item_shop_images cell by RaidersApp.bitmapUtils.
 * The loading drawable is built once in the constructor from R.drawable.ic_empty and shared by
 * every cell.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.utils.ViewHolder;

public class OrderGridImagesAdapter extends BaseListAdapter<String> {

	private Context context;
	private BitmapDisplayConfig displayConfig;
	
	public OrderGridImagesAdapter(Context context){
		this.context = context;
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_empty)));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_images,null);
		ImageView logo = ViewHolder.get(convertView, R.id.shop_images_logo);
		
		String item = getItem(position);
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// Width is about 0.185 of BaseActivity.W, and height applies the same factor after
		// subtracting about 0.148 of W. For example, W = 1000 gives 185 wide and (1000 - 148) ×
		// 0.185 truncated to 157 high.
		para.height = (int) ((BaseActivity.W - (int) (BaseActivity.W * 0.14814815f))*0.18518518f);
		para.width = (int) (BaseActivity.W*0.18518518f);
		logo.setLayoutParams(para);
		RaidersApp.bitmapUtils.display(logo, item,displayConfig);
		return convertView;
	}

}
