/*
 * Lists QContent entries, each showing a pay time cut to 19 characters, a count in parentheses and
 * the user's name.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.model.QContent;
import com.pelvano.raiders.utils.ViewHolder;

public class WinContentAdapter extends BaseListAdapter<QContent> {

	private Context context;

	public WinContentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_q_content, null);
		}

		TextView payTime = ViewHolder.get(convertView, R.id.pay_time);
		TextView times = ViewHolder.get(convertView, R.id.times);
		TextView userName = ViewHolder.get(convertView, R.id.user_name);

		QContent item = getItem(position);

		// Keeps the first 19 characters; a shorter payTime throws StringIndexOutOfBoundsException.
		payTime.setText(item.payTime.substring(0, 19));
		// A times of 3 shows as (3).
		times.setText("(" + item.times + ")");
		userName.setText(item.userName);

		return convertView;
	}

}
