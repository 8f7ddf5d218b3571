/*
 * Turns a button into a countdown. A daemon timer thread sends one empty message per tick, and the
 * handler, on the thread that built the view, updates the text and lowers time. initTimer must run
 * before the caller schedules tt on t, and each countdown needs a new pair, because a cancelled
 * Timer cannot be used again.
 */
package com.pelvano.raiders.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码按钮：倒计时。The screen starts it after the code is sent:
 * initTimer(), setText(time / 1000 + textafter), setEnabled(false), t.schedule(tt, 0, 1000).
 * Each tick shows the seconds left (60 ... 1), then the button gets textbefore back and is enabled.
 */
public class TimeButton extends Button {
	/** 剩余毫秒 */
	public long time;
	public String textafter = "";
	private String textbefore = "";
	private long length = 60 * 1000;
	public Timer t;
	public TimerTask tt;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (time <= 0) {
				clearTimer();
				setText(textbefore);
				setEnabled(true);
			} else {
				// The text is shown before time is lowered. With length 60000 and a tick every
				// 1000 ms, the texts run 60, 59, … 1, and the tick after time reaches 0 restores
				// the button about 60 s after the start.
				setText(time / 1000 + textafter);
				time -= 1000;
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The countdown is not kept across a recreated screen; nothing to restore. */
	public void onCreate(Bundle bundle) {
	}

	public TimeButton setTextAfter(String textafter) {
		this.textafter = textafter;
		return this;
	}

	public TimeButton setTextBefore(String textbefore) {
		this.textbefore = textbefore;
		return this;
	}

	/** 倒计时长度（毫秒） */
	public TimeButton setLength(long length) {
		this.length = length;
		return this;
	}

	/** New timer and task for one countdown from length; the caller schedules tt on t. */
	public void initTimer() {
		time = length;
		// Passing true makes the timer thread a daemon, so it never keeps the process alive.
		t = new Timer(true);
		tt = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
	}

	private void clearTimer() {
		if (tt != null) {
			tt.cancel();
			// Nulling both makes a second clear do nothing.
			tt = null;
		}
		if (t != null) {
			t.cancel();
			t = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearTimer();
		// Drops ticks that are already queued, so none of them changes the text after the view is
		// detached.
		handler.removeCallbacksAndMessages(null);
	}
}
