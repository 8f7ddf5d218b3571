/*
 * Rotates several lines of text through one view. setScrollText splits the text and shows the
 * first entry. A runnable that posts itself again then moves to the next entry every DELAY ms, and
 * attaching or detaching the view restarts or stops that chain.
 */
package com.pelvano.raiders.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 公告滚动：setScrollText takes entries joined by "k#" and shows them one after another, each
 * for 3 s, sliding in from below. Cycling stops while the view is off the window.
 */
public class VerticalScrollTextView extends TextView {
	private static final int DELAY = 3000;
	private String[] texts = new String[0];
	private int index = 0;
	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// The index wraps around: with three entries it goes 1, 2, 0, 1. The runnable is
			// posted only when there are at least two entries, so the modulo never sees zero.
			index = (index + 1) % texts.length;
			setText(texts[index]);
			// The new text starts one view height below its place and slides up in 500 ms.
			TranslateAnimation slide = new TranslateAnimation(0, 0, getHeight(), 0);
			slide.setDuration(500);
			startAnimation(slide);
			handler.postDelayed(this, DELAY);
		}
	};

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollText(String text) {
		// Any pending step is cancelled first, so calling this again never leaves two chains
		// running.
		handler.removeCallbacks(next);
		texts = text.split("k#");
		index = 0;
		setText(texts[0]);
		if (texts.length > 1) {
			handler.postDelayed(next, DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(next);
		if (texts.length > 1) {
			handler.postDelayed(next, DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}
}
