/*
 * Renders BottomItem cells for a grid, highlighting the cell at the selected index and drawing a
 * count badge on items whose number is positive. setSelected changes the index and calls
 * notifyDataSetChanged, so visible cells are rebound with the new highlight.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.model.BottomItem;
import com.pelvano.raiders.utils.ViewHolder;

public class MainGridAdapter extends BaseListAdapter<BottomItem> {

	private Context context;
	
	/**
	 * Index of the highlighted cell. It starts at 0, so the first item is highlighted until
	 * setSelected is called.
	 */
	private int selected = 0;
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
		this.notifyDataSetChanged();
	}

	public MainGridAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_grid,null);
		}
		RelativeLayout relative = ViewHolder.get(convertView, R.id.main_relative);
		ImageView image = ViewHolder.get(convertView, R.id.main_image);
		TextView name = ViewHolder.get(convertView, R.id.main_name);
		TextView circle = ViewHolder.get(convertView, R.id.mian_circle);
		
		BottomItem item = getItem(position);

		ViewGroup.LayoutParams para = image.getLayoutParams();
		// The icon size scales with BaseActivity.W and truncates to int. For example, W = 720
		// gives 72 wide by 55 high.
		para.height = (int) (BaseActivity.W*0.07685185f);
		para.width = (int) (BaseActivity.W*0.1f);
		image.setLayoutParams(para);
		
		image.setBackgroundResource(item.imageIndex);
		name.setText(item.imageName);
		// Highlight and badge are reset before being applied because a recycled cell keeps
		// whatever state it was last given.
		name.setBackgroundResource(0);
		relative.setSelected(false);
		if(selected == position){
			relative.setSelected(true);
			name.setBackgroundResource(R.drawable.sect_btn_bg_ico);
		}
		circle.setVisibility(View.INVISIBLE);
		if(item.number > 0){
			circle.setVisibility(View.VISIBLE);
			// A number of 150 shows "99+", 7 shows "7", and 0 or less leaves the badge hidden.
			if(item.number > 99){
				circle.setText("99+");
			}else{
				circle.setText(item.number+"");
			}
		}
		return convertView;
	}

}
