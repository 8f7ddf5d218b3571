/*
 * Shows one show-order post passed in as a serialized ShowOrder extra: author avatar with rounded
 * corners, name, trimmed send time, goods, title, body and its photo list. After filling those
 * views from the extra it requests the batch detail by batchId and fills the winner fields when
 * that call succeeds.
 */
package com.pelvano.raiders.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.OrderGridImagesAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.ShowOrder;
import com.pelvano.raiders.response.GoGoodsResponse;
import com.pelvano.raiders.views.MyListView;

import java.util.Arrays;

@ContentView(R.layout.ac_show_details)
public class ShowOrderDetailsActivity extends BaseActivity{
	private ShowOrder showOrder;
	private OrderGridImagesAdapter adapter;
	@ViewInject(R.id.order_title) TextView orderTitle;
	@ViewInject(R.id.order_content) TextView orderContent;
	@ViewInject(R.id.user_name) TextView userName;
	@ViewInject(R.id.send_time) TextView sendTime;
	@ViewInject(R.id.goods_name) TextView goodsName;
	@ViewInject(R.id.batch_id) TextView batchId;
	@ViewInject(R.id.order_pics_list) MyListView orderPicsList;
	@ViewInject(R.id.user_image) ImageView userImage;
	@ViewInject(R.id.header_title) TextView title;
	@ViewInject(R.id.can_ren_ci) TextView canRenCi;
	@ViewInject(R.id.win_code) TextView winCode;
	@ViewInject(R.id.q_end_time) TextView qEndTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("晒单详情");
		// Pulls initial focus onto the header title instead of a focusable view further down the
		// page.
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		adapter=new OrderGridImagesAdapter(this);
		orderPicsList.setAdapter(adapter);
		showOrder=(ShowOrder)getIntent().getSerializableExtra("showOrder");
		// The intent must carry showOrder, since its fields are read directly from here on.
		RaidersApp.bitmapUtils.display(userImage, showOrder.userImage,new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap,BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				userImage.setImageBitmap(toRoundCorner(bitmap, 2));
			}
			@Override
			public void onLoadFailed(View arg0, String  uri, Drawable arg2) {
				// If the avatar fails to load, the bundled default user icon is rounded the same
				// way and shown instead.
				userImage.setImageBitmap(toRoundCorner(BitmapFactory.decodeResource(getResources(),
						R.drawable.user_image_ico), 2));
			}
		});
		userName.setText(showOrder.userName);
		// Keeps characters 5 to 15; for a value shaped like yyyy-MM-dd HH:mm:ss this drops the
		// year and seconds, leaving MM-dd HH:mm.
		sendTime.setText(showOrder.sendTime.substring(5, 16));
		goodsName.setText(showOrder.goodsName);
		batchId.setText(showOrder.batchId+"");
		orderTitle.setText(showOrder.title);
		orderContent.setText(showOrder.content);
		// pics holds comma-separated image addresses; each one becomes a list row.
		adapter.setListData(Arrays.asList(showOrder.pics.split(",")));
		goBatchDetail();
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
	void back(View v){
		finish();
	}
	
	private void goBatchDetail(){
		startProgress(this);
		CollectionHelper.getInstance().getGoGoodsDao().goBatchDetail(showOrder.batchId, new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				// Only result 1 fills the winner fields; on any other result they keep their
				// layout defaults and only the progress is dismissed.
				switch (msg.what) {
				case 1:
					GoGoodsResponse response=(GoGoodsResponse)msg.obj;
					canRenCi.setText(response.result.winnerInfo.winGocishu);
					winCode.setText(response.result.winnerInfo.qcode);
					// The first 19 characters keep a yyyy-MM-dd HH:mm:ss value and cut anything
					// after it, such as fractional seconds.
					qEndTime.setText(response.result.winnerInfo.q_end_time.substring(0, 19));
					break;
				}
			}
		});
	}
}
