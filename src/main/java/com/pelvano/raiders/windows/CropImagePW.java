/*
 * Shows a full-screen popup with three choices: take a picture with the camera, pick an image
 * through the system content picker, or cancel. The constructor builds, animates and displays the
 * window, so creating the object is what shows it. Both picture choices write a timestamped file
 * name and path into static fields. They then start an activity for a result on the supplied
 * activity, with request code 1 for the camera and 2 for the picker, so the result arrives at that
 * activity, not here.
 */
package com.pelvano.raiders.windows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvano.raiders.R;
import com.pelvano.raiders.utils.ViewHolder;

import java.io.File;

public class CropImagePW extends PopupWindow {

	private Activity ctx;
	/**
	 * Static, so the latest path outlives this popup and is visible from any class; every camera
	 * or picker click overwrites it.
	 */
	public static String path;
	public static String imageName = "";

	public CropImagePW(final Activity context, View parent) {
		this.ctx = context;
		View view = View.inflate(ctx, R.layout.pws_image, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background is what lets a PopupWindow react to outside touches and the back
		// key, so without it the popup would not close that way.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		this.update();
		View camera = ViewHolder.get(view, R.id.item_popupwindows_camera);
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The current time in milliseconds names the file, e.g. 1700000000000 gives
				// 1700000000000.png under DCIM/Camera on external storage.
				imageName = String.valueOf(System.currentTimeMillis());
				File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", imageName + ".png");
				path = file.getPath();
				Uri imageUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("path", path);
				ctx.startActivityForResult(intent, 1);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		View photo = ViewHolder.get(view, R.id.item_popupwindows_photo);
		photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageName = String.valueOf(System.currentTimeMillis());
				File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", imageName + ".png");
				// The path is computed the same way as for the camera, though the picker intent
				// below does not carry it; it only refreshes the static fields.
				path = file.getPath();

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				ctx.startActivityForResult(i, 2);
				dismiss();
				ll_popup.clearAnimation();
			}
		});

		View cancel = ViewHolder.get(view, R.id.item_popupwindows_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

}
