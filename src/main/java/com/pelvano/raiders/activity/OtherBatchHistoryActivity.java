/*
 * Shows another user's record, passed in as a BatchHistory extra: their avatar and name, plus two
 * tabbed lists, one of purchases and one of wins. Each list has its own adapter, accumulated data
 * list, page counter and scroll listener. Both first pages are requested in onCreate before the
 * tabs are set up. linearClick switches which list is visible, and the call at the end of onCreate
 * opens on the purchase tab. These requests run without a progress dialog, so both lists fill in
 * the background.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.UserBuyHistoryAdapter;
import com.pelvano.raiders.adapter.UserWinHistoryAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.BatchHistory;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.response.GoOrderListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看其他人的云购历史记录
 *
 */
@ContentView(R.layout.ac_other_history)
public class OtherBatchHistoryActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.user_image)
    ImageView userImage;
    @ViewInject(R.id.user_image_bg)
    ImageView userImageBg;
    @ViewInject(R.id.user_name)
    TextView userName;
    @ViewInject(R.id.goods_linear)
    LinearLayout goodsLinear;
    @ViewInject(R.id.goods_list)
    ListView goodsList;
    @ViewInject(R.id.win_linear)
    LinearLayout winLinear;
    @ViewInject(R.id.win_list)
    ListView winList;

    /**
     * Read from the intent extra "batchHistory" in onCreate. Its userId selects whose records are
     * requested, and its userImage and userName fill the header.
     */
    private BatchHistory batchHistory;

    private UserBuyHistoryAdapter userBuyHistoryAdapter;
    private UserWinHistoryAdapter userWinHistoryAdapter;

    /**
     * Purchase rows from all fetched pages, appended in arrival order and always passed whole to
     * userBuyHistoryAdapter.
     */
    private List<GoOrder> goOrders = new ArrayList<>();
    /**
     * Win rows from all fetched pages, kept apart from the purchase rows and passed whole to
     * userWinHistoryAdapter.
     */
    private List<GoOrder> goOrdersWin = new ArrayList<>();

    /**
     * Each list has its own page counter, so a failed or empty win page never changes which
     * purchase page is requested next, and the reverse.
     */
    private int buyPagerNo = 1;
    private int winPagerNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("夺宝记录");

        batchHistory = (BatchHistory) getIntent().getSerializableExtra("batchHistory");

        // Both avatar views get the same square size from screen width W. For example, W = 720
        // gives (int)(720 * 0.14814815f) = 106 px per side.
        ViewGroup.LayoutParams para = userImage.getLayoutParams();
        para.height = (int) (W * 0.14814815f);
        para.width = (int) (W * 0.14814815f);
        userImage.setLayoutParams(para);
        userImageBg.setLayoutParams(para);

        // An empty image string shows the default icon. Otherwise the "YM0000" part of the URL is
        // replaced with changeSize before the image is loaded.
        if (batchHistory.userImage.equals("")) {
            userImage.setBackgroundResource(R.drawable.user_image_ico);
        } else {
            RaidersApp.bitmapUtils.display(userImage, batchHistory.userImage.replace("YM0000", changeSize));
        }
        userName.setText(batchHistory.userName);

        userBuyHistoryAdapter = new UserBuyHistoryAdapter(this);
        goodsList.setAdapter(userBuyHistoryAdapter);
        userWinHistoryAdapter = new UserWinHistoryAdapter(this);
        winList.setAdapter(userWinHistoryAdapter);

        // Both first pages are requested before the scroll listeners are attached; their results
        // fill the adapters whenever the callbacks arrive.
        userBuyHistory();
        userWinHistory();

        goodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next purchase page when the last row is on screen and scrolling has
                // stopped, using the same first-visible plus visible-count sum as the win list.
                if (lastItem == userBuyHistoryAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    buyPagerNo = buyPagerNo + 1;
                    userBuyHistory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });

        winList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same end-of-list rule for the win list, advancing only winPagerNo.
                if (lastItem == userWinHistoryAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    winPagerNo = winPagerNo + 1;
                    userWinHistory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });

        linearClick(goodsLinear);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  // 统计时长
    }

    @OnClick(R.id.back)
    void back(View v) {
        finish();
    }

    /**
     * Clears both tabs and hides both lists first, then selects and shows only the one matching
     * the clicked view, so exactly one list is visible after a tab click.
     */
    @OnClick({R.id.goods_linear, R.id.win_linear})
    void linearClick(View v) {
        goodsLinear.setSelected(false);
        winLinear.setSelected(false);
        goodsList.setVisibility(View.GONE);
        winList.setVisibility(View.GONE);

        switch (v.getId()) {
            case R.id.goods_linear:
                goodsLinear.setSelected(true);
                goodsList.setVisibility(View.VISIBLE);
                break;
            case R.id.win_linear:
                winLinear.setSelected(true);
                winList.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fetches purchase page buyPagerNo for batchHistory.userId. A non-empty page is appended and
     * the full list goes to the adapter. An empty or failed page rolls the counter back by one,
     * never below 1, so the same page is tried on the next scroll to the end.
     */
    private void userBuyHistory() {
        CollectionHelper.getInstance().getGoGoodsDao().userBuyHistory(batchHistory.userId, buyPagerNo, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        GoOrderListResponse response = (GoOrderListResponse) msg.obj;
                        if (response.result.size() > 0) {
                            goOrders.addAll(response.result);
                            userBuyHistoryAdapter.setListData(goOrders);
                        } else {
                            if (buyPagerNo > 1) buyPagerNo = buyPagerNo - 1;
                        }
                        break;
                    default:
                        if (buyPagerNo > 1) buyPagerNo = buyPagerNo - 1;
                        break;
                }
            }
        });
    }

    /**
     * Same paging as userBuyHistory, applied to wins through winPagerNo, goOrdersWin and
     * userWinHistoryAdapter.
     */
    private void userWinHistory() {
        CollectionHelper.getInstance().getGoGoodsDao().userWinHistory(batchHistory.userId, winPagerNo, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        GoOrderListResponse response = (GoOrderListResponse) msg.obj;
                        if (response.result.size() > 0) {
                            goOrdersWin.addAll(response.result);
                            userWinHistoryAdapter.setListData(goOrdersWin);
                        } else {
                            if (winPagerNo > 1) winPagerNo = winPagerNo - 1;
                        }
                        break;
                    default:
                        if (winPagerNo > 1) winPagerNo = winPagerNo - 1;
                        break;
                }
            }
        });
    }
}
