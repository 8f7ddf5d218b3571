/*
 * Shows the newest goods in a grid, filled page by page from the shared GoGoodsDao with order code
 * "news". onCreate builds the adapter, sends row taps to the detail screen and asks for page 1.
 * Every page that arrives is appended to the single goGoods list, which is handed back to the
 * adapter. A failed request is first toasted by CallBackHandler and then, for a later page, rolled
 * back on the adapter.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.NewGoodsAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.response.GoGoodsListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新上架: a paged grid of the newest goods ("news" order). The adapter asks for the next page
 * through goGoodsList when scrolling stops near the end.
 */
@ContentView(R.layout.ac_new_goods)
public class NewGoodsActivity extends BaseActivity {
	@ViewInject(R.id.header_title) TextView title;
	@ViewInject(R.id.go_goods_grid) GridView goGoodsGrid;

	private NewGoodsAdapter adapter;
	private List<GoGoods> goGoods = new ArrayList<GoGoods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @ViewInject fields stay null until this runs, so nothing above may touch title or
		// goGoodsGrid.
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("最新上架");

		adapter = new NewGoodsAdapter(this, goGoodsGrid);
		goGoodsGrid.setAdapter(adapter);
		goGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GoGoodsDetailsActivity.class);
				// The extra is whatever the adapter's getItemId returns for the tapped row.
				intent.putExtra("batchId", adapter.getItemId(position));
				startActivity(intent);
			}
		});

		// Only the first page is asked for here. Later page numbers come to goGoodsList from
		// outside onCreate.
		goGoodsList(1);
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

	public void goGoodsList(int pagerNo) {
		// The handler is bound to the main looper, so the switch below may change the adapter
		// directly.
		CollectionHelper.getInstance().getGoGoodsDao().goGoodsList("news", pagerNo, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// super runs first, so the shared toasts and the login redirect for status 3
				// happen before this screen's own handling.
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					// A failed later page steps the adapter's page back and stops further loading.
					if (adapter.pagerNo > 1) {
						adapter.downPageNo();
						adapter.setCanLoad(false);
					}
					break;
				case 1:
					GoGoodsListResponse response = (GoGoodsListResponse) msg.obj;
					// Pages accumulate: after pages 1 and 2 of 10 rows each, goGoods holds 20
					// rows, and the same list object is passed again.
					goGoods.addAll(response.result);
					adapter.setListData(goGoods);
					break;
				}
			}
		});
	}
}
