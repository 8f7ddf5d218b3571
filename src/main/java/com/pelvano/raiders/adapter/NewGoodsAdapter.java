/*
 * Feeds GoGoods rows to a GridView and loads their images itself. getView only reads bitmaps
 * already in memory and otherwise shows R.drawable.ic_empty. The scroll listener starts
 * DownloadBitmapAsyncTask instances for the visible range when scrolling stops, and cancels them
 * when it resumes. Each finished task caches its bitmap and sets it on the ImageView tagged with
 * its URL. Bitmaps evicted from the LruCache move into a soft-reference map. Stopping within six
 * rows of the end with canLoad set increments pagerNo and calls NewGoodsActivity.goGoodsList.
 */
package com.pelvano.raiders.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.NewGoodsActivity;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.utils.BitmapDown;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class NewGoodsAdapter extends BaseAdapter {

	/**
	 * Set by onScroll and read by loadBitmaps when scrolling becomes idle. mVisibleItemCount may
	 * include six extra rows for prefetch.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private NewGoodsActivity context;
	private List<GoGoods> listData;
	private LruCache<String, Bitmap> mLruCache;
	private LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;
	/**
	 * Holds tasks started by loadBitmaps. onPostExecute removes a finished task, and
	 * cancelAllTasks cancels and drops the rest.
	 */
	private HashSet<DownloadBitmapAsyncTask> mDownloadBitmapAsyncTaskHashSet;
	private GridView mGridView;
	
	/**
	 * When true, the next onScroll that reports visible items loads their bitmaps and clears the
	 * flag. reset and the page request set it again, so images for a new page load without waiting
	 * for a scroll stop.
	 */
	private boolean isFirstEnterThisActivity = true;

	/**
	 * Page last requested from the activity. It starts at 1 and is incremented before each
	 * goGoodsList call; downPageNo steps it back by one.
	 */
	public int pagerNo = 1;

	private boolean canLoad = true;

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	public void downPageNo() {
		this.pagerNo--;
	}

	public void reset() {
		pagerNo = 1;
		isFirstEnterThisActivity = true;
	}

	public void setListData(List<GoGoods> listData) {
		this.listData = listData;
		this.notifyDataSetChanged();
	}

	public NewGoodsAdapter(NewGoodsActivity context, GridView mGridView) {
		this.context = context;
		this.mGridView = mGridView;
		this.mGridView.setOnScrollListener(new ScrollListenerImpl());
		this.mDownloadBitmapAsyncTaskHashSet = new HashSet<DownloadBitmapAsyncTask>();
		// The LruCache limit is a quarter of the heap limit in bytes, the same unit sizeOf
		// returns. For example, a 64 MB heap allows 16 MB of bitmaps.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 4;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A bitmap costs its row bytes times its height. For example, 400 row bytes and
				// 300 rows count as 120,000.
				return value == null ? 0 : value.getRowBytes()
						* value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Also runs on a download's thread, so the soft cache is touched under the adapter's
				// lock; after clearCache there is no soft cache.
				synchronized (NewGoodsAdapter.this) {
					if (oldValue != null && mSoftCache != null) {
						mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
					}
				}
			}
		};
		// With access order, reading an entry moves it to the end, so the eldest entry is the
		// least recently read one. The removal check fires once an insert takes the size past
		// INITIAL_CAPACITY (10).
		mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				5, LOAD_FACTOR, ACCESS_ORDER) {
			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				if (size() > INITIAL_CAPACITY) {
					mSoftCache.put(eldest.getKey(), eldest.getValue());
					return true;
				}
				return false;
			}
		};

		// Field initializers, including mPurgeHandler and mClearCache declared further down, run
		// before this constructor body, so the handler already exists here. This is the only call,
		// so the purge runs once, six seconds after construction.
		resetPurgeTimer();
	}

	@Override
	public int getCount() {
		return (listData == null ? 0 : listData.size());
	}

	@Override
	public GoGoods getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listData.get(position).id;
	}
	
	private class Holder{
		ImageView goodsImage;
		TextView goodsName;
		ProgressBar pbProgressbar;
		TextView jindu;
		TextView buyNow;
		TextView zongRenCi;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_go_goods,null);
			
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
			ViewGroup.LayoutParams para = holder.goodsImage.getLayoutParams();
			para.height = BaseActivity.W/2;
			para.width = BaseActivity.W/2;
			holder.goodsImage.setLayoutParams(para);
			
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.pbProgressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
			holder.jindu = (TextView) convertView.findViewById(R.id.jindu);
			holder.buyNow = (TextView) convertView.findViewById(R.id.buy_now);
			holder.zongRenCi = (TextView) convertView.findViewById(R.id.zong_ren_ci);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag(); 
		}
		
		final GoGoods item = getItem(position);
		
		String imageUrl = item.goodsImage.replace("YM0000",BaseActivity.changeSize);
		// The URL tag links this ImageView to its download: loadBitmaps and onPostExecute find the
		// view with findViewWithTag. A recycled view retagged for another URL is therefore not
		// given the old image. The URL must be built the same way as in loadBitmaps or the lookup
		// misses.
		holder.goodsImage.setTag(imageUrl);
		setImageForImageView(imageUrl, holder.goodsImage);
		holder.goodsName.setText("(第"+item.qishu+"期)"+item.goodsName);
		
		holder.zongRenCi.setText(item.zongcishu+"");//总人次:0
		holder.pbProgressbar .setMax(item.zongcishu);
		holder.pbProgressbar.setProgress(item.yicanyucishu);
		double percentage = Double.valueOf(item.yicanyucishu + "") / Double.valueOf(item.zongcishu + "") * 100;
		holder.jindu.setText(((int) percentage)+"%");
		
		holder.buyNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoGoodsDB db = GoGoodsDB.getInstance(context);
				db.saveGoGoods(item);
				context.sendBroadcast(new Intent("updateBottom"));
			}
		});
		
		return convertView;
	}

	/**
	 * Only memory is consulted here. A missed image stays on the placeholder until loadBitmaps
	 * fetches it.
	 */
	private synchronized void setImageForImageView(String imageUrl, ImageView imageView) {
		Bitmap bitmap = BitmapDown.getBitmapFromMem(imageUrl, mLruCache,mSoftCache);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ic_empty);
		}
	}

	private class ScrollListenerImpl implements AbsListView.OnScrollListener {

		private int lastItem;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			lastItem = firstVisibleItem + visibleItemCount;
			mVisibleItemCount = visibleItemCount;
			// Prefetch grows the load range by six when more than six rows follow the visible
			// ones. For example, first 10, visible 6 and 30 items load positions 10 to 21; with 20
			// items the range stays 10 to 15.
			if (listData != null && listData.size() > firstVisibleItem
					+ visibleItemCount + 6) {
				mVisibleItemCount = visibleItemCount + 6;
			}
			if (isFirstEnterThisActivity && visibleItemCount > 0) {
				loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
				isFirstEnterThisActivity = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// Near the end, for example 20 items with lastItem 16 (16 >= 14), the next page is
				// requested instead of loading bitmaps, and the flag makes the following onScroll
				// load them. Any scroll movement cancels pending downloads, so only the range
				// where scrolling stops is fetched.
				if (lastItem >= listData.size() - 6 && canLoad) {
					pagerNo++;
					context.goGoodsList(pagerNo);
					isFirstEnterThisActivity = true;
				} else {
					loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
				}
			} else {
				cancelAllTasks();
			}
		}

	}

	/**
	 * A memory hit is set straight onto the tagged view. A miss starts a new download task that is
	 * tracked in the set.
	 */
	private synchronized void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		try {
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount; i++) {
				String imageUrl = getItem(i).goodsImage;
				imageUrl = imageUrl.replace("YM0000", BaseActivity.changeSize);
				Bitmap bitmap = BitmapDown.getBitmapFromMem(imageUrl, mLruCache, mSoftCache);
				if (bitmap == null) {
					DownloadBitmapAsyncTask downloadBitmapAsyncTask = new DownloadBitmapAsyncTask();
					mDownloadBitmapAsyncTaskHashSet.add(downloadBitmapAsyncTask);
					downloadBitmapAsyncTask.execute(imageUrl);
				} else {
					ImageView imageView = (ImageView) mGridView.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			// This catches failures such as a position past the end of the list, which stops the
			// loop partway through the range.
			e.printStackTrace();
		}
	}

	public void cancelAllTasks() {
		if (mDownloadBitmapAsyncTaskHashSet != null) {
			for (DownloadBitmapAsyncTask task : mDownloadBitmapAsyncTaskHashSet) {
				// cancel(false) does not interrupt a running download, so that task still caches
				// its bitmap. A cancelled AsyncTask receives onCancelled instead of onPostExecute,
				// so the set is cleared here rather than task by task.
				task.cancel(false);
			}
			mDownloadBitmapAsyncTaskHashSet.clear();
		}
	}
	
	class DownloadBitmapAsyncTask extends AsyncTask<String, Void, Bitmap>{

		private String imageUrl;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// This runs off the main thread, which is why entryRemoved guards the soft cache with
			// the adapter's lock.
			imageUrl = params[0];
			Bitmap bitmap = BitmapDown.downloadBitmap(params[0]);
			if (bitmap != null) {
				BitmapDown.addBitmapToCache(mLruCache, params[0], bitmap);
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// This runs on the main thread. A null result, or no view still tagged with this URL,
			// leaves the grid unchanged.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(imageUrl);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			mDownloadBitmapAsyncTaskHashSet.remove(this);
		}
		
	}

	public synchronized void clearCache() {
		// trimToSize(-1) evicts every entry, and entryRemoved copies each into the soft cache just
		// before that cache is cleared and nulled. The pending purge is removed so it cannot run
		// afterwards.
		mLruCache.trimToSize(-1);
		mSoftCache.clear();
		mSoftCache = null;
		mPurgeHandler.removeCallbacks(mClearCache);
	}

	public synchronized void clearTempCache() {
		// size() is in sizeOf units, so this evicts least recently used bitmaps until the total
		// falls by at least 6 bytes, usually one bitmap. Those bitmaps move to the soft cache,
		// which is then emptied.
		mLruCache.trimToSize(mLruCache.size() - 6);
		if (mSoftCache != null) {
			mSoftCache.clear();
		}
	}

	private Runnable mClearCache = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	private static final float LOAD_FACTOR = 0.75f;
	private static final int INITIAL_CAPACITY = 10;
	private static final boolean ACCESS_ORDER = true;

	private void resetPurgeTimer() {
		mPurgeHandler.removeCallbacks(mClearCache);
		mPurgeHandler.postDelayed(mClearCache, 6000);
	}

	private Handler mPurgeHandler = new Handler();

	private void clear() {
		clearTempCache();
	}

}
