/*
 * Shows a paged list of show orders with pull-to-refresh and load-more. The pagerNo field is
 * shared by every path. Scrolling to the end while idle increments it and calls shaidanList, a
 * failed page decrements it, and a refresh sets it back to 1 after clearing the list. shaidanList
 * appends each page's result to showOrders and gives the whole list to the adapter.
 */
package com.pelvano.raiders.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.ShowOrderAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.ShowOrder;
import com.pelvano.raiders.response.ShowOrderListResponse;
import com.pelvano.raiders.views.DropDownListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_sect_show)
public class SectShowActivity extends BaseActivity {
	@ViewInject(R.id.show_order_list) DropDownListView showOrderList;
	
	private ShowOrderAdapter adapter;
	private int pagerNo = 1;
	private List<ShowOrder> showOrders = new ArrayList<ShowOrder>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		adapter = new ShowOrderAdapter(this);
		showOrderList.setAdapter(adapter);
		shaidanList();
		
		showOrderList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Position just past the last visible row. It is updated on every scroll and read when
			// scrolling stops.
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the list comes to rest at its end. For example,
				// first visible 0 with 11 visible rows and 10 items gives 11 - 1 = 10, a match.
				if (lastItem - 1 == adapter.getCount()) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						pagerNo++;
						shaidanList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				// Pull-to-refresh is allowed only while the first row is at the top.
				if (firstVisibleItem == 0){
					showOrderList.isRefreshable = true;
				}else {
					showOrderList.isRefreshable = false;
				}
			}
		});
		
		showOrderList.setonRefreshListener(onRefreshListener);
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
	
	private DropDownListView.OnRefreshListener onRefreshListener = new DropDownListView.OnRefreshListener() {
		public void onRefresh() {
			// The background task waits one second, then posts what 1 to mHandler to reload from
			// page 1. onPostExecute then ends the refresh animation on the main thread.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
					return null;
				}

				protected void onPostExecute(Void result) {
					showOrderList.onRefreshComplete();
				}
			}.execute(null, null, null);
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			cancleProgress();
			switch (msg.what) {
			case 1:
				// Paging is reset and both the list and the adapter are cleared before page 1 is
				// fetched again, so refreshed rows are not appended to old ones.
				pagerNo = 1;
				showOrders.clear();
				adapter.setListData(null);
				shaidanList();
				break;
			}
		};
	};
	
	private void shaidanList(){
		// Requests the page in pagerNo, read at the time of the call, so callers set it first.
		CollectionHelper.getInstance().getGoGoodsDao().shaidanList(0, pagerNo, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					// On failure the page number steps back, so the next scroll to the end asks
					// for the same page again; page 1 is never lowered.
					if(pagerNo>1){
						pagerNo--;
					}
					break;
				case 1:
					ShowOrderListResponse response = (ShowOrderListResponse) msg.obj;
					showOrders.addAll(response.result);
					adapter.setListData(showOrders);
					break;
				}
			}
		});
	}
	
}
