/*
 * Lists the user's winning records under four status tabs and shows a count for each tab. A tab
 * tap, or the first-tab call from onCreate, sets status to 2, 3, 4 or 5, resets paging and calls
 * findWinRecordCount. Only when that count request succeeds does it fill the four counters and
 * chain into findWinRecord for page 1. Later pages come from the bottom-of-list scroll listener
 * and are appended to winGoOrders. Tapping a row opens WinOrderDetailsActivity with that record's
 * recordId.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.UserWinHistoryAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.response.GoOrderListResponse;
import com.pelvano.raiders.response.GoWinCountResponse;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_mine_win)
public class MineWinActivity extends BaseActivity {
	
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.win_linear)
	LinearLayout winLinear;
	@ViewInject(R.id.wait_send_linear)
	LinearLayout waitSendLinear;
	@ViewInject(R.id.wait_receive_linear)
	LinearLayout waitReceiveLinear;
	@ViewInject(R.id.complete_linear)
	LinearLayout completeLinear;
	@ViewInject(R.id.win_num)
	TextView winNum;
	@ViewInject(R.id.wait_send_num)
	TextView waitSendNum;
	@ViewInject(R.id.wait_receive_num)
	TextView waitReceiveNum;
	@ViewInject(R.id.complete_num)
	TextView completeNum;
	@ViewInject(R.id.win_list)
	ListView winList;
	private UserWinHistoryAdapter userWinHistoryAdapter;
	/**
	 * One-based page number. The scroll listener advances it, and an empty page steps it back.
	 */
	private int winPagerNo = 1;
	
	/**
	 * Status code sent to findWinRecordJson. The starting value of 2 matches the first tab,
	 * win_linear.
	 */
	private int status = 2;
	/**
	 * Holds every page loaded for the current status. The adapter is handed this list after each
	 * page.
	 */
	private List<GoOrder> winGoOrders = new ArrayList<GoOrder>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("中奖记录");
		userWinHistoryAdapter = new UserWinHistoryAdapter(this);
		winList.setAdapter(userWinHistoryAdapter);
		winList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 8 rows loaded and rows 3 to 7 visible, lastItem is 3+5=8, which equals the
				// count. Once scrolling stops, page 2 is requested.
				if(lastItem==userWinHistoryAdapter.getCount()&&scrollState==SCROLL_STATE_IDLE){
					winPagerNo++;
					findWinRecord();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem+visibleItemCount;
			}
		});
		winList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoOrder goOrder = userWinHistoryAdapter.getItem(position);
				Intent intent = new Intent(context, WinOrderDetailsActivity.class);
				intent.putExtra("recordId", goOrder.recordId);
				startActivity(intent);
				
			}
		});
		topClick(winLinear);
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
	
	@OnClick({R.id.win_linear,R.id.wait_send_linear,R.id.wait_receive_linear,R.id.complete_linear})
	void topClick(View view){
		// All four tabs are cleared first, so only the tapped one ends up selected.
		winLinear.setSelected(false);
		waitSendLinear.setSelected(false);
		waitReceiveLinear.setSelected(false);
		completeLinear.setSelected(false);
		switch (view.getId()) {
		case R.id.win_linear:
			winLinear.setSelected(true);
			status = 2;
			break;
		case R.id.wait_send_linear:
			waitSendLinear.setSelected(true);
			status = 3;
			break;
		case R.id.wait_receive_linear:
			waitReceiveLinear.setSelected(true);
			status = 4;
			break;
		case R.id.complete_linear:
			completeLinear.setSelected(true);
			status = 5;
			break;
		}
		// A status change empties the list and adapter and starts again from page 1 before
		// anything is fetched.
		winPagerNo = 1;
		winGoOrders.clear();
		userWinHistoryAdapter.setListData(null);
		// The counts are reloaded on every tab change. The page-1 list request is made only from
		// the count callback's success case.
		findWinRecordCount();
	}
	
	private void findWinRecordCount(){
		CollectionHelper.getInstance().getUserAppDao().findWinRecordCount(userId, sessionId, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					GoWinCountResponse response = (GoWinCountResponse) msg.obj;
					// Each number is turned into a String with +"". TextView.setText(int) would
					// treat a bare int as a resource id.
					winNum.setText(response.result.waitAddAddress+"");
					waitSendNum.setText(response.result.waitSend+"");
					waitReceiveNum.setText(response.result.waitReceive+"");
					completeNum.setText(response.result.finished+"");
					// Page 1 of the list is requested only after the four counters are filled. If
					// the count request returns any other code, no list is loaded.
					findWinRecord();
					break;
				}
			}
		});
		
	}
	
	private void findWinRecord(){
		// Progress is shown before the request and hidden first thing in the callback, whatever
		// the message code.
		startProgress(this);
		CollectionHelper.getInstance().getUserAppDao().findWinRecordJson(userId, sessionId,status,winPagerNo, new CallBackHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case 1:
							GoOrderListResponse response = (GoOrderListResponse) msg.obj;
							// An empty page steps winPagerNo back so the same page is requested on
							// the next bottom scroll. Any code other than 1 leaves the number as
							// the scroll listener set it.
							if(response.result.size()>0){
								winGoOrders.addAll(response.result);
								userWinHistoryAdapter.setListData(winGoOrders);
							}else{
								if(winPagerNo>1)winPagerNo--;
							}
							break;
						}
					}});
	}
}
