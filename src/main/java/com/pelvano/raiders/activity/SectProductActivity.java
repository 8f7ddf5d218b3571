/*
 * Lists goods in a paged grid, sorted by one of four tabs. typeClick marks the chosen tab, sets
 * orderCode, clears the list and the adapter, and requests page 1. goGoodsList appends each page's
 * result to goGoods and gives the whole list to the adapter, which also holds the page number and
 * a flag that stops further loading. Tapping a cell opens its details using the adapter's item id.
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
import com.pelvano.raiders.adapter.GoShopAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.response.GoGoodsListResponse;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_sect_product)
public class SectProductActivity extends BaseActivity {
	@ViewInject(R.id.code_jindu) TextView codeJindu;
	@ViewInject(R.id.code_renqi) TextView codeRenqi;
	@ViewInject(R.id.code_news) TextView codeNews;
	@ViewInject(R.id.code_renci) TextView codeRenci;
	@ViewInject(R.id.go_goods_grid) GridView goGoodsGrid;
	
	private GoShopAdapter goShopAdapter;
	/**
	 * Sort key sent with every page request. It starts empty and is set by the first typeClick,
	 * which onCreate makes.
	 */
	private String orderCode = "";
	private List<GoGoods> goGoods = new ArrayList<GoGoods>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		
		goShopAdapter = new GoShopAdapter(this, goGoodsGrid);
		goGoodsGrid.setAdapter(goShopAdapter);
		
		goGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GoGoodsDetailsActivity.class);
				// The adapter's item id for the tapped cell is passed as the batchId extra.
				intent.putExtra("batchId", goShopAdapter.getItemId(position));
				startActivity(intent);
			}
		});
		
		// Selecting the first tab here loads page 1 in its order, so the grid fills without a user
		// tap.
		typeClick(codeJindu);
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
	
	@OnClick({R.id.code_jindu, R.id.code_renqi, R.id.code_news, R.id.code_renci})
	void typeClick(View view){
		// Every tab is cleared first, so only the tapped one ends up selected.
		codeJindu.setSelected(false);
		codeRenqi.setSelected(false);
		codeNews.setSelected(false);
		codeRenci.setSelected(false);
		switch (view.getId()) {
		case R.id.code_jindu:
			codeJindu.setSelected(true);
			orderCode = "jindu";
			break;
		case R.id.code_renqi:
			codeRenqi.setSelected(true);
			orderCode = "renqi";
			break;
		case R.id.code_news:
			codeNews.setSelected(true);
			orderCode = "news";
			break;
		case R.id.code_renci:
			codeRenci.setSelected(true);
			// Repeated taps on the count tab flip its direction. Coming from another tab gives
			// renci_asc, the next tap gives renci_desc, and the one after gives renci_asc again.
			if(orderCode.equals("renci_asc")){
				orderCode = "renci_desc";
			}else if(orderCode.equals("renci_desc")){
				orderCode = "renci_asc";
			}else{
				orderCode = "renci_asc";
			}
			
			break;
		}
		// Old rows, the adapter's paging state and its load flag are reset, so the new order
		// starts again at page 1.
		goGoods.clear();
		goShopAdapter.reset();
		goShopAdapter.setCanLoad(true);
		goShopAdapter.setListData(null);
		goGoodsList(1);
	}
	
	public void goGoodsList(int pagerNo){
		CollectionHelper.getInstance().getGoGoodsDao().goGoodsList(orderCode, pagerNo, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					// When a page past the first fails, the adapter's page number steps back and
					// loading stops until the next tab change turns it on again; a failure on page
					// 1 changes nothing.
					if(goShopAdapter.pagerNo>1){
						goShopAdapter.downPageNo();
						goShopAdapter.setCanLoad(false);
					}
					break;
				case 1:
					GoGoodsListResponse response = (GoGoodsListResponse) msg.obj;
					// Each page is appended, so goGoods holds every loaded page in order.
					goGoods.addAll(response.result);
					goShopAdapter.setListData(goGoods);
					break;
				}
			}
		});
	}
	
}
