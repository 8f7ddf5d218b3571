/*
 * Shows the purchase list kept in the local GoGoodsDB and lets the user delete entries or place an
 * order for one. The screen and its adapter share the database as their state: edit mode shows
 * per-row delete tags, select-all sets every tag at once, and delete removes the tagged rows,
 * after which updateCar rebuilds the view. subGoRecord sends one entry to the server and opens the
 * payment screen. The broadcasts updateBottom and goToBuy tell receivers that the list changed or
 * that buying was requested.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.GoodsCarAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.response.GoGoodsRecordIdResponse;
import com.pelvano.raiders.utils.SCToastUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_sect_car)
public class SectCarActivity extends BaseActivity {
	
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_back)
	ImageView back;
	@ViewInject(R.id.car_list)
	ListView carList;
	@ViewInject(R.id.car_relative)
	RelativeLayout carRelative;
	@ViewInject(R.id.car_empty_linear)
	LinearLayout carEmptyLinear;
	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.select_all_linear)
	LinearLayout selectAllLinear;
	@ViewInject(R.id.delete_goods)
	TextView deleteGoods;
	@ViewInject(R.id.goto_buy)
	TextView gotoBuy;
	@ViewInject(R.id.bottom_relative)
	RelativeLayout bottomRelative;
	
	private GoodsCarAdapter goodsCarAdapter;
	private List<GoGoods> carGoGoods = new ArrayList<GoGoods>();
	/**
	 * Read from the showBack extra; 0 hides the back arrow and makes the payment screen start
	 * without waiting for a result.
	 */
	private int showBack = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("清单");
		
		goodsCarAdapter = new GoodsCarAdapter(this);
		carList.setAdapter(goodsCarAdapter);
		
		showBack = getIntent().getIntExtra("showBack", 0);
		if(showBack == 0) {
			back.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading on every resume picks up entries changed while this screen was hidden and
		// resets edit mode.
		updateCar();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.header_back)
	void back(View V) {
		finish();
	}
	
	@OnClick({ R.id.header_right, R.id.bottom_relative, R.id.delete_goods, R.id.goto_buy })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.header_right:
			// The header label doubles as the mode flag: while it shows the edit text, a tap
			// enters delete mode, shows the bottom bar and has the adapter draw delete markers.
			if(right.getText().toString().equals("编辑")) {
				right.setText("完成");
				bottomRelative.setVisibility(View.VISIBLE);
				goodsCarAdapter.setShowDeleteTag(1);
			} else {
				right.setText("编辑");
				bottomRelative.setVisibility(View.GONE);
				goodsCarAdapter.setShowDeleteTag(0);
			}
			break;
			
		case R.id.bottom_relative:
			if(selectAllLinear.isSelected()) {
				selectAllLinear.setSelected(false);
				// The tags are stored in the database, so the list is reloaded from it instead of
				// being changed in memory.
				GoGoodsDB.getInstance(context).updateAllDeleteTag(0);
			} else {
				selectAllLinear.setSelected(true);
				GoGoodsDB.getInstance(context).updateAllDeleteTag(1);
			}
			goodsCarAdapter.setListData(GoGoodsDB.getInstance(context).getGoodsList());
			break;
			
		case R.id.delete_goods:
			// Nothing is deleted while no row carries tag 1; the toast asks the user to pick items
			// first.
			if(GoGoodsDB.getInstance(context).countByDeleteTag(1) == 0) {
				SCToastUtil.showToast(context, "请选择要删除的夺宝商品");
			} else {
				// delete() takes no argument, so which rows go is decided only by the stored
				// delete tags.
				GoGoodsDB.getInstance(context).delete();
				sendBroadcast(new Intent("updateBottom"));
				updateCar();
			}
			break;
			
		case R.id.goto_buy:
			sendBroadcast(new Intent("goToBuy"));
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Sets only the select-all control's state, without writing any delete tags as a tap on
	 * bottom_relative does.
	 */
	public void updateDeleteAll(boolean isSelect) {
		selectAllLinear.setSelected(isSelect);
	}
	
	/**
	 * 下单
	 */
	public void subGoRecord(long goodsId) {
		// The entry is read before the request so its id, count, round and name are still
		// available in the callback after its local row is deleted.
		final GoGoods item = GoGoodsDB.getInstance(context).getGoGoods(goodsId);
		startProgress(this);
		CollectionHelper.getInstance().getGoGoodsDao().subGoRecord(userId, sessionId, item.id, item.goucishu, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();

				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "下单成功，请支付");
					// On success the entry leaves the local list and updateBottom is broadcast,
					// before the payment screen opens with the server's record id.
					GoGoodsDB.getInstance(context).deleteGoods(item.goodsId);
					sendBroadcast(new Intent("updateBottom"));
					GoGoodsRecordIdResponse response = (GoGoodsRecordIdResponse)msg.obj;
					Intent intent = new Intent(context, GoOrderPayActivity.class);
					intent.putExtra("goodsName", "(第" + item.qishu + "期)" + item.goodsName);
					intent.putExtra("recordId", response.result);
					intent.putExtra("gocishu", item.goucishu);
					if(showBack == 0) {
						startActivity(intent);
					} else {
						startActivityForResult(intent, 2);
					}
					break;
					
				// A reply of 2 opens PhoneAuthenActivity instead of the payment screen.
				case 2:
					startActivity(new Intent(context, PhoneAuthenActivity.class));
					break;
				}
			}
		});
	}
	
	public void updateCar() {
		/**购物车信息*/
		carGoGoods = GoGoodsDB.getInstance(context).getGoodsList();
		// Every panel is hidden and edit mode reset first, then only one of the empty view or the
		// list is shown.
		carEmptyLinear.setVisibility(View.GONE);
		carRelative.setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		right.setText("编辑");
		bottomRelative.setVisibility(View.GONE);
		if(carGoGoods.size() == 0) {
			carEmptyLinear.setVisibility(View.VISIBLE);
		} else {
			carRelative.setVisibility(View.VISIBLE);
			// All delete tags are cleared on each reload, so selections never survive leaving and
			// returning to this screen.
			GoGoodsDB.getInstance(context).updateAllDeleteTag(0);
			goodsCarAdapter.setShowDeleteTag(0);
			goodsCarAdapter.setListData(carGoGoods);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 is passed up and this screen closes; requestCode is not checked, and any
		// other result code is ignored.
		if(resultCode == 2) {
			setResult(2);
			finish();
		}
	}
}
