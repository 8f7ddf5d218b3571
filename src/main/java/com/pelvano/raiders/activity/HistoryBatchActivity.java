/*
 * Lists past winning rounds for a goods item page by page, starting at page 1 with the goods id
 * from the intent. Stopping a scroll at the bottom bumps pagerNo and fetches the next page. Each
 * page's items are appended to one growing list that is handed to the adapter. The loading flag
 * blocks a second request while one is pending, and picking an item stores its id in preferences
 * and closes the screen.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.HistoryBatchAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.HistoryBatchVo;
import com.pelvano.raiders.response.HistoryBatchListResponse;
import com.pelvano.raiders.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期获奖
 * 
 *
 */
@ContentView(R.layout.ac_history_batch)
public class HistoryBatchActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.history_batch_list)
	ListView historyBatchList;

	private HistoryBatchAdapter adapter;
	private long goodsId;
	/**
	 * Accumulates items from every loaded page; the same list instance is passed to the adapter
	 * after each page.
	 */
	private List<HistoryBatchVo> historyBatchVos = new ArrayList<HistoryBatchVo>();
	/**
	 * Page numbers start at 1; the scroll listener raises this before each request, and an empty
	 * page lowers it again.
	 */
	private int pagerNo = 1;
	/** A page request is on its way; bottom scrolls wait for it. */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("往期获奖");
		goodsId = getIntent().getLongExtra("goodsId", 0);
		adapter = new HistoryBatchAdapter(this);
		historyBatchList.setAdapter(adapter);
		findHistoryBatchList();
		
		// lastItem is updated on every scroll, and the state change to idle decides whether to
		// load more.
		historyBatchList.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastItem;	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// All three conditions must hold: no request pending, the last visible position
				// equals the item count, and scrolling has stopped. Without the loading check,
				// repeated bottom stops would request the same page twice.
				if (!loading && lastItem == adapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pagerNo++;
					findHistoryBatchList();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible index. For example, first 12 with 8 visible gives 20,
				// which equals an adapter count of 20 at the bottom.
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.back)
	void back(View v) {
		finish();
	}
	
	/**
	 * 往期获奖
	 */
	private void findHistoryBatchList() {
		// Set before the request and cleared in the handler on any reply code, so a failed request
		// does not block later scrolls.
		loading = true;
		CollectionHelper.getInstance().getGoGoodsDao()
			.findHistoryBatchList(goodsId, pagerNo, new CallBackHandler(this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					loading = false;
					switch (msg.what) {
						case 1:
							HistoryBatchListResponse response = (HistoryBatchListResponse) msg.obj;
							if (response.result.size() > 0) {
								historyBatchVos.addAll(response.result);
								adapter.setListData(historyBatchVos);
							} else {
								// An empty page undoes the increment, so the next bottom scroll
								// asks for the same page again. For example, page 3 empty goes
								// back to 2, and the next scroll asks for 3 again. The guard keeps
								// the number at least 1.
								if(pagerNo > 1) {
									pagerNo = pagerNo - 1;
								}
							}
							break;
					}
				}
		});
	}
	
	/**
	 * Stores the chosen round's id under "batchId" through PreferenceUtil and finishes without
	 * setting an activity result, so the choice is passed only through preferences.
	 */
	public void gotoDetail(HistoryBatchVo item) {
		PreferenceUtil.saveLongValue(context, "batchId", item.id);
		finish();
	}
	
}
