/*
 * Binds each UserAddr from the inherited list to a recycled address cell showing name, phone, zip
 * code and address, with a marker selected when the address is the default. The icon clicks are
 * not handled here: marking the default and deleting go back to the owning UpdateAddrActivity
 * through setDeAddr and deleteAddr, and editing starts EditAddrActivity with the address as an
 * extra.
 */
package com.pelvano.raiders.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.EditAddrActivity;
import com.pelvano.raiders.activity.UpdateAddrActivity;
import com.pelvano.raiders.model.UserAddr;

public class AddrAdapter extends BaseListAdapter<UserAddr> {

	private UpdateAddrActivity context;

	public AddrAdapter(UpdateAddrActivity context) {
		this.context = context;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled view is given, and its child views are kept in
		// a Holder tag so later reuse skips findViewById.
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_addr_cell, null);
			holder.addrName = (TextView) convertView.findViewById(R.id.addr_name);
			holder.addrPhone = (TextView) convertView.findViewById(R.id.addr_phone);
			holder.addrCode = (TextView) convertView.findViewById(R.id.addr_code);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.select = (ImageView) convertView.findViewById(R.id.addr_select);
			holder.edit = (ImageView) convertView.findViewById(R.id.addr_edit);
			holder.delete = (ImageView) convertView.findViewById(R.id.addr_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final UserAddr item = getItem(position);
		holder.addrName.setText(item.name);  
		holder.addrPhone.setText(item.phone);
		holder.addrCode.setText(item.zipCode);
		holder.addr.setText(item.address);
		// Any nonzero isDefault counts as default. Both branches set the state because a recycled
		// cell keeps the previous row's selection.
		if(item.isDefault == 0){
			holder.select.setSelected(false);
		}else{
			holder.select.setSelected(true);
		}
		// Listeners are replaced on every bind, so each one captures the current row's item and
		// not the item the recycled cell showed before.
		holder.select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.setDeAddr(item);
			}
		});
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i  = new Intent(context,EditAddrActivity.class);
				// Passing the object through putExtra requires UserAddr to be Serializable or
				// Parcelable.
				i.putExtra("userAddr", item);
				context.startActivity(i);  
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.deleteAddr(item);
			}
		});
		return convertView;
	}
	private class Holder {
		TextView addrName,addrPhone,addrCode,addr;
		ImageView select,edit,delete;
	}
	
}
