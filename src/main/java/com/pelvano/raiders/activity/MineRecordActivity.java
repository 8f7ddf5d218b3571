/*
 * Lists the user's purchase records page by page, filtered by one of three tabs. Choosing a tab
 * through over (onCreate does this for the first tab) sets isOver to 0, 1 or 2, clears the list,
 * resets paging and loads page 1 through findUserGorecordList. When the list comes to rest at the
 * bottom, the next page is requested and appended to goOrders, which is handed to the adapter
 * again. Tapping a row opens GoGoodsDetailsActivity with the row's batchId, and share opens a
 * SharePW popup built from one record.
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
import com.umeng.socialize.sso.UMSsoHandler;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.GoOrderAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.response.GoOrderListResponse;
import com.pelvano.raiders.windows.SharePW;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_mine_record)
public class MineRecordActivity extends BaseActivity {
	
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.goods_list)
	ListView goodsList;
	@ViewInject(R.id.is_over_0_linear)
	LinearLayout isOver0Linear;
	@ViewInject(R.id.is_over_1_linear)
	LinearLayout isOver1Linear;
	@ViewInject(R.id.is_over_2_linear)
	LinearLayout isOver2Linear;
	/**
	 * Filter sent with each request: 0, 1 or 2, following the tab selected in over.
	 */
	private int isOver = 0;
	/**
	 * One-based page number. The scroll listener advances it before a fetch, and the callback
	 * steps it back when the fetch fails or returns nothing.
	 */
	private int orderPagerNo = 1;
	private GoOrderAdapter goOrderAdapter;
	/**
	 * Holds every page fetched for the current tab. The adapter gets this same list after each
	 * page arrives.
	 */
	private List<GoOrder> goOrders = new ArrayList<GoOrder>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("夺宝记录");
		goOrderAdapter = new GoOrderAdapter(this);
		goodsList.setAdapter(goOrderAdapter);
		goodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem equals the adapter count once the last row is on screen. For example,
				// rows 15 to 19 visible out of 20 give 15+5=20. The load waits for
				// SCROLL_STATE_IDLE so that it runs once per stop and not on every scroll event.
				if(lastItem==goOrderAdapter.getCount()&&scrollState==SCROLL_STATE_IDLE){
					orderPagerNo++;
					findUserGorecordList();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem+visibleItemCount;
			}
		});
		goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, GoGoodsDetailsActivity.class);
				intent.putExtra("batchId", goOrderAdapter.getItem(position).batchId);
				startActivity(intent);
			}
		});
		// Passing the first tab's view selects it and loads page 1, just as a tap would.
		over(isOver0Linear);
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
	
	@OnClick({R.id.is_over_0_linear,R.id.is_over_1_linear,R.id.is_over_2_linear})
	void over(View view){
		// All three are cleared before the tapped one is marked, so exactly one tab shows as
		// selected.
		isOver0Linear.setSelected(false);
		isOver1Linear.setSelected(false);
		isOver2Linear.setSelected(false);
		switch (view.getId()) {
		case R.id.is_over_0_linear:
			isOver0Linear.setSelected(true);
			isOver = 0;
			break;
		case R.id.is_over_1_linear:
			isOver1Linear.setSelected(true);
			isOver = 1;
			break;
		case R.id.is_over_2_linear:
			isOver2Linear.setSelected(true);
			isOver = 2;
			break;
		}
		// A tab change restarts paging from an empty list and adapter, so records from different
		// filters never mix.
		orderPagerNo = 1;
		goOrders.clear();
		goOrderAdapter.setListData(null);
		findUserGorecordList();
	}

	private void findUserGorecordList(){
		startProgress(this);
		CollectionHelper.getInstance().getUserAppDao().findUserGorecordList(userId, sessionId, isOver, orderPagerNo,
                new CallBackHandler(this) {

					// The callback hides the progress shown by startProgress. Message code 1
					// carries a GoOrderListResponse, and any other code is handled as a failure.
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case 1:
							GoOrderListResponse response = (GoOrderListResponse) msg.obj;
							// An empty page steps the page number back so the same page is asked
							// for on the next bottom scroll. For example, if page 3 comes back
							// empty, the number returns to 2 and the next scroll asks for 3 again.
							if(response.result.size()>0){
								goOrders.addAll(response.result);
								goOrderAdapter.setListData(goOrders);
							}else{
								if(orderPagerNo>1)orderPagerNo--;
							}
							break;
						default:
							if(orderPagerNo>1)orderPagerNo--;
							break;
						}
					}});
	}
	
	/**
	 * The title and share text are built from goodsName, and the link is built from goodsId.
	 */
	public void share(GoOrder goOrder ){
		String title ="1元夺宝，"+goOrder.goodsName;
		String targetUrl ="http://www.store-portal.example/duobao/"+goOrder.goodsId+".html";
		String content =" --- 1元夺宝正在进行1元抢（"+goOrder.goodsName+"）活动，名额有限，快来参与吧！";
		
		// The qualified reference passes the header TextView, because the local String named title
		// hides that field. In the image URL, "YM0000" is replaced with changeSize.
		new SharePW(this, MineRecordActivity.this.title, goOrder.goodsImage.replace("YM0000", changeSize), title, 
				content, targetUrl);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler is looked up by requestCode. When none matches, the result is left
		// alone.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the listeners registered on the shared controller's config when the screen is
		// destroyed.
		mController.getConfig().cleanListeners();
	}
	
}
