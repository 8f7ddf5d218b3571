/*
 * Shows a goods item's text description and its pictures, loading both with a single request keyed
 * by the goods id from the intent. The pictures arrive as one comma-separated string, which is
 * split into the list adapter's entries.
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
import com.pelvano.raiders.adapter.OrderGridImagesAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.GoodsDetail;
import com.pelvano.raiders.response.GoodsDetailResponse;

import java.util.Arrays;

/**
 * 图文详情
 * 
 *
 */
@ContentView(R.layout.ac_goods_pics)
public class GoodsPicsActivity extends BaseActivity {
	
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.list)
	ListView listView;
	@ViewInject(R.id.goods_description)
	TextView goodsDescription;
	
	private OrderGridImagesAdapter adapter;
	private long goodsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);// 注入view和事件
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("图文详情");
		// Giving the header title focus at start-up puts the initial focus on it rather than on a
		// view in the picture list.
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		// A missing extra yields 0, which is still sent in the request.
		goodsId = getIntent().getLongExtra("goodsId", 0);
		adapter = new OrderGridImagesAdapter(this);
		listView.setAdapter(adapter);
		
		showRecordDetail();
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
	 * 获取商品详情
	 */
	private void showRecordDetail() {
		// Only reply code 1 fills the screen. For example, pics "a.jpg,b.jpg" gives the adapter
		// two entries, and an empty string gives one empty entry, because split keeps a single
		// empty token.
		CollectionHelper.getInstance().getGoGoodsDao()
		.showRecordDetail(goodsId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						GoodsDetailResponse response = (GoodsDetailResponse) msg.obj;
						goodsDescription.setText(response.result.description);
						adapter.setListData(Arrays.asList(response.result.pics.split(",")));
						break;
				}
			}
		});
	}
	
}
