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
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.AlbumActivity;
import com.pelvano.raiders.utils.ViewHolder;

import java.io.File;

public class ImagePW extends PopupWindow {

	private Activity ctx;
	/**
	 * Static so the target path outlives the popup; only the camera choice sets it, and each such
	 * click overwrites it.
	 */
	public static String path;
	public static String imageName = "";
	//isMore:0 相册单选     1 相册多选
	public ImagePW(final Activity context ,View parent , int isMore) {
		this.ctx = context;
		View view = View.inflate(ctx, R.layout.pws_image, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background lets the popup close on outside touches and the back key.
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
									photo();
									dismiss();
									// Clearing the panel's animation stops the slide-in if the
									// popup closes before it finishes.
									ll_popup.clearAnimation();						
							}
						});
		TextView photo = ViewHolder.get(view, R.id.item_popupwindows_photo);
		if (isMore == 0) {
				photo.setOnClickListener(new OnClickListener() {
					
							@Override
							public void onClick(View v) { 
								Intent i = new Intent(Intent.ACTION_GET_CONTENT);
								i.setType("image/*");
								i.addCategory(Intent.CATEGORY_OPENABLE);
								// Only the name is refreshed here; path keeps whatever value the
								// last camera choice left.
								imageName = String.valueOf(System.currentTimeMillis());
								ctx.startActivityForResult(i, 2);
								dismiss();
								ll_popup.clearAnimation();						
							}
						});
			}else{
				photo.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) { 
						// Started with startActivity, so this branch sends no result back to the
						// calling activity.
						context.startActivity(new Intent(context, AlbumActivity.class));
						dismiss();
						ll_popup.clearAnimation();						
					}
				});
				
			}

		View cancel = ViewHolder.get(view, R.id.item_popupwindows_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	/**
	 * Builds a capture intent telling the camera app to write into a file named after the current
	 * time in milliseconds, e.g. 1700000000000.png under DCIM/Camera on external storage, and
	 * records that path in the static fields before launching.
	 */
	private void photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imageName = String.valueOf(System.currentTimeMillis());
		File file = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera/",imageName+".png");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("path", path);
		ctx.startActivityForResult(intent, 1);
	}

}
