/*
 * Renders a grid of picture paths for ShowOrderActivity. An entry equal to the addImage string is
 * drawn as an add tile, and every other entry is loaded from its path through
 * RaidersApp.bitmapUtils. The showDelete flag is set from outside and decides whether non-add
 * tiles show a delete button. Tapping that button hands the tile's path back to the activity's
 * deleteImages.
 */
package com.pelvano.raiders.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.ShowOrderActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.utils.ViewHolder;

public class OrderImagesAdapter extends BaseListAdapter<String> {

	private ShowOrderActivity context;
	private BitmapDisplayConfig displayConfig;
	/**
	 * Each item is compared to this with equals, so the list must hold this exact literal to get
	 * an add tile; the string is never resolved as a resource.
	 */
	private String addImage = "R.drawable.add_image_ico";
	/**
	 * Only the value 1 reveals delete buttons; any other value keeps them hidden.
	 */
	private int showDelete = 0;

	public int getShowDelete() {
		return showDelete;
	}

	public void setShowDelete(int showDelete) {
		this.showDelete = showDelete;
		// Redraws the visible tiles so a changed flag shows at once.
		notifyDataSetChanged();
	}

	public OrderImagesAdapter(ShowOrderActivity context) {
		this.context = context;
		displayConfig = new BitmapDisplayConfig();
		// Shown in each tile while its bitmap is still loading.
		displayConfig.setLoadingDrawable(new BitmapDrawable(BitmapFactory
				.decodeResource(context.getResources(), R.drawable.ic_empty)));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_images,
				null);
		ImageView logo = ViewHolder.get(convertView, R.id.shop_images_logo);
		ImageView delete = ViewHolder.get(convertView, R.id.shop_images_delete);

		final String item = getItem(position);
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// Example: with BaseActivity.W at 1000, height is 990 * 0.22685185 ≈ 224.6, cast to 224,
		// and width is ≈ 226.9, cast to 226, so the tile is slightly wider than tall.
		para.height = (int) ((BaseActivity.W - 10) * 0.22685185f);
		para.width = (int) (BaseActivity.W * 0.22685185f);
		logo.setLayoutParams(para);

		// Starts hidden; only a loaded picture with showDelete 1 makes it visible again.
		delete.setVisibility(View.GONE);

		if (item.equals(addImage)) {
			logo.setBackgroundResource(R.drawable.add_image_ico);
		} else {
			RaidersApp.bitmapUtils.display(logo, item, displayConfig);
			if (showDelete == 1) {
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the path string rather than the position, so the activity finds
						// the picture by value.
						context.deleteImages(item);
					}
				});
			}
		}

		return convertView;
	}

}
