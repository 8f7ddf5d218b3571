/*
 * Shows a grid of image paths as square thumbnails and tracks in the public indexList which grid
 * positions the user has toggled as selected. Images are loaded only for visible cells: onScroll
 * records the visible range, and the first scroll after setListData that reports visible cells
 * triggers a load. Later loads happen when scrolling stops and on each getView call. Cells are
 * found for loading by their position tag, so a thumbnail must be tagged before a load can reach
 * it.
 */
package com.pelvano.raiders.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.AlbumActivity;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private AlbumActivity context;
	private List<String> listData;
	private GridView mGridView;
	private BitmapDisplayConfig displayConfig;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * setListData resets this to true, so the first onScroll that reports visible cells for new
	 * data loads their images once.
	 */
	private boolean isFirstEnter = true;

	/**
	 * Holds positions, not paths, of selected cells. A position is added when its mark turns
	 * visible and removed when the mark is hidden again.
	 */
	public List<Integer> indexList = new ArrayList<Integer>();

	public AlbumAdapter(AlbumActivity context, GridView gridview) {
		this.context = context;
		this.mGridView = gridview;
		this.mGridView.setOnScrollListener(this);
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(new BitmapDrawable(BitmapFactory
				.decodeResource(context.getResources(), R.drawable.ic_empty)));
	}

	public void setListData(List<String> listData) {
		this.listData = listData;
		isFirstEnter = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public String getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_shop_images, null);
		final ImageView logo = ViewHolder.get(view, R.id.shop_images_logo);
		final ImageView select = ViewHolder.get(view, R.id.shop_images_select);
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// The side length is BaseActivity.W times the factor, truncated by the int cast; for W =
		// 1000 it is 226.
		para.height = (int) (BaseActivity.W * 0.22685185f);
		para.width = (int) (BaseActivity.W * 0.22685185f);
		logo.setLayoutParams(para);
		// loadBitmaps matches this Integer tag with findViewWithTag, and the click handler reads
		// it back to learn its position.
		logo.setTag(position);
		select.setVisibility(View.GONE);
		// The mark starts hidden and is shown only for positions stored in indexList, so a
		// selection is redrawn on every bind.
		if (indexList.contains(position)) {
			select.setVisibility(View.VISIBLE);
		}
		loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int clickedPosition = (Integer) logo.getTag();
				// A visible mark means the cell was selected, so this click deselects it.
				if (select.getVisibility() != View.GONE) {
					select.setVisibility(View.GONE);
					for (Iterator iterator = indexList.iterator(); iterator
							.hasNext();) {
						int item = (Integer) iterator.next();
						if (item == clickedPosition) {
							iterator.remove();
							break;
						}
					}
				} else {
					select.setVisibility(View.VISIBLE);
					indexList.add(clickedPosition);
				}
			}
		});
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits for scrolling to stop, so cells that only scroll past are not fetched.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记录下当前第一个可见item和可见item个数
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		if (isFirstEnter && visibleItemCount > 0) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		try {
			// Loads positions from firstVisibleItem through firstVisibleItem + visibleItemCount -
			// 1; with 3 and 6 that is positions 3 through 8.
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount; i++) {
				RaidersApp.bitmapUtils.display(
						((ImageView) mGridView.findViewWithTag(i)),
						getItem(i), displayConfig);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
