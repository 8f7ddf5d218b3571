/*
 * Runs an image banner on a ViewPager: adForClass makes one page per ad, opens its link in
 * WebActivity on tap, and starts a timer that turns to the next page every eight seconds, wrapping
 * to the first. showCircle draws one dot per ad, and the page listener keeps the pressed dot on
 * the current page. adForClass must run before showCircle, since it sets the dot count; stop ends
 * the timer.
 */
package com.pelvano.raiders.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.WebActivity;
import com.pelvano.raiders.adapter.MyFramePagerAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.model.WeiGouAd;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AutoAd {
  private Context context;
  private final int TIME = 8000;
  private static Handler handler = new Handler();
  /**
   * adForClass adds pages to this list without clearing it.
   */
  private List<View> lists = new ArrayList<View>();
  private Runnable viewpagerRunnable;
  /**
   * 小圆圈指示器
   */
  private int circleIndex = 0;
  /**
   * Dot row from showCircle; onPageSelected returns while it is still null.
   */
  private LinearLayout layout;
  /**
   * Ad count from the last adForClass call, so showCircle draws no dots before it.
   */
  private int size;

  public AutoAd(Context context) {
    this.context = context;
  }

  public void adForClass(final List<WeiGouAd> weiGouAd, final ViewPager viewpager) {
    // The timer starts last, so the first automatic turn comes eight seconds after this call.
    initListener(viewpager);
    size = weiGouAd.size();
    for (int i = 0; i < weiGouAd.size(); i++) {
      View view = LayoutInflater.from(context).inflate(R.layout.imageview_layout, null);
      ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
      ViewGroup.LayoutParams para = imageview.getLayoutParams();
      para.width = BaseActivity.W;
      // Height is W*300/960 in integer math; W = 1080 gives 324000/960 = 337, the .5 dropped.
      para.height = BaseActivity.W * 300 / 960;
      imageview.setLayoutParams(para);
      RaidersApp.bitmapUtils.display(imageview, weiGouAd.get(i).smallImage);
      // The ad's index rides in the tag, and onClick reads it back to find its ad.
      imageview.setTag(i);
      imageview.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only a link that is neither empty nor the text "null" opens a page.
          if (!weiGouAd.get((int) v.getTag()).outLink.equals("")
            && !weiGouAd.get((int) v.getTag()).outLink.equals("null")) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("webTitle", weiGouAd.get((int) v.getTag()).title);
            intent.putExtra("webUrl", weiGouAd.get((int) v.getTag()).outLink);
            context.startActivity(intent);

          }
        }
      });
      lists.add(view);
    }
    viewpager.setAdapter(new MyFramePagerAdapter(lists));
    initRunnable(viewpager);
  }

  /**
   * 指示器
   * @param layout
   */
  public void showCircle(LinearLayout layout) {
    this.layout = layout;
    // The dots of an earlier banner on this layout go first.
    layout.removeAllViews();
    for (int i = 0; i < size; i++) {
      ImageView iv = new ImageView(context);
      iv.setBackgroundResource(R.drawable.shop_banner_circle_unpressed);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(10, 0, 10, 0);
      iv.setLayoutParams(params);
      layout.addView(iv);
    }
    // circleIndex stays 0 in this class, so the first dot starts pressed; the check keeps an empty
    // row from failing on getChildAt.
    if (layout.getChildCount() > 0) {
      layout.getChildAt(circleIndex).setBackgroundResource(R.drawable.shop_banner_circle_pressed);
    }
  }

  protected void initRunnable(final ViewPager viewpager) {
    // The runnable posts itself again after every turn, so it runs until stop removes it.
    viewpagerRunnable = new Runnable() {
      @Override
      public void run() {
        int nowIndex = viewpager.getCurrentItem();
        int count = viewpager.getAdapter().getCount();
        // With 3 pages, index 2 gives 3 >= 3 and wraps to page 0; index 1 goes on to 2.
        if ((nowIndex + 1) >= count) {
          viewpager.setCurrentItem(0);
        } else {
          viewpager.setCurrentItem(nowIndex + 1);
        }
        // 八秒后 联动
        handler.postDelayed(viewpagerRunnable, TIME);
      }
    };
    // 八秒后 联动
    handler.postDelayed(viewpagerRunnable, TIME);
  }

  /**
   * Stops the turning, which would otherwise go on after the hosting screen is destroyed.
   */
  public void stop() {
    // removeCallbacks takes out only this instance's runnable, so other banners on the shared
    // static handler keep turning.
    handler.removeCallbacks(viewpagerRunnable);
  }

  private void initListener(final ViewPager viewpager) {
    viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // True once a swipe settles on a page, false again when a new drag begins; a drag that ends
      // without settling leaves it false.
      boolean isScrolled = false;

      @Override
      public void onPageScrollStateChanged(int status) {
        switch (status) {
          // A drag at rest on the last page without settling jumps to page 0, one at rest on page
          // 0 jumps to the last, and the dots follow, so pulling past either end wraps.
          case ViewPager.SCROLL_STATE_IDLE:
            // "未滚动" "手势滚动完毕"
            if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !isScrolled) {
              viewpager.setCurrentItem(0);
              if (layout.getChildCount() > 0) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                  layout.getChildAt(i).setBackgroundResource(R.drawable.shop_banner_circle_unpressed);
                }
                layout.getChildAt(0).setBackgroundResource(R.drawable.shop_banner_circle_pressed);
              }
            } else if (viewpager.getCurrentItem() == 0 && !isScrolled) {
              viewpager.setCurrentItem(viewpager.getAdapter().getCount() - 1);
              if (layout.getChildCount() > 0) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                  layout.getChildAt(i).setBackgroundResource(R.drawable.shop_banner_circle_unpressed);
                }
                layout.getChildAt(viewpager.getAdapter().getCount() - 1).setBackgroundResource(
                  R.drawable.shop_banner_circle_pressed);
              }
            }
            break;
          case ViewPager.SCROLL_STATE_DRAGGING:// 手势滚动，还没滚动完
            isScrolled = false;
            break;
          case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
            isScrolled = true;
            break;
          default:
            break;
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        if (layout == null || layout.getChildCount() <= 0) {
          return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
          layout.getChildAt(i).setBackgroundResource(R.drawable.shop_banner_circle_unpressed);
        }
        // Position picks the dot directly, so the row needs at least as many dots as there are
        // pages.
        layout.getChildAt(position).setBackgroundResource(R.drawable.shop_banner_circle_pressed);
      }
    });
  }
}
