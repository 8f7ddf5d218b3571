/*
 * Shows the calculation details for one batch: the batch id comes from the launching intent and is
 * sent once, from onCreate, to the goods DAO. When the reply with what == 1 arrives, the callback
 * fills the count-time and code views and turns the JSON array in q_content into QContent rows for
 * the list adapter. The toggle label under the list hides and shows that list, using its own text
 * as the only record of the current state.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.WinContentAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.model.QContent;
import com.pelvano.raiders.response.GoGoodsResponse;
import com.pelvano.raiders.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.ac_win_content)
public class WinContentActivity extends BaseActivity{
	@ViewInject(R.id.pay_time)
	TextView payTime;
	@ViewInject(R.id.user_name)
	TextView userName;
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.q_code)
	TextView qCode;
	@ViewInject(R.id.text)
	TextView text;
	@ViewInject(R.id.q_counttime)
	TextView qCounttime;
	@ViewInject(R.id.content_list)
	MyListView qContentList;
	@ViewInject(R.id.show_list)
	TextView showList;
	private WinContentAdapter adapter;
	
	private GoGoods goGoods;
	/**
	 * Read from the "contentByBatchId" intent extra, which falls back to 0 when absent; it is
	 * passed unchanged to the batch-detail request.
	 */
	private long contentByBatchId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("计算详情");
		contentByBatchId = getIntent().getLongExtra("contentByBatchId", 0);
		text.setFocusable(true);
		text.setFocusableInTouchMode(true);
		text.requestFocus();
		
		adapter = new WinContentAdapter(this);
		qContentList.setAdapter(adapter);
		
		goBatchDetail();
	}
	
	private List<QContent> qContents = new ArrayList<QContent>();
	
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
	void back(View v){
		finish();
	}
	
	private void goBatchDetail(){
		startProgress(this);
		// The progress dialog opened just above is closed on every message, before the switch, so
		// it clears even when what is not 1; only what == 1 updates the views.
		CollectionHelper.getInstance().getGoGoodsDao().goBatchDetail(contentByBatchId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					GoGoodsResponse response = (GoGoodsResponse) msg.obj;
					goGoods = response.result;
					qCounttime.setText("=  "+goGoods.q_counttime);
					
					payTime.setTextColor(getResources().getColor(R.color.black_3));
					userName.setTextColor(getResources().getColor(R.color.black_3));
					payTime.setTextSize(14f);
					userName.setTextSize(14f);
					
					qCode.setText(goGoods.q_code);
					try {
						// Each element of the q_content array is parsed into its own QContent and
						// appended to qContents, which is never cleared here, so the list relies
						// on this request running once per activity.
						JSONArray array = new JSONArray(goGoods.q_content);
						for (int i = 0; i < array.length(); i++) {
							QContent qContent = new QContent();
							JSONObject object = array.getJSONObject(i);
							qContent.initFromJson(object);
							qContents.add(qContent);
						}
						// The adapter gets the list only after the whole array parses; on a
						// JSONException it is left untouched and any rows added before the failing
						// element stay in qContents.
						adapter.setListData(qContents);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}
	
	@OnClick(R.id.show_list)
	void show(View v){
		// The label text is the visibility state: showing "收起" means the list is open, so the list
		// is hidden and the label switches to "展开"; any other text opens it.
		if (showList.getText().toString().equals("收起")) {
			showList.setText("展开");
			qContentList.setVisibility(View.GONE);
		}else {
			showList.setText("收起");
			qContentList.setVisibility(View.VISIBLE);
		}
	}
	
}
