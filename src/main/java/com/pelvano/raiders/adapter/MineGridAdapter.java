/*
 * Renders BottomItem cells for a grid with each item's icon and name. It shows the write_ico
 * marker only on an item whose imageIndex is R.drawable.mine_addr_ico.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.model.BottomItem;
import com.pelvano.raiders.utils.ViewHolder;

public class MineGridAdapter extends BaseListAdapter<BottomItem> {

	private Context context;
	
	public MineGridAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_grid,null);
		}
		ImageView gridImage = ViewHolder.get(convertView, R.id.grid_image);
		TextView gridName = ViewHolder.get(convertView, R.id.grid_name);
		ImageView writeIco = ViewHolder.get(convertView, R.id.write_ico);
		
		BottomItem item = getItem(position);
		// The marker is hidden first so a recycled cell that last held that item does not keep
		// showing it.
		writeIco.setVisibility(View.INVISIBLE);
		if(item.imageIndex == R.drawable.mine_addr_ico){
			writeIco.setVisibility(View.VISIBLE);
		}
		gridName.setText(item.imageName);
		gridImage.setBackgroundResource(item.imageIndex);
		return convertView;
	}

}
