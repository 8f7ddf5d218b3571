/*
 * Adds a pull-down header to a ListView and drives it through four states from raw touch events.
 * Downward finger travel, divided by RATIO, moves the header out from under the first row by
 * changing its top padding. setState ties the arrow, spinner, label and padding to each state. A
 * refresh begins on release past the header's height and lasts until the owner calls
 * onRefreshComplete.
 */
package com.pelvano.raiders.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvano.raiders.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表. The header (lv_header) is hidden above the first row. While isRefreshable, pulling
 * down shows it; released after pulling past its height the list refreshes (onRefresh) until
 * onRefreshComplete. The caller sets isRefreshable (only while the first row is visible).
 */
public class DropDownListView extends ListView {
	/**
	 * The states run DONE to PULL to RELEASE on the way down, to REFRESHING when released past the
	 * threshold, and back to DONE.
	 */
	private static final int RELEASE = 0, PULL = 1, REFRESHING = 2, DONE = 3;
	/** 手指移动距离与头部下移距离之比 */
	private static final int RATIO = 3;

	public boolean isRefreshable;
	private OnRefreshListener refreshListener;
	private View headView;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView tips, lastUpdated;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.lv_header, null);
		arrow = (ImageView) headView.findViewById(R.id.lvHeaderArrowIv);
		progressBar = (ProgressBar) headView.findViewById(R.id.lvHeaderProgressBar);
		tips = (TextView) headView.findViewById(R.id.lvHeaderTipsTv);
		lastUpdated = (TextView) headView.findViewById(R.id.lvHeaderLastUpdatedTv);
		// Measured before any layout, so headHeight is known in the constructor and can hide the
		// header with a negative top padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// The header is not selectable and adds one position at the top of the list.
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Setting a listener turns pulling on.
		isRefreshable = true;
	}

	public void onRefreshComplete() {
		setState(DONE);
		lastUpdated.setText("最近更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes straight to ListView, so a second pull cannot start a
		// second refresh.
		if (isRefreshable && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The down event may have gone to a row's own button; start from the first move.
				if (startY < 0) {
					startY = ev.getY();
				}
				// The cast applies to the difference before the integer division. With a 300 px
				// move and RATIO 3, dy is 100; with an 80 px header that is RELEASE with a padding
				// of 20.
				int dy = (int) (ev.getY() - startY) / RATIO;
				// Once a pull has begun, moving back up still reaches this branch, so dy at or
				// below 0 returns to DONE and hides the header again.
				if (getFirstVisiblePosition() == 0 && (dy > 0 || state != DONE)) {
					setState(dy >= headHeight ? RELEASE : dy > 0 ? PULL : DONE);
					// In DONE, setState has already set the padding to -headHeight.
					if (state != DONE) {
						headView.setPadding(0, dy - headHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Reset so the next gesture measures from its own first touch.
				startY = -1;
				if (state == RELEASE) {
					setState(REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL) {
					// Released short of headHeight, the header simply hides again without a
					// refresh.
					setState(DONE);
				}
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow flips to point up only while a release would start a refresh.
		arrow.setRotation(state == RELEASE ? 180 : 0);
		switch (state) {
		case RELEASE:
			tips.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL:
			tips.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			tips.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero padding shows the whole header for as long as the refresh lasts.
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			tips.setText(R.string.pull_to_refresh_tap_label);
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}
}
