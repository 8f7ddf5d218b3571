/*
 * Shows one draw batch of a goods item. It fetches the batch details by batchId, fills the views,
 * and then loads the winner, the current user's buy record and a paged list of participation
 * records. goBatchDetail and goBatchDetailByGoodsId both feed updateActivity. updateActivity
 * stores the resulting batchId in preferences, resets paging and starts the winner and record
 * requests. onResume compares that stored batchId with the field, so if another screen writes a
 * different value under the same key, this screen reloads. The buy button either saves the goods
 * and opens the cart, or switches to the newest batch of the same goods.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.BatchHistoryAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.BatchHistory;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.model.GoodsBuyInfo;
import com.pelvano.raiders.model.WinnerInfo;
import com.pelvano.raiders.response.BatchHistoryListResponse;
import com.pelvano.raiders.response.GoGoodsResponse;
import com.pelvano.raiders.response.GoodsBuyInfoResponse;
import com.pelvano.raiders.response.WinnerInfoResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.views.MyListView;
import com.pelvano.raiders.windows.SharePW;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_go_goods_details)
public class GoGoodsDetailsActivity extends BaseActivity {

	@ViewInject(R.id.goods_image)
	ImageView goodsImage;
	@ViewInject(R.id.goods_name)
	TextView goodsName;
	@ViewInject(R.id.pb_progressbar)
	ProgressBar pbProgressbar;
	@ViewInject(R.id.zong_ci_shu)
	TextView zongCiShu;
	@ViewInject(R.id.winner_end_time)
	TextView winnerEndTime;
	@ViewInject(R.id.win_num)
	TextView winNum;
	@ViewInject(R.id.buy_now)
	TextView buyNow;
	@ViewInject(R.id.is_over)
	ImageView isOverIco;
	@ViewInject(R.id.sheng_ci_shu)
	TextView shengCiShu;

	@ViewInject(R.id.no_buy_record)
	TextView noBuyRecord;
	@ViewInject(R.id.buy_record_linear)
	LinearLayout buyRecordLinear;
	@ViewInject(R.id.buy_goods_number)
	TextView buyGoodsNumber;
	@ViewInject(R.id.buy_count)
	TextView buyCount;

	@ViewInject(R.id.winner_info_relative)
	RelativeLayout winnerInfoRelative;
	@ViewInject(R.id.winner_image)
	ImageView winnerImage;
	@ViewInject(R.id.winner_name)
	TextView winnerName;
	@ViewInject(R.id.winner_id)
	TextView winnerId;
	@ViewInject(R.id.sqjx_img)
	ImageView sqjxImg;

	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.batch_history_list)
	MyListView batchHistoryList;
	@ViewInject(R.id.sv)
	ScrollView sv;
	@ViewInject(R.id.ll)
	LinearLayout ll;

	/**
	 * One-based page number for findRecordListByBatchId. A scroll to the bottom raises it, an
	 * empty page steps it back, and updateActivity resets it to 1.
	 */
	private int pagerNo = 1;
	/**
	 * Holds the records of every page loaded so far, so each new page is appended and the whole
	 * list is handed to the adapter again; updateActivity clears it when the batch changes.
	 */
	private List<BatchHistory> batchHistories = new ArrayList<BatchHistory>();
	private BatchHistoryAdapter adapter;
	private WinnerInfo winnerInfo;

	private GoGoods goGoods;
	private long batchId;
	/**
	 * Built from the winner info in showWinInfo; until then it is null and tapping the winner name
	 * or image does nothing.
	 */
	private BatchHistory batchHistory = null;
	/**
	 * Batch whose win content WinContentActivity opens: the current batchId when the batch carries
	 * its own winner, otherwise the batchId of the last won batch; it stays 0 until one of those
	 * is known.
	 */
	private long contentByBatchId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("夺宝详情");
		right.setText("分享");

		// Falls back to 0 when the intent carries no batchId extra.
		batchId = getIntent().getLongExtra("batchId", 0);

		// Written under the same key that onResume reads, so a later write by another screen is
		// seen as a batch change.
		PreferenceUtil.saveLongValue(context, "batchId", batchId);

		goodsImage.setFocusable(true);
		goodsImage.setFocusableInTouchMode(true);
		goodsImage.requestFocus();
		// Sizes are fractions of the screen width W; with W = 1080 the winner image comes out at
		// about 100 px square, and the int cast truncates any fraction.
		ViewGroup.LayoutParams para = winnerImage.getLayoutParams();
		para.height = (int) (W * 0.09259259f);
		para.width = (int) (W * 0.09259259f);
		winnerImage.setLayoutParams(para);
		ViewGroup.LayoutParams sqjxImgPara = sqjxImg.getLayoutParams();
		sqjxImgPara.height = (int) (W * 0.16018519f);
		sqjxImgPara.width = (int) (W * 0.04537037f);
		sqjxImg.setLayoutParams(sqjxImgPara);

		// Details and the user's buy record are requested in parallel; getUserBatchRecod here uses
		// the batchId from the intent, not one returned by the details call.
		goBatchDetail();

		noBuyRecord.setVisibility(View.VISIBLE);
		buyRecordLinear.setVisibility(View.GONE);

		getUserBatchRecod();

		adapter = new BatchHistoryAdapter(this);
		batchHistoryList.setAdapter(adapter);

		// Load the next page of records once the scroll view reaches the bottom
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The view is at its bottom when scrollY equals the content height minus the
					// viewport height; only an exact match triggers the next page.
					if (sv.getScrollY() == (ll.getHeight() - sv.getHeight())) {
						pagerNo++;
						findRecordListByBatchId();
					}
				}
				// Returning false leaves the touch to the ScrollView, so normal scrolling still
				// works.
				return false;
			}
		});

		batchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BatchHistory batchHistory = adapter.getItem(position);
				Intent intent = new Intent(context, OtherBatchHistoryActivity.class);
				intent.putExtra("batchHistory", batchHistory);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A stored value that differs from the field means the batch changed while this screen was
		// hidden, so details and buy record are fetched again.
		if (PreferenceUtil.readLongValue(context, "batchId") != batchId) {
			batchId = PreferenceUtil.readLongValue(context, "batchId");
			goBatchDetail();
			getUserBatchRecod();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onDestory() {
		super.onDestroy();
		RaidersApp.bitmapUtils.clearDiskCache();
	}

	@OnClick(R.id.header_back)
	void back(View view) {
		this.finish();
	}

	@OnClick(R.id.header_right)
	void right(View view) {
		if (goGoods != null) {
			// The local title string shadows the header field, which is why the share window
			// receives this.title explicitly.
			String title = "1元夺宝，" + goGoods.goodsName;
			String targetUrl = "http://www.shop.example/duobao/" + goGoods.goodsId + ".html";
			String content = " --- 1元夺宝正在进行1元抢（" + goGoods.goodsName + "）活动，名额有限，快来参与吧！";
			// Images are requested at a chosen size by replacing the "YM0000" part of the URL with
			// changeSize; the same replacement is used for every image on this screen.
			new SharePW(this, this.title, goGoods.goodsImage.replace("YM0000", changeSize), title, content, targetUrl);
		}
	}

	@OnClick({ R.id.goods_images_relative, R.id.winner_relative, R.id.buy_now, R.id.win_content, R.id.goods_rule })
	void btnClick(View view) {
		switch (view.getId()) {
		case R.id.goods_images_relative:
			if (goGoods != null) {
				Intent intent = new Intent(context, GoodsPicsActivity.class);
				intent.putExtra("goodsId", goGoods.goodsId);
				startActivity(intent);
			}
			break;
		case R.id.winner_relative:
			if (goGoods != null) {
				Intent intent = new Intent(context, HistoryBatchActivity.class);
				intent.putExtra("goodsId", goGoods.goodsId);
				startActivity(intent);
			}
			break;
		case R.id.goods_rule:
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "夺宝规则");
			intent.putExtra("webUrl", "http://www.shop.example/calculate_rule.html");
			context.startActivity(intent);
			break;
		case R.id.buy_now:
			// Taps before the details arrive do nothing.
			if (goGoods == null) break;
			// The button label set in updateActivity decides the action: only a batch with isOver
			// 0 gets the add-to-list label.
			if (buyNow.getText().toString().equals("加入清单")) {
				// Saves the goods locally, broadcasts "updateBottom", then opens the cart with
				// request code 2; onActivityResult finishes this screen if the cart returns result
				// code 2.
				GoGoodsDB.getInstance(context).saveGoGoods(goGoods);
				sendBroadcast(new Intent("updateBottom"));
				Intent cartIntent = new Intent(context, SectCarActivity.class);
				cartIntent.putExtra("showBack", 1);
				startActivityForResult(cartIntent, 2);
			} else {
				// Equal qishu and zoqishu mean there is no later batch to switch to, so only a
				// toast is shown.
				if (goGoods.qishu == goGoods.zoqishu) {
					SCToastUtil.showToast(context, "商家没有发布最新期夺宝商品");
				} else {
					goBatchDetailByGoodsId();
				}
			}
			break;
		case R.id.win_content:
			Intent contentIntent = new Intent(context, WinContentActivity.class);
			contentIntent.putExtra("contentByBatchId", contentByBatchId);
			startActivity(contentIntent);
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.winner_name, R.id.winner_image })
	void winner(View view) {
		if (batchHistory != null) {
			Intent intent = new Intent(context, OtherBatchHistoryActivity.class);
			intent.putExtra("batchHistory", batchHistory);
			startActivity(intent);
		}
	}

	private void goBatchDetail() {
		startProgress(this);
		// The progress indicator is cancelled on every reply, but only a message with what == 1
		// updates the screen.
		CollectionHelper.getInstance().getGoGoodsDao().goBatchDetail(batchId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					GoGoodsResponse response = (GoGoodsResponse) msg.obj;
					goGoods = response.result;
					updateActivity();
					break;
				}
			}
		});
	}

	private void goBatchDetailByGoodsId() {
		// Loads the newest batch for the same goods; unlike goBatchDetail, it also refreshes the
		// buy record itself, because the batchId changes inside updateActivity.
		CollectionHelper.getInstance().getGoGoodsDao().goBatchDetailByGoodsId(goGoods.goodsId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					GoGoodsResponse response = (GoGoodsResponse) msg.obj;
					goGoods = response.result;
					updateActivity();
					getUserBatchRecod();
					break;
				}
			}
		});
	}

	private void updateActivity() {
		// batchId is replaced first so the winner, record and buy-record requests that follow use
		// the new batch.
		batchId = goGoods.id;
		PreferenceUtil.saveLongValue(context, "batchId", batchId);

		RaidersApp.bitmapUtils.display(goodsImage, goGoods.goodsImage.replace("YM0000", changeSize), new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
				para.width = W;
				// Keeps the aspect ratio at full width; e.g. an 800×600 bitmap with W = 1080 gives
				// 600 × 1080 / 800 = 810. Multiplying before dividing keeps the integer result
				// exact.
				para.height = bitmap.getHeight() * W / bitmap.getWidth();
				goodsImage.setLayoutParams(para);
				goodsImage.setImageBitmap(bitmap);
			}
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}
		});
		goodsName.setText("(第" + goGoods.qishu + "期)" + goGoods.goodsName);
		pbProgressbar.setMax(goGoods.zongcishu);
		pbProgressbar.setProgress(goGoods.yicanyucishu);
		zongCiShu.setText("总需人次  " + goGoods.zongcishu);
		shengCiShu.setText(goGoods.shengyucishu + "");

		// isOver 0 shows the buying icon, 1 the announcing icon, and any other value the over icon
		// with the go-to-newest label.
		if (goGoods.isOver == 0) {
			buyNow.setText("加入清单");
			isOverIco.setBackgroundResource(R.drawable.goods_buying_ico);
		} else if (goGoods.isOver == 1) {
			isOverIco.setBackgroundResource(R.drawable.goods_announcing_ico);
		} else {
			buyNow.setText("前往最新期");
			isOverIco.setBackgroundResource(R.drawable.goods_over_ico);
		}

		// Winner views are hidden first and shown again by showWinInfo; sqjxImg is made visible
		// only when the winner comes from getLastWinBatchInfo.
		winnerInfoRelative.setVisibility(View.GONE);
		sqjxImg.setVisibility(View.GONE);

		winnerInfo = goGoods.winnerInfo;
		if (winnerInfo != null) {
			contentByBatchId = batchId;
			showWinInfo();
		} else {
			getLastWinBatchInfo();
		}

		// Paging and list data are reset before page 1 is requested, so records of a previous
		// batch do not stay on screen.
		pagerNo = 1;
		batchHistories.clear();
		adapter.setListData(null);
		findRecordListByBatchId();
	}

	private void getLastWinBatchInfo() {
		// Used when the batch has no winner of its own: shows the last won batch of the same
		// goods, identified by goodsId.
		CollectionHelper.getInstance().getGoGoodsDao().getLastWinBatchInfo(goGoods.goodsId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					sqjxImg.setVisibility(View.VISIBLE);
					WinnerInfoResponse response = (WinnerInfoResponse) msg.obj;
					winnerInfo = response.result;
					contentByBatchId = winnerInfo.batchId;
					showWinInfo();
					break;
				}
			}
		});
	}

	private void showWinInfo() {
		winnerInfoRelative.setVisibility(View.VISIBLE);
		// An empty image URL falls back to the bundled user icon, rounded the same way as a
		// downloaded one.
		if (winnerInfo.winImage.equals("")) {
			winnerImage.setImageBitmap(toRoundCorner(BitmapFactory.decodeResource(getResources(), R.drawable.user_image_ico), 2.0f));
		} else {
			RaidersApp.bitmapUtils.display(winnerImage, winnerInfo.winImage.replace("YM0000", changeSize), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					winnerImage.setImageBitmap(toRoundCorner(bitmap, 2.0f));
				}
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
				}
			});
		}
		winnerName.setText(winnerInfo.winName);
		winnerId.setText(winnerInfo.userId + "");
		winnerEndTime.setText(winnerInfo.q_end_time);
		winNum.setText(winnerInfo.qcode);

		// Carries only the user fields that OtherBatchHistoryActivity gets when the winner name or
		// image is tapped.
		batchHistory = new BatchHistory();
		batchHistory.userId = winnerInfo.userId;
		batchHistory.userImage = winnerInfo.winImage;
		batchHistory.userName = winnerInfo.winName;
	}

	private void getUserBatchRecod() {
		// The previous batch's record is hidden first; a userId of 0 skips the request, so the "no
		// buy record" view stays shown.
		noBuyRecord.setVisibility(View.VISIBLE);
		buyRecordLinear.setVisibility(View.GONE);
		// Any reply other than what == 1 also leaves the "no buy record" view in place.
		if (userId != 0) {
			CollectionHelper.getInstance().getGoGoodsDao().getUserBatchRecod(userId, batchId, new CallBackHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						GoodsBuyInfoResponse response = (GoodsBuyInfoResponse) msg.obj;
						GoodsBuyInfo goodsBuyInfo = response.result;
						noBuyRecord.setVisibility(View.GONE);
						buyRecordLinear.setVisibility(View.VISIBLE);
						buyCount.setText(goodsBuyInfo.goCishu + "");
						buyGoodsNumber.setText(goodsBuyInfo.goCodeList);
						break;
					}
				}
			});
		}
	}

	private void findRecordListByBatchId() {
		CollectionHelper.getInstance().getGoGoodsDao().findRecordListByBatchId(batchId, pagerNo, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					BatchHistoryListResponse response = (BatchHistoryListResponse) msg.obj;
					// An empty page adds nothing and steps pagerNo back, so the next scroll to the
					// bottom asks for the same page again; page 1 is never lowered.
					if (response.result.size() > 0) {
						batchHistories.addAll(response.result);
						adapter.setListData(batchHistories);
					} else {
						if (pagerNo > 1) {
							pagerNo -= 1;
						}
					}
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2, sent from the cart, closes this screen as well. Any other result is
		// passed to the social SSO handler registered for that request code, if there is one.
		if (resultCode == 2) {
			finish();
		} else {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the share controller's listeners and the bitmap disk cache when the activity is
		// destroyed.
		mController.getConfig().cleanListeners();
		RaidersApp.bitmapUtils.clearDiskCache();
	}

}
