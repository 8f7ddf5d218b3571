/*
 * Lists saved delivery addresses inside WinOrderDetailsActivity. The default address is marked as
 * selected, and every edit tap is routed back to that activity.
 */
package com.pelvano.raiders.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.WinOrderDetailsActivity;
import com.pelvano.raiders.model.UserAddr;
import com.pelvano.raiders.utils.ViewHolder;

public class UserAddrAdapter extends BaseListAdapter<UserAddr> {

	private WinOrderDetailsActivity context;

	public UserAddrAdapter(WinOrderDetailsActivity context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_addr, null);
		}
		ImageView addrSelected = ViewHolder.get(convertView, R.id.addr_selected);
		TextView userName = ViewHolder.get(convertView, R.id.user_name);
		TextView userPhone = ViewHolder.get(convertView, R.id.user_phone);
		TextView userAddress = ViewHolder.get(convertView, R.id.user_address);
		ImageView addrEdit = ViewHolder.get(convertView, R.id.addr_edit);
		
		final UserAddr item = getItem(position);
		
		// Cleared first because a recycled row may still be selected from an earlier address; only
		// isDefault 1 selects it again.
		addrSelected.setSelected(false);
		if(item.isDefault == 1){
			addrSelected.setSelected(true);
		}
		userName.setText(item.name);
		userPhone.setText(item.phone);
		userAddress.setText(item.address);
		addrEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit icon in every row makes the same gotoAddr call, with no address or
				// position passed.
				context.gotoAddr();
			}
		});
		return convertView;
	}

}
