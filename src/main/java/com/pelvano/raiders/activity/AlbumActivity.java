/*
 * Shows every non-empty image path from the device's media store in a grid, lets the user pick
 * images through AlbumAdapter, and broadcasts the picks under the "orderImages" action when the
 * user taps complete. onCreate builds the adapter on the grid before loading paths into it.
 * complete then passes each entry of adapter.indexList to getItem to recover the chosen paths,
 * joins them and closes the screen.
 */
package com.pelvano.raiders.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ContentView(R.layout.ac_album)
public class AlbumActivity extends BaseActivity {
	@ViewInject(R.id.camera) GridView camera;
	@ViewInject(R.id.images_complete) TextView complete;
	@ViewInject(R.id.header_title) TextView title;
	
	/**
	 * Filled only by buildImagesBucketList, which is called once from onCreate, so the list holds
	 * each path a single time.
	 */
	private List<String> cameraImages = new ArrayList<String>();
	private AlbumAdapter adapter;
	private ContentResolver cr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
        
        title.setText("相册");
        // The adapter also takes the grid itself, not just this activity.
        adapter = new AlbumAdapter(this,camera);
        camera.setAdapter(adapter);
        complete.setText("完成");
        
        // Must be set before buildImagesBucketList, because the query runs through this resolver.
        cr = context.getContentResolver();
        buildImagesBucketList();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick(R.id.header_back) void back(View v){
		finish();
	}
	
	// 查询外部存储中所有非空图片的路径，倒序后交给适配器
	private void buildImagesBucketList() {    
        String columns[] = new String[] {    
        	MediaStore.Images.Media._ID, 
        	MediaStore.Images.Media.BUCKET_ID,    
        	MediaStore.Images.Media.PICASA_ID,     
        	MediaStore.Images.Media.DATA, //大图    
        	MediaStore.Images.Media.DISPLAY_NAME,    
        	MediaStore.Images.Media.TITLE, 
        	MediaStore.Images.Media.SIZE,    
        	MediaStore.Images.Media.BUCKET_DISPLAY_NAME, 
        	
        	
        };    
        // No selection and no sort order, so every image row comes back in the provider's own
        // order. Only the DATA column is read below.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur.moveToFirst()) { 
        	do{
        		int photoPathIndex = cur    
        				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);    
        		
        		String path = cur.getString(photoPathIndex);
        		File file = new File(path);
        		// File.length() returns 0 both for an empty file and for a path that no longer
        		// exists, so both kinds are skipped.
        		if(file.length()!=0){
        			cameraImages.add(path);
        		}
        		
        	}while(cur.moveToNext());
        }    
        cur.close();    
        // Reverses provider order, so rows A, B, C are shown as C, B, A.
        Collections.reverse(cameraImages);
        adapter.setListData(cameraImages);
	}
	
	@OnClick(R.id.images_complete) void complete(View v){
		Intent intent = new Intent("orderImages");
    	String images = "";
    	// With indexList [2, 5] the result is the path at 2, a comma, then the path at 5; with no
    	// picks an empty string is sent.
    	if(adapter.indexList.size()>0){
    		images = adapter.getItem(adapter.indexList.get(0));
    		for(int i=1;i<adapter.indexList.size();i++){
    			images+=","+adapter.getItem(adapter.indexList.get(i));
    		}
    	}
    	intent.putExtra("images", images);
    	sendBroadcast(intent);
    	// Cleared after the broadcast so the selection does not carry over through the adapter.
    	adapter.indexList.clear();
    	finish();
	}
}
