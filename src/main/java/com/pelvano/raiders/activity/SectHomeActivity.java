/*
 * Shows a home screen with one large and two small featured goods, a scrolling winner notice, an
 * ad pager and a goods grid, all filled from callbacks of CollectionHelper DAOs. Loading is
 * chained: onCreate calls topGoGoods, whose success fills the three slots, schedules runnable
 * every 180 seconds and calls goNoticeList, whose success in turn calls adList and indexGoGoods.
 * runnable repeats goNoticeList, so notices, ads and the grid reload each cycle while the featured
 * slots load only once. The goGoods list is shared between the top-goods callback and the click
 * handlers, and onDestroy stops the timer and the ad pager.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.HomeGoGoodsAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.model.Notice;
import com.pelvano.raiders.response.AdListResponse;
import com.pelvano.raiders.response.GoGoodsListResponse;
import com.pelvano.raiders.response.NoticeListResponse;
import com.pelvano.raiders.utils.AutoAd;
import com.pelvano.raiders.views.MyGridView;
import com.pelvano.raiders.views.VerticalScrollTextView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_sect_home)
public class SectHomeActivity extends BaseActivity {
	/**
	 * Cleared and refilled on each successful notice load, so texts from an earlier cycle never
	 * pile up.
	 */
	private List<String> noticeTexts = new ArrayList<String>();
	@ViewInject(R.id.pb_progressbar)
	ProgressBar pbProgressbar;
	@ViewInject(R.id.jindu)
	TextView jindu;
	@ViewInject(R.id.zong_ren_ci)
	TextView zongRenCi;
	@ViewInject(R.id.pb_progressbar_r1)
	ProgressBar pbProgressbarR1;
	@ViewInject(R.id.jindu_r1)
	TextView jinduR1;
	@ViewInject(R.id.pb_progressbar_r2)
	ProgressBar pbProgressbarR2;
	@ViewInject(R.id.jindu_r2)
	TextView jinduR2;

	@ViewInject(R.id.ad_relative)
	RelativeLayout adRelative;
	@ViewInject(R.id.go_shop_viewpager)
	ViewPager viewpager;
	@ViewInject(R.id.go_shop_circle_linear)
	LinearLayout circleLinear;
	@ViewInject(R.id.notice)
	VerticalScrollTextView notice;
	private AutoAd autoAd;
	@ViewInject(R.id.goods_image)
	ImageView goodsImage;
	@ViewInject(R.id.goods_name)
	TextView goodsName;
	@ViewInject(R.id.goods_image_r1)
	ImageView goodsImageR1;
	@ViewInject(R.id.goods_name_r1)
	TextView goodsNameR1;
	@ViewInject(R.id.goods_image_r2)
	ImageView goodsImageR2;
	@ViewInject(R.id.goods_name_r2)
	TextView goodsNameR2;

	@ViewInject(R.id.go_goods_grid)
	MyGridView myGV;
	private HomeGoGoodsAdapter adapter;

	/**
	 * Delay between reload cycles in milliseconds: 1000 * 180 = 180000, three minutes.
	 */
	private long times = 1000L * 180;
	private Handler handler = new Handler();
	/**
	 * Starts empty and is replaced by the top-goods response list; the click handlers index into
	 * it.
	 */
	private List<GoGoods> goGoods = new ArrayList<GoGoods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any injected view field is touched below; it also binds the @OnClick
		// methods.
		ViewUtils.inject(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		PushAgent.getInstance(context).onAppStart();

		// The main image is made a W by W square.
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		para.height = W;
		para.width = W;
		goodsImage.setLayoutParams(para);

		// One LayoutParams object is shared by both small images; with W = 1080 each side becomes
		// (int) 260.0001 = 260.
		ViewGroup.LayoutParams paraR = goodsImageR1.getLayoutParams();
		paraR.height = (int) (W * 0.24074075f);
		paraR.width = (int) (W * 0.24074075f);
		goodsImageR1.setLayoutParams(paraR);
		goodsImageR2.setLayoutParams(paraR);

		adapter = new HomeGoGoodsAdapter(this);
		myGV.setAdapter(adapter);
		// Starts the load chain; notices, ads and the grid only load after this call succeeds.
		topGoGoods();

		myGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GoGoods mGoGoods = adapter.getItem(position);
				gotoDetailsActivity(mGoGoods.id);
			}
		});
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending reload so runnable stops reposting itself once the activity is gone.
		handler.removeCallbacks(runnable);
		if (autoAd != null) autoAd.stop();
	}

	/**
	 * Loads ads and, for a non-empty list, sizes the pager and replaces any running AutoAd with a
	 * new one on the result.
	 */
	private void adList() {
		CollectionHelper.getInstance().getManagerDao()
				.adList(new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							AdListResponse response = (AdListResponse) msg.obj;
							// Hidden first, so an empty ad list leaves the area collapsed.
							adRelative.setVisibility(View.GONE);
							if (response.result.size() > 0) {
								adRelative.setVisibility(View.VISIBLE);
								ViewGroup.LayoutParams para = viewpager
										.getLayoutParams();
								para.width = W;
								// Integer arithmetic: W = 1080 gives 324000 / 960 = 337.
								para.height = W * 300 / 960;
								viewpager.setLayoutParams(para);
								// A new AutoAd is built on every successful ad load; the old one stops.
								if (autoAd != null) autoAd.stop();
								autoAd = new AutoAd(context);
								autoAd.adForClass(response.result, viewpager);
								autoAd.showCircle(circleLinear);
							}
							break;
						}
					}
				});
	}

	/**
	 * Fetches the featured goods, fills up to three slots, then starts the timer and the notice
	 * load.
	 */
	private void topGoGoods() {
		CollectionHelper.getInstance().getGoGoodsDao()
				.topGoGoods(new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							GoGoodsListResponse response = (GoGoodsListResponse) msg.obj;
							// Indexes 0 to 2 are read below, each only when the list has it;
							// slots without an entry keep their look.
							goGoods = response.result;

							if (goGoods.size() > 0) {
								RaidersApp.bitmapUtils.display(
										goodsImage,
										goGoods.get(0).goodsImage.replace(
												"YM0000",
												changeSize));
								goodsName.setText("(第" + goGoods.get(0).qishu + "期)"
										+ goGoods.get(0).goodsName);
								zongRenCi.setText(goGoods.get(0).zongcishu + "");
								pbProgressbar.setMax(goGoods.get(0).zongcishu);
								pbProgressbar.setProgress(goGoods.get(0).yicanyucishu);
								// Joined share as a truncated percent: 37 joined of 120 gives
								// 0.3083 * 100 = 30.83, shown as "30%".
								jindu.setText((int)((Double.valueOf((goGoods.get(0).yicanyucishu + "")) / Double.valueOf((goGoods.get(0).zongcishu + ""))) * 100) + "%");
							}
							if (goGoods.size() > 1) {
								RaidersApp.bitmapUtils.display(goodsImageR1,
										goGoods.get(1).goodsImage.replace("YM0000", changeSize));
								goodsNameR1.setText("(第" + goGoods.get(1).qishu + "期)"
										+ goGoods.get(1).goodsName);
								pbProgressbarR1.setMax(goGoods.get(1).zongcishu);
								pbProgressbarR1.setProgress(goGoods.get(1).yicanyucishu);
								jinduR1.setText((int)((Double.valueOf((goGoods.get(1).yicanyucishu + "")) / Double.valueOf((goGoods.get(1).zongcishu + ""))) * 100) + "%");
							}
							if (goGoods.size() > 2) {
								RaidersApp.bitmapUtils.display(goodsImageR2,
										goGoods.get(2).goodsImage.replace("YM0000", changeSize));
								goodsNameR2.setText("(第" + goGoods.get(2).qishu + "期)"
										+ goGoods.get(2).goodsName);
								pbProgressbarR2.setMax(goGoods.get(2).zongcishu);
								pbProgressbarR2.setProgress(goGoods.get(2).yicanyucishu);
								jinduR2.setText((int)((Double.valueOf((goGoods.get(2).yicanyucishu + "")) / Double.valueOf((goGoods.get(2).zongcishu + ""))) * 100) + "%");
							}

							// Posted only here; from then on runnable reposts itself, so each
							// cycle is three minutes after the last.
							handler.postDelayed(runnable, times);
							// The first notice load runs at once rather than waiting for the
							// timer.
							goNoticeList();
							break;
						}
					}
				});
	}

	/**
	 * Top menu: the rule button opens WebActivity with a title and page URL, the other two open
	 * their own screens.
	 */
	@OnClick({ R.id.raiders_rule, R.id.new_pro, R.id.new_win })
	void topClick(View v) {
		switch (v.getId()) {
		case R.id.raiders_rule:
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "夺宝规则");
			intent.putExtra("webUrl", "http://www.shop.example/calculate_rule.html");
			context.startActivity(intent);
			break;
		case R.id.new_pro:
			startActivity(new Intent(context, NewGoodsActivity.class));
			break;
		case R.id.new_win:
			startActivity(new Intent(context, NewWinActivity.class));
			break;
		}
	}

	@OnClick({ R.id.goods_image, R.id.buy_now, R.id.r1_linear, R.id.buy_now_r1,
			R.id.r2_linear, R.id.buy_now_r2 })
	void goodsClick(View v) {
		// Before the first successful top-goods load the list is empty, so clicks do nothing; so
		// do clicks on a slot the list has no entry for.
		if (goGoods.size() > 0) {
			switch (v.getId()) {
			case R.id.goods_image:
				gotoDetailsActivity(goGoods.get(0).id);
				break;
			case R.id.buy_now:
				// Saves this goods item to the local GoGoodsDB and broadcasts the "updateBottom"
				// action so listeners can refresh.
				GoGoodsDB.getInstance(context).saveGoGoods(goGoods.get(0));
				sendBroadcast(new Intent("updateBottom"));
				break;
			case R.id.r1_linear:
				// The small slots check the list size themselves, since the outer check only
				// covers index 0.
				if (goGoods.size() <= 1) break;
				gotoDetailsActivity(goGoods.get(1).id);
				break;
			case R.id.buy_now_r1:
				if (goGoods.size() <= 1) break;
				GoGoodsDB.getInstance(context).saveGoGoods(goGoods.get(1));
				sendBroadcast(new Intent("updateBottom"));
				break;
			case R.id.r2_linear:
				if (goGoods.size() <= 2) break;
				gotoDetailsActivity(goGoods.get(2).id);
				break;
			case R.id.buy_now_r2:
				if (goGoods.size() <= 2) break;
				GoGoodsDB.getInstance(context).saveGoGoods(goGoods.get(2));
				sendBroadcast(new Intent("updateBottom"));
				break;
			}
		}
	}

	/**
	 * Opens the details screen with the goods id passed as the "batchId" extra.
	 */
	private void gotoDetailsActivity(long batchId) {
		Intent intent = new Intent(context, GoGoodsDetailsActivity.class);
		intent.putExtra("batchId", batchId);
		startActivity(intent);
	}

	/**
	 * Each run reloads notices (which also reloads ads and the grid) and reschedules itself with
	 * the same delay.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			goNoticeList();
			handler.postDelayed(this, times);
		}
	};

	/**
	 * Builds the winner notice text from the response and then triggers the ad and grid loads.
	 */
	private void goNoticeList() {
		CollectionHelper.getInstance().getGoGoodsDao()
				.goNoticeList(new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							NoticeListResponse response = (NoticeListResponse) msg.obj;
							noticeTexts.clear();
							// The loop variable shadows the notice view field only inside the
							// loop; after it, notice again means the scrolling view.
							for (Notice notice : response.result) {
								noticeTexts.add("恭喜“" + notice.userName + "”获得"
										+ notice.goodsName);
							}
							if (noticeTexts.size() > 0) {
								StringBuilder sBuilder = new StringBuilder();
								for (String noticeText : noticeTexts) {
									sBuilder.append(noticeText).append("k#");
								}
								// Drops the trailing separator: "A" and "B" become "Ak#Bk#",
								// removing the last '#' gives "Ak#Bk", removing the last 'k' gives
								// "Ak#B".
								sBuilder
										.deleteCharAt(sBuilder.lastIndexOf("#"));
								sBuilder.deleteCharAt(sBuilder.lastIndexOf("k"));
								notice.setScrollText(sBuilder.toString().trim());
							}

							// Runs even when the notice list is empty, so ads and the grid still
							// reload each cycle.
							adList();
							indexGoGoods();
							break;
						}
					}
				});
	}

	/**
	 * Fetches the grid goods and hands the whole list to the adapter, replacing what it showed.
	 */
	private void indexGoGoods() {
		CollectionHelper.getInstance().getGoGoodsDao()
				.indexGoGoods(new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							GoGoodsListResponse response = (GoGoodsListResponse) msg.obj;
							adapter.setListData(response.result);
							break;
						}
					}
				});
	}
}
