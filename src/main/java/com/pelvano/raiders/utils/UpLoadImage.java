package com.pelvano.raiders.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;

import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.response.ResourcesUrlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UpLoadImage {
	/**
	 * These are static, so a second upload overwrites them; the reply handler reads its own
	 * call's back, file and needDelete instead.
	 */
	private static File uploadFile;
	private static Back callBack;
	private static String url;
	private static boolean needDelete = true;
	/**
	 * 上传图片
	 * @param context 
	 * @param sourceFile 
	 * @param name 
	 * @param back 
	 */
	public static void upload(final Activity context, final File sourceFile, String name, final Back back) {
		File destDir = new File(Environment.getExternalStorageDirectory()+"/WeiDian/");
        if (!destDir.exists()) {
        	destDir.mkdirs();
        }
        uploadFile = new File(destDir, name);
        callBack = back;
        int compressSize = 300;
		// This is the size in whole KB, rounded down, and the *100/100 has no effect. Only an empty
		// or missing file is reported back as "" without uploading.
		int size = (int) Math.round(((sourceFile.length() / 1024) * 100)/100);
		if(sourceFile.length() == 0){
			if(callBack != null)callBack.back("");
			return;
	    } 
		if(size>compressSize){  //当文件的大小超过300K时
			try{
				needDelete = true;
				InputStream is = new FileInputStream(sourceFile);
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				options.inSampleSize = 2;   //返回大概原来1/4的内存占用量的图片  
				Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
				is.close();
				FileOutputStream outputStream = new FileOutputStream(uploadFile);
				try {
					// The file is re-encoded as JPEG at quality 50 into a file under /WeiDian/ named
					// by name.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)) uploadFile = null;
					bitmap.recycle();
				} finally {
					outputStream.close();
				}
			}catch (Exception e) {
				// Nothing fit to send (not decoded or not written): the upload reports the file
				// as missing (6).
				uploadFile = null;
			}
		}else{
			// Small files are sent as they are, so they are never deleted.
			uploadFile = sourceFile;
			needDelete = false;
		}
		final File sent = uploadFile;
		final boolean deleteSent = needDelete;
		CollectionHelper.getInstance().getManagerDao().uploadImage(1, 1, uploadFile, new CallBackHandler(context){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 1 is read as success with a ResourcesUrlResponse in obj. Any other code is a
				// failure, passed back as a null url.
				case 1:
					ResourcesUrlResponse resourcesUrlRp = ((ResourcesUrlResponse) msg.obj);
					url = resourcesUrlRp.result;
					if(back != null)back.back(url);
					if(deleteSent){
						// Removal is deferred until the VM exits, not done now.
						sent.deleteOnExit();
					}
					break;
				default:
					if(back != null)back.back(null);
					break;
				}
			}
		});
	}
	
	
	
	public interface Back{
		void back(String url);
	}

}
