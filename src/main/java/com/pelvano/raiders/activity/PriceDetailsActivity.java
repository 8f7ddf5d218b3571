/*
 * Shows the account's income and expense records as a paged list. Page 1 loads on create, and the
 * next page loads whenever the list comes to rest at its last row. Each page is fetched by
 * shopMoney through the manager DAO, and its rows are appended to pruseBeans, which is then passed
 * whole to the adapter.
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
import com.pelvano.raiders.adapter.PriceDetailsAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.PruseBean;
import com.pelvano.raiders.response.MoneyListResponse;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_price_details)
public class PriceDetailsActivity extends BaseActivity {
	/**标题*/
	@ViewInject(R.id.header_title)
	TextView title;
	
	/**收支明细列表*/
	@ViewInject(R.id.price_details_list)
	ListView priceList;
	private PriceDetailsAdapter adapter;
	/**
	 * The page to request next; it starts at 1 and is stepped back when a later page comes back
	 * empty.
	 */
	private int pageNo = 1;
	private List<PruseBean> pruseBeans = new ArrayList<PruseBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("收支明细");
		
		adapter = new PriceDetailsAdapter(context);
		priceList.setAdapter(adapter);
		
		priceList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// The index just past the last visible row, kept current by onScroll so
			// onScrollStateChanged can test it.
			int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 20 rows in the adapter and rows 12 to 19 on screen, lastItem is 12 + 8 =
				// 20, so coming to rest there requests the next page.
				if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pageNo++;
					shopMoney();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		
		shopMoney();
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
	
	@OnClick(R.id.header_back)
	void back(View v) {
		finish();
	}
	
	private void shopMoney() {
		startProgress(this);
		CollectionHelper.getInstance().getManagerDao().userMoneyList(userId, sessionId, pageNo, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is dismissed for every reply before the result code is
				// checked, so a failed page never leaves it showing.
				cancleProgress();

				switch (msg.what) {
				case 1:
					MoneyListResponse response = (MoneyListResponse)msg.obj;
					if(response.result.size() > 0) {
						pruseBeans.addAll(response.result);
						adapter.setListData(pruseBeans);
					} else {
						// Undoing the increment makes the next scroll to the bottom ask for the
						// same page again; the page number never drops below 1.
						if(pageNo > 1)
							pageNo--;
					}
					break;
				}
			}
		});
	}
}
