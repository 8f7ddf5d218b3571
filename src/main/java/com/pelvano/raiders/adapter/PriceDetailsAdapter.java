/*
 * Lists money records. Each row shows the way text, a signed two-decimal amount, a shortened time
 * and a status label, all chosen by the record's type and succss codes. Type 0 rows read as
 * top-ups, shown in dark grey with a plus sign; any other type reads as spending, shown in red
 * with a minus sign.
 */
package com.pelvano.raiders.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.model.PruseBean;
import com.pelvano.raiders.utils.ViewHolder;

public class PriceDetailsAdapter extends BaseListAdapter<PruseBean> {

	private Context context;

	public PriceDetailsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_price_details, null);
		}
		TextView type = ViewHolder.get(convertView, R.id.price_details_type);
		TextView value = ViewHolder.get(convertView, R.id.price_details_value);
		TextView date = ViewHolder.get(convertView, R.id.price_details_date);
		TextView state = ViewHolder.get(convertView, R.id.price_details_state);

		PruseBean item = getItem(position);

		type.setText(item.way);
		if (item.type == 0) {
			// %.2f rounds to two places in the default locale, so a money of 12.5 shows as +12.50.
			value.setText("+" + String.format("%.2f", Double.valueOf(item.money)));
			value.setTextColor(Color.rgb(51, 51, 51));
		} else {
			value.setText("-" + String.format("%.2f", Double.valueOf(item.money)));
			value.setTextColor(Color.rgb(254, 68, 68));
		}
		// Keeps the first 16 characters; a shorter dateTime throws
		// StringIndexOutOfBoundsException.
		date.setText(item.dateTime.substring(0, 16));

		if (item.type == 0) {
			// succss 0 picks the in-progress label; any other value picks the completed label, in
			// the top-up or spending wording that matches type.
			if (item.succss == 0) {
				state.setText("充值处理中");
			} else {
				state.setText("充值完成");
			}
		} else {
			if (item.succss == 0) {
				state.setText("消费处理中");
			} else {
				state.setText("消费完成");
			}
		}

		return convertView;
	}

}
