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
import com.pelvano.raiders.activity.SectProductActivity;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.utils.BitmapDown;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for goods. Images come from a two-level memory cache (LRU, then soft references)
 * and are downloaded only while the grid is idle. The adapter also drives paging through pagerNo.
 */
public class GoShopAdapter extends BaseAdapter {
    private SectProductActivity context;
    private List<GoGoods> listData;
    private GridView mGridView;
    private HashSet<DownloadBitmapAsyncTask> mDownloadBitmapAsyncTaskHashSet;
    private LruCache<String, Bitmap> mLruCache;
    private LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;
    private static final float LOAD_FACTOR = 0.75f;
    private static final int INITIAL_CAPACITY = 10;
    private final boolean ACCESS_ORDER = true;
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private boolean isFirstEnterThisActivity = true;
    public int pagerNo = 1;
    private boolean canLoad = true;

    public GoShopAdapter(SectProductActivity context, GridView gridView) {
        this.context = context;
        this.mGridView = gridView;
        gridView.setOnScrollListener(new ScrollListenerImpl());
        mDownloadBitmapAsyncTaskHashSet = new HashSet<DownloadBitmapAsyncTask>();
        // maxMemory is in bytes, so the cache budget is a quarter of the heap: a 128 MB heap gives
        // a 32 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 4;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in bytes to match the byte budget. A 360x360 ARGB_8888 bitmap counts
                // 1440 * 360 = 518400.
                return value == null ? 0 : value.getRowBytes() * value.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // mSoftCache is assigned only after this cache is built. That works because this
                // runs only later, on eviction or removal, including trimToSize. It also runs on a
                // download's thread, so the soft cache is touched under the adapter's lock; after
                // clearCache there is no soft cache.
                synchronized (GoShopAdapter.this) {
                    if (oldValue != null && mSoftCache != null) {
                        // Bitmaps leaving the LRU cache move to the soft cache
                        mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
                }
            }

        };

