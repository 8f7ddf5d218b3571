/*
 * Shows the latest finished batches in a list that loads page by page. onCreate fetches page 1.
 * The scroll listener asks for the next page once the last row is visible and scrolling stops.
 * newWinHistory appends each non-empty page to goOrdersWin and hands the whole list to the
 * adapter. pagerNo is shared between the listener and the request callback.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.NewWinAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.model.GoOrder;
import com.pelvano.raiders.response.GoOrderListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新揭晓
 */
@ContentView(R.layout.ac_new_win)
public class NewWinActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.win_list)
    ListView winList;

    private NewWinAdapter adapter;

    /**
     * Collects every page fetched so far; the adapter is always given this full list, not just the
     * newest page.
     */
    private List<GoOrder> goOrdersWin = new ArrayList<>();
    /**
     * Number of the page requested most recently, starting at 1.
     */
    private int pagerNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("最新揭晓");

        adapter = new NewWinAdapter(this);
        winList.setAdapter(adapter);

        winList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // lastItem equals the adapter count only when the final row is on screen. For
                // example, rows 15 to 19 visible in a 20-row list give 15 + 5 = 20, so stopping
                // there requests the next page.
                if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    pagerNo = pagerNo + 1;
                    newWinHistory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });

        newWinHistory();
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

    private void newWinHistory() {
        startProgress(NewWinActivity.this);
        CollectionHelper.getInstance().getGoGoodsDao().newFinishBatchList(pagerNo, new CallBackHandler(NewWinActivity.this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();

                switch (msg.what) {
                    case 1:
                        GoOrderListResponse response = (GoOrderListResponse) msg.obj;
                        // An empty page or a failed request rolls pagerNo back by one, never below
                        // 1, so the next scroll to the end asks for the same page again. For
                        // example, if page 4 comes back empty, pagerNo becomes 3, and the next
                        // trigger requests 4 again.
                        if (response.result.size() > 0) {
                            goOrdersWin.addAll(response.result);
                            adapter.setListData(goOrdersWin);
                        } else {
                            if (pagerNo > 1) pagerNo = pagerNo - 1;
                        }
                        break;
                    default:
                        if (pagerNo > 1) pagerNo = pagerNo - 1;
                        break;
                }
            }
        });
    }
}
