/*
 * Hosts the five bottom-tab pages inside one container through the ActivityGroup's local activity
 * manager. A grid click or a broadcast calls initialActivity, which starts or reuses that tab's
 * activity and swaps its decor view into the container. Tab 2 shows a goods count read from
 * GoGoodsDB and refreshed by the "updateBottom" broadcast. "goToBuy" jumps to tab 1 and "logout"
 * resets to tab 0. On its first entry, tab 4 first fetches the user with the userId and sessionId
 * read in onResume; if that fails, the selection rolls back to currentTab. Receivers are
 * registered in onCreate and unregistered in onDestroy or on the Back-exit path.
 */
package com.pelvano.raiders.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.MainGridAdapter;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.BottomItem;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部切换页面
 */
@ContentView(R.layout.ac_main_group)
public class MainGroupActivity extends ActivityGroup {

    @ViewInject(R.id.conn_container)
    LinearLayout container; // 页面容器
    @ViewInject(R.id.conn_grid)
    GridView connGrid;

    private Context context;
    private UpdateBottomReceiver updateBottomReceiver; // 修改清单广播
    private GoToBuyReceiver goToBuyReceiver; // 跳转到商品广播
    private LogoutReceiver logoutReceiver; // 退出登录广播
    private LinearLayout.LayoutParams layoutParams; // 容器布局样式
    private MainGridAdapter adapter;
    private List<BottomItem> bottomItems = new ArrayList<BottomItem>(); // 底部子标签列表
    /**
     * Each icon id also keys the classes map and the local activity id. So ids must be unique, and
     * index i must line up with imageNames[i] and getClasses()[i].
     */
    private Integer[] imageIds = new Integer[]{R.drawable.sect_home_ico,
            R.drawable.sect_product_ico, R.drawable.sect_car_ico,
            R.drawable.sect_show_ico, R.drawable.sect_mine_ico}; // 底部图标
    private String[] imageNames = new String[]{"首页", "商品", "清单", "晒单", "我"}; // 底部名称
    /**
     * Filled in onCreate; maps an icon id to the activity class shown for that tab.
     */
    private SparseArray<Class<? extends Activity>> classes = new SparseArray<Class<? extends Activity>>();
    /**
     * Last known goods count; UpdateBottomReceiver compares it with the fresh count to choose its
     * toast.
     */
    private int goodsNum = 0; // 购物中商品数量
    /**
     * Tab currently shown in the container; it is set by initialActivity and used to roll the
     * highlight back when tab 4 can't be shown.
     */
    private int currentTab = 0; // 记录点击位置
    /**
     * Tab the user last picked; onResume rebuilds tab 4 only when this is 4.
     */
    private int chosenTab = 0; // 判断来自哪个页面
    private long userId = 0l; // 用户登录Id
    private String sessionId = ""; // 登录凭证
    /**
     * While true, tapping tab 4 loads the user before showing the page. Logout, a failed load, or
     * a resume with no userId sets it back to true.
     */
    private boolean firstEntry = true; // 我的是否第一次进入页面
    private long exitTime = 0; // 退出时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        context = getBaseContext();
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // 底部列表标签数据
        adapter = new MainGridAdapter(this);
        connGrid.setAdapter(adapter);
        // The loop length comes from getClasses(), so imageIds and imageNames need at least that
        // many entries (five each).
        for (int i = 0; i < this.getClasses().length; i++) {
            BottomItem bottomItem = new BottomItem(imageIds[i], imageNames[i]);
            // Only the list tab, index 2, carries a badge count, seeded from GoGoodsDB.
            if (i == 2) {
                bottomItem.number = GoGoodsDB.getInstance(context).getGoodsCount();
                goodsNum = bottomItem.number;
            }
            bottomItems.add(bottomItem);
            classes.put(imageIds[i], this.getClasses()[i]);
        }
        adapter.setListData(bottomItems);
        connGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected cell does nothing, so the current page is not
                // started again.
                if (adapter.getSelected() != position) {
                    adapter.setSelected(position);
                    switch (position) {
                        case 0: // 首页
                            chosenTab = 0;
                            initialActivity(0);
                            break;
                        case 1: // 商品
                            chosenTab = 1;
                            initialActivity(1);
                            break;
                        case 2: // 清单
                            chosenTab = 2;
                            initialActivity(2);
                            break;
                        case 3: // 晒单
                            chosenTab = 3;
                            initialActivity(3);
                            break;
                        case 4: // 我的
                            chosenTab = 4;
                            if (firstEntry) {
                                firstEntry = false;
                                loadUser();
                            } else {
                                initialActivity(4);
                            }
                            break;
                    }
                }
            }
        });
        // Opens on tab 0, setting the highlight and the container together so the highlighted cell
        // matches the page.
        chosenTab = 0;
        currentTab = 0;
        adapter.setSelected(0);
        initialActivity(0);
        // 广播
        updateBottomReceiver = new UpdateBottomReceiver();
        // Action strings must match what senders use; MineInfoActivity sends "logout".
        registerReceiver(updateBottomReceiver, new IntentFilter("updateBottom"));
        goToBuyReceiver = new GoToBuyReceiver();
        registerReceiver(goToBuyReceiver, new IntentFilter("goToBuy"));
        logoutReceiver = new LogoutReceiver();
        registerReceiver(logoutReceiver, new IntentFilter("logout"));
    }

    /**
     * 底部广播接受者模块
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            /** 跳转到首页 */
            chosenTab = 0;
            // firstEntry is re-armed so the next visit to tab 4 fetches the new user instead of
            // showing the old page.
            currentTab = 0;
            adapter.setSelected(0);
            firstEntry = true;
            initialActivity(0);
        }
    }

    private class GoToBuyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            /** 跳转到商品页 */
            chosenTab = 1;
            // Unlike a grid click, this restarts tab 1 even if it is already selected.
            initialActivity(1);
            adapter.setSelected(1);
        }
    }

    private class UpdateBottomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is re-read and compared with goodsNum. For example, 3 → 4 shows the added
            // toast, 3 → 3 shows the already-listed toast, and a drop shows nothing; goodsNum then
            // takes the new value.
            bottomItems.get(2).number = GoGoodsDB.getInstance(context).getGoodsCount();
            if (bottomItems.get(2).number > goodsNum) {
                SCToastUtil.showToast(context, "已加入清单，去支付吧！");
            } else if (bottomItems.get(2).number == goodsNum) {
                SCToastUtil.showToast(context, "该商品已在清单中，去支付吧！");
            }
            goodsNum = bottomItems.get(2).number;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credentials are reloaded on every resume, so a login or logout saved by another screen
        // is seen before loadUser uses them.
        userId = PreferenceUtil.readLongValue(context, "userId");
        sessionId = PreferenceUtil.readStringValue(context, "sessionId");
        /** 动态刷新 我 界面 */
        if (PreferenceUtil.readLongValue(context, "userId") != 0) {
            // With a user, tab 4 is rebuilt when it was the chosen tab so it shows fresh data.
            // Without a user, firstEntry is re-armed and the highlight returns to the tab on
            // screen.
            if (chosenTab == 4) {
                initialActivity(4);
            }
        } else {
            firstEntry = true;
            adapter.setSelected(currentTab);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }

    private Class<? extends Activity>[] getClasses() {
        // The array order sets the tab order and must match imageIds and imageNames; a new array
        // is built on each call.
        return new Class[]{
                SectHomeActivity.class,
                SectProductActivity.class,
                SectCarActivity.class,
                SectShowActivity.class,
                SectMineActivity.class
        };
    }

    /**
     * 获取用户信息
     */
    private void loadUser() {
        // Called only on the first entry to tab 4; the page is shown only after the server reports
        // success.
        CollectionHelper.getInstance().getManagerDao()
                .getUser(userId, sessionId, new CallBackHandler(this) {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                LoginResponse response = (LoginResponse) msg.obj;
                                // Fresh user data overwrites the stored row before tab 4 starts,
                                // so the page reads current data.
                                UserInfoDB.getInstance(MainGroupActivity.this.context).updateUser(response.result);
                                initialActivity(4);
                                break;
                            // For 0 or -1, the highlight goes back to the tab still on screen and
                            // firstEntry is re-armed, so the next tap retries. Other codes change
                            // nothing.
                            case 0:
                            case -1: // 未取到用户，下次点击重新获取
                                firstEntry = true;
                                chosenTab = currentTab;
                                adapter.setSelected(currentTab);
                                break;
                        }
                    }
                });
    }

    /**
     * 跳转到不同的容器
     */
    private void initialActivity(int index) {
        // Updated before the page starts, so currentTab always names the tab being displayed.
        currentTab = index;
        // FLAG_ACTIVITY_SINGLE_TOP plus the icon id as the local id lets the manager keep an
        // already started tab activity rather than stack a new one.
        Intent intent = new Intent(this, classes.get(imageIds[index]))
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The container holds only one page view at a time.
        container.removeAllViews();
        View v = getLocalActivityManager().startActivity("" + imageIds[index], intent).getDecorView();
        container.addView(v, layoutParams);
    }

    private void unregister() {
        // Each receiver is set to null after unregistering, so a later call from onDestroy does
        // not unregister it twice.
        if (updateBottomReceiver != null) {
            unregisterReceiver(updateBottomReceiver);
            updateBottomReceiver = null;
        }
        if (goToBuyReceiver != null) {
            unregisterReceiver(goToBuyReceiver);
            goToBuyReceiver = null;
        }
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The first Back press, or any press more than 2000 ms after the last one,
                    // only shows a hint and records exitTime. A second press within 2000 ms
                    // unregisters the receivers and ends the process.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        SCToastUtil.showToast(context, "再按一次退出程序");
                        exitTime = System.currentTimeMillis();
                    } else {
                        unregister();
                        System.exit(0);
                    }
                    // The Back key-down is always consumed, so it never reaches the hosted tab
                    // activities. Back key-up and all other keys go through default dispatch.
                    flag = true;
                } else {
                    flag = super.dispatchKeyEvent(event);
                }
                break;
            default:
                flag = super.dispatchKeyEvent(event);
                break;
        }
        return flag;
    }
}
