/*
 * Shows the draw numbers a user holds for one batch. The batch comes from the intent and defaults
 * to 0. A summary request fills in the goods name and count first, and only if it succeeds is the
 * number list requested and passed to the adapter. Both requests use the shared userId and
 * sessionId from BaseActivity.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.BatchGoHistoryAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.response.BatchGoHistoryResponse;
import com.pelvano.raiders.response.GoHistoryListResponse;

@ContentView(R.layout.ac_batch_history)
public class BatchGoHistoryActivity extends BaseActivity{
	@ViewInject(R.id.header_title) TextView title;
	@ViewInject(R.id.go_ci_shu) TextView goCiShu;
	@ViewInject(R.id.goods_name) TextView goodsName;
	@ViewInject(R.id.batch_go_history_list) ListView batchGoHistoryList;
	
	private long batchId;
	private BatchGoHistoryAdapter adapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		 PushAgent.getInstance(context).onAppStart();
		title.setText("夺宝号码");
		batchId = getIntent().getLongExtra("batchId", 0);
		adapter = new BatchGoHistoryAdapter(this);
		batchGoHistoryList.setAdapter(adapter);
		
		getBatchGoHistoryVo();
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

	@OnClick(R.id.header_back) void back(View v){
		finish();
	}
	
	private void getBatchGoHistoryVo(){
		// Runs from onCreate, before this activity's onResume, so userId and sessionId are still
		// the values loaded by the previous screen.
		CollectionHelper.getInstance().getUserAppDao().getBatchGoHistoryVo(userId, sessionId, batchId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only code 1 updates the screen; any other code goes no further than the base
				// handler, and the list request is then never made.
				switch (msg.what) {
				case 1:
					BatchGoHistoryResponse response = (BatchGoHistoryResponse) msg.obj;
					goodsName.setText(response.result.goodsName);
					// Adding "" makes a String, so setText shows the value as text.
					goCiShu.setText(response.result.goCishu+"");
					// The list request depends on this one succeeding.
					getBatchGoHistoryList();
					break;
				}
			}
		});
	}
	
	private void getBatchGoHistoryList(){
		// The dialog covers only the list request; it is dismissed when any reply arrives,
		// whatever its code.
		startProgress(this);
		CollectionHelper.getInstance().getUserAppDao().getBatchGoHistoryList(userId, sessionId, batchId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					GoHistoryListResponse response = (GoHistoryListResponse) msg.obj;
					adapter.setListData(response.result);
					break;
				}
			}
		});
	}
	
}
