/*
 * Fills a grid of share buttons from two parallel arrays, drawing icon i as a square background
 * above label i.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.utils.ViewHolder;

/**
 * Share buttons. icons holds drawable ids used as icon backgrounds, and names must be at least as
 * long as icons because the count comes from icons.
 */
public class ShareAdapter extends BaseAdapter {
	private Context context;
	private int[] icons;
	private String[] names;

	public ShareAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The row count comes from icons alone, so names is read at every index up to icons.length
		// - 1.
		return icons.length;
	}

	@Override
	public Integer getItem(int position) {
		// Returns the drawable id, which getView then uses as the background.
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share,
					null);
		}

		ImageView image = ViewHolder.get(convertView, R.id.share_btn);
		TextView name = ViewHolder.get(convertView, R.id.share_btn_name);

		ViewGroup.LayoutParams para = image.getLayoutParams();
		// Integer division: a W of 1000 gives 125, and so does 1001.
		para.height = BaseActivity.W / 8;
		para.width = BaseActivity.W / 8;
		image.setLayoutParams(para);
		
		// The drawable is set as a background, not as the image source, so it stretches to the
		// square computed above.
		image.setBackgroundResource(this.getItem(position));
		name.setText(names[position]);

		return convertView;
	}

}
