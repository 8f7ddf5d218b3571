/*
 * Shows the user's own show-order posts in a paged pull-to-refresh list. onCreate loads page 1
 * through shaidanList, which appends each page to showOrders and hands that list to the adapter. A
 * bottom scroll asks for the next page. Pulling down, which is allowed only while the first row is
 * visible, starts an AsyncTask that waits one second and sends message 1 to mHandler. mHandler
 * then resets paging and reloads page 1, and onPostExecute closes the refresh header.
 */
package com.pelvano.raiders.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

@ContentView(R.layout.ac_mine_show)
public class MineShowActivity extends BaseActivity {
	
	@ViewInject(R.id.header_title)
	TextView title;
	
	@ViewInject(R.id.show_order_list)
	DropDownListView showOrderList;

	private ShowOrderAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("晒单记录");
		adapter = new ShowOrderAdapter(this);
		showOrderList.setAdapter(adapter);
		shaidanList();
		showOrderList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// The next page loads when lastItem is one more than the adapter count and
				// scrolling has stopped. For example, with 10 records loaded, the load happens
				// once lastItem reaches 11 and the list comes to rest.
				if(lastItem-1==adapter.getCount()&&scrollState==SCROLL_STATE_IDLE){
					pagerNo++;
					shaidanList();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem+visibleItemCount;
				// The pull-to-refresh gesture is enabled only while row 0 is visible, so a
				// downward pull in mid-list does not reload.
				if(firstVisibleItem==0)showOrderList.isRefreshable = true;
				else showOrderList.isRefreshable = false;
			}
		});
		
		showOrderList.setonRefreshListener(onRefreshListener);
	}
	 
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.header_ll_back)
	void back(View view){
		finish();
	}
	
	/**
	 * One-based page number. The scroll listener advances it, and a -1 failure or an empty page
	 * steps it back.
	 */
	private int pagerNo = 1;
	private List<ShowOrder> showOrders= new ArrayList<ShowOrder>();
	
	private void shaidanList(){
		CollectionHelper.getInstance().getUserAppDao().myShaiDan(userId, sessionId, pagerNo, new CallBackHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case -1:
							// A failed request steps the page back so the same page is retried on
							// the next bottom scroll. Codes other than -1 and 1 change nothing.
							if(pagerNo>1)pagerNo--;
							break;
						case 1:
							ShowOrderListResponse listResponse = (ShowOrderListResponse) msg.obj;
							// Pages are appended in the order they arrive, and the adapter is
							// handed the same accumulated list each time.
							showOrders.addAll(listResponse.result);
							adapter.setListData(showOrders);
							// An empty page steps back too, so the next bottom scroll asks for it again.
							if(listResponse.result.size()==0&&pagerNo>1)pagerNo--;
							break;
						}
					}
					});
		
	}
	
	private DropDownListView.OnRefreshListener onRefreshListener = new DropDownListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// 短暂等待后刷新列表，界面上的更新放在onPostExecute里面
					try {
						// The one-second wait runs in doInBackground, off the main thread, so the
						// refresh header stays responsive.
						Thread.sleep(1 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The reload runs on the thread that created mHandler. That is the activity's
					// main thread, because the field is set when the activity is built.
					mHandler.sendEmptyMessage(1);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					showOrderList.onRefreshComplete();
				}
			}.execute(null, null, null);
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancleProgress();
			switch (msg.what) {
			case 1:
				// Performs the same reset as a fresh start (page 1, cleared list and adapter)
				// before fetching again.
				pagerNo = 1;
				showOrders.clear();
				adapter.setListData(null);
				shaidanList();
				break;
			}
		}
	};
}
