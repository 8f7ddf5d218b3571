/*
 * Lists purchase records, and each row has a toggle that expands a grid of that record's codes. At
 * most one row is expanded at a time, and selectIndex tracks which one.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.model.GoHistory;
import com.pelvano.raiders.utils.ViewHolder;
import com.pelvano.raiders.views.MyGridView;

public class BatchGoHistoryAdapter extends BaseListAdapter<GoHistory> {

	private Context context;
	private int selectIndex = -1;

	public BatchGoHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Tapping the expanded row again collapses it by setting the index back to -1. Tapping another
	 * row moves the expansion there, and the whole list is redrawn.
	 */
	public void setSelectIndex(int index) {
		if (selectIndex == index)
			selectIndex = -1;
		else
			selectIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_go_history, null);
		final TextView payTime = ViewHolder.get(convertView, R.id.pay_time);
		final TextView goCiShu = ViewHolder.get(convertView, R.id.go_ci_shu);
		final TextView checkCode = ViewHolder.get(convertView, R.id.check_code);
		final MyGridView goCode = ViewHolder.get(convertView, R.id.go_code_grid);
		GoHistory item = getItem(position);
		// Shows the first 19 characters of payTime, so payTime must be at least that long.
		payTime.setText(item.payTime.substring(0, 19));
		goCiShu.setText(item.gocishu + "");
		checkCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelectIndex(position);
			}
		});
		goCode.setVisibility(View.GONE);
		// The codes arrive as one comma-separated string; "a,b,c" becomes three grid cells.
		goCode.setAdapter(new ArrayAdapter<String>(context,
				R.layout.item_code, item.goucode.split(",")));
		if (selectIndex == position)
			goCode.setVisibility(View.VISIBLE);
		return convertView;
	}
}