        // Access order makes the eldest entry the least recently read one. removeEldestEntry is
        // checked after every put.
        mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(5, LOAD_FACTOR, ACCESS_ORDER) {
            private static final long serialVersionUID = 7237325113220820312L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                // The soft cache is trimmed once it holds more than INITIAL_CAPACITY (10) entries.
                if (size() > INITIAL_CAPACITY) {
                    mSoftCache.put(eldest.getKey(), eldest.getValue());
                    return true;
                } else
                    return false;
            }
        };

        // Field initializers run before this constructor body, so mPurgeHandler and mClearCache
        // already exist here. Handler() binds to the constructing thread's Looper, so the adapter
        // must be built on a thread that has one.
        resetPurgeTimer();
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    /**
     * Undoes one increment of pagerNo made when the next page was requested.
     */
    public void downPageNo() {
        pagerNo--;
    }

    /**
     * Back to page 1. The next onScroll with visible items loads images again.
     */
    public void reset() {
        pagerNo = 1;
        isFirstEnterThisActivity = true;
    }

    /**
     * Replaces the shown goods and refreshes the grid.
     *
     * @param listData
     */
    public void setListData(List<GoGoods> listData) {
        this.listData = listData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public GoGoods getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listData.get(position).id;
    }

    private class Holder {
        ImageView goodsImage;
        TextView goodsName;
        ProgressBar pbProgressbar;
        TextView jindu;
        TextView buyNow;
        TextView zongRenCi;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_go_goods, null);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
            // Square image, half the screen width
            ViewGroup.LayoutParams para= holder.goodsImage.getLayoutParams();
            para.height = BaseActivity.W/2;
            para.width = BaseActivity.W/2;
            holder.goodsImage.setLayoutParams(para);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.pbProgressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            holder.jindu = (TextView) convertView.findViewById(R.id.jindu);
            holder.buyNow = (TextView) convertView.findViewById(R.id.buy_now);
            holder.zongRenCi = (TextView) convertView.findViewById(R.id.zong_ren_ci);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        final GoGoods item = this.getItem(position);
        String picUrl = item.goodsImage.replace("YM0000", BaseActivity.changeSize);
        // The tag must be the same rewritten URL that loadBitmaps and the download task use, since
        // they find this view with findViewWithTag.
        holder.goodsImage.setTag(picUrl);
        // Only shows what is already in memory. Downloads start from the scroll listener, not
        // here.
        setImageForImageView(picUrl, holder.goodsImage);
        holder.goodsName.setText("(\u7b2c" + item.qishu + "\u671f)" + item.goodsName);
        holder.zongRenCi.setText(item.zongcishu + "");
        holder.pbProgressbar.setMax(item.zongcishu);
        holder.pbProgressbar.setProgress(item.yicanyucishu);
        // Whole-percent progress, truncated: 37 of 120 gives 30%.
        holder.jindu.setText((int) ((Double.valueOf(item.yicanyucishu + "") / Double.valueOf(item.zongcishu + "")) * 100) + "%");
        holder.buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoGoodsDB.getInstance(context).saveGoGoods(item);
                context.sendBroadcast(new Intent("updateBottom"));
            }
        });
        return convertView;
    }

    private synchronized void setImageForImageView(String picUrl, ImageView goodsImage) {
        Bitmap bitmap = BitmapDown.getBitmapFromMem(picUrl, mLruCache, mSoftCache);
        if (bitmap != null)
            goodsImage.setImageBitmap(bitmap);
        else
            goodsImage.setImageResource(R.drawable.ic_empty);
    }

    /**
     * Shows cached bitmaps for the given items and starts downloads for the rest.
     *
     * @param first The index of the first visible item
     * @param count The number of visible item
     */
    private synchronized void loadBitmaps(int first, int count) {
        // Any exception, including an index past the end of listData, ends this pass early and is
        // only printed.
        try {
            for (int i = first; i < first + count; i++) {
                String picUrl = this.getItem(i).goodsImage;
                picUrl = picUrl.replace("YM0000", BaseActivity.changeSize);
                Bitmap bitmap = BitmapDown.getBitmapFromMem(picUrl, mLruCache, mSoftCache);
                if (bitmap == null) {
                    DownloadBitmapAsyncTask downloadBitmapAsyncTask = new DownloadBitmapAsyncTask();
                    // Tracked so cancelAllTasks can reach it. It is removed again in
                    // onPostExecute, or by cancelAllTasks.
                    mDownloadBitmapAsyncTaskHashSet.add(downloadBitmapAsyncTask);
                    downloadBitmapAsyncTask.execute(picUrl);
                } else {
                    // Applied directly, since getView may have shown the placeholder before this
                    // bitmap reached memory.
                    ImageView imageView = (ImageView) mGridView.findViewWithTag(picUrl);
                    if (imageView != null && bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels all running image downloads.
     */
    public void cancelAllTasks() {
        if (mDownloadBitmapAsyncTaskHashSet != null) {
            // cancel(false) does not interrupt a running download. The download still finishes and
            // caches its bitmap, but onPostExecute is not called for a cancelled task, so the set
            // lets go of it here.
            for (DownloadBitmapAsyncTask task : mDownloadBitmapAsyncTaskHashSet)
                task.cancel(false);
            mDownloadBitmapAsyncTaskHashSet.clear();
        }
    }

    /**
     * Loads images when scrolling stops, and requests the next page near the end of the list.
     */
    private class ScrollListenerImpl implements AbsListView.OnScrollListener {
        private int lastItem;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mFirstVisibleItem = firstVisibleItem;
            // lastItem is one past the last visible position.
            lastItem = firstVisibleItem + visibleItemCount;
            // The 6 extra items are added only when the list holds more than 6 beyond the visible
            // ones. For example, first 0 with 4 visible and 20 items gives a count of 10; with 8
            // items it stays 4.
            mVisibleItemCount = visibleItemCount;
            // Also preload up to 6 items beyond the visible ones
            if (listData != null && listData.size() > firstVisibleItem + visibleItemCount + 6)
                mVisibleItemCount = visibleItemCount + 6;

            // No idle state arrives before the user first scrolls, so the first onScroll with
            // visible items loads images once. The flag is set again by reset and after each page
            // request.
            if (isFirstEnterThisActivity && visibleItemCount > 0) {
                loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
                isFirstEnterThisActivity = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any non-idle state cancels downloads, so only the rows the grid stops on are
            // fetched.
            if (scrollState == SCROLL_STATE_IDLE) {
                // Within 6 items of the end, and while canLoad, the next page is requested instead
                // of loading images. Images then load on the next onScroll.
                if (lastItem >= listData.size() - 6 && canLoad) {
                    pagerNo++;
                    context.goGoodsList(pagerNo);
                    isFirstEnterThisActivity = true;
                } else
                    loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
            } else
                cancelAllTasks();
        }
    }

    /**
     * Downloads one image, caches it and shows it in the view tagged with its URL.
     */
    class DownloadBitmapAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String mImageUrl;

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept for onPostExecute. AsyncTask makes fields written in doInBackground visible
            // there.
            mImageUrl = params[0];
            Bitmap bitmap = BitmapDown.downloadBitmap(params[0]);
            if (bitmap != null) {
                // Cached from the background thread; LruCache methods are synchronized.
                BitmapDown.addBitmapToCache(mLruCache, params[0], bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Look the ImageView up by tag, since recycled views may now show another item
            ImageView imageView = (ImageView) mGridView.findViewWithTag(mImageUrl);
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            // Removed whether or not a bitmap came back. A null bitmap leaves the placeholder in
            // place.
            mDownloadBitmapAsyncTaskHashSet.remove(this);
        }

    }

    /**
     * Empties both caches and stops the purge timer.
     */
    public synchronized void clearCache() {
        // Trimming to -1 evicts every entry, and each one passes through entryRemoved into the
        // soft cache. The soft cache must therefore be cleared after this line.
        mLruCache.trimToSize(-1);
        mSoftCache.clear();
        mSoftCache = null;
        // Stops a pending purge, which would otherwise run clearTempCache after the caches are
        // emptied.
        mPurgeHandler.removeCallbacks(mClearCache);
    }

    /**
     * Shrinks the LRU cache by 6 and empties the soft cache.
     */
    public synchronized void clearTempCache() {
        // size() counts bytes here, so this evicts least recently used bitmaps until at least 6
        // bytes are freed, normally one bitmap. entryRemoved moves it into the soft cache, which
        // is cleared below.
        mLruCache.trimToSize(mLruCache.size() - 6);
        if (mSoftCache != null)
            mSoftCache.clear();
    }

    private Handler mPurgeHandler = new Handler();

    /**
     * Schedules clearing of the temporary cache after 6 seconds.
     */
    private void resetPurgeTimer() {
        mPurgeHandler.removeCallbacks(mClearCache);
        // The purge runs once, 6000 ms after the last reset.
        mPurgeHandler.postDelayed(mClearCache, 6000);
    }

    private Runnable mClearCache = new Runnable() {
        public void run() {
            clear();
        }
    };

    private void clear() {
        clearTempCache();
    }
}
