/*
 * A full-screen, translucent dialog with no title that shows the progress layout. Only
 * createDialog builds one, because the constructor is private.
 */
package com.pelvano.raiders.views;

import android.app.Activity;
import android.app.Dialog;

import com.pelvano.raiders.R;

/**
 * 加载中对话框 (layout progress), shown by BaseActivity.startProgress.
 */
public class Progress extends Dialog {

	private Progress(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public static Progress createDialog(Activity activity) {
		Progress progress = new Progress(activity);
		progress.setContentView(R.layout.progress);
		// Taps outside do not close it, but the cancelable default is left as it is.
		progress.setCanceledOnTouchOutside(false);
		return progress;
	}
}
