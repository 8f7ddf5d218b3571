/*
 * Keeps the rows of a list adapter as a plain List that any subclass can fill through setListData.
 * Row ids are simply positions.
 */
package com.pelvano.raiders.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the rows, and a null list counts as empty. Subclasses only
 * write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> listData;

	/** Replaces the rows and redraws. */
	public void setListData(List<T> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		// With a null list getCount is 0, so no row is ever asked for. Any position must be below
		// getCount.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are inserted or removed.
		return position;
	}
}
