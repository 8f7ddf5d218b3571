/*
 * Collects a title, body text and local photos for a show-order post, uploads the photos one by
 * one, then submits the post with the joined photo URLs. orderImages backs the grid and ends with
 * the addImage marker while editing; new photos from ImagePW results and the orderImages broadcast
 * go in just before it. Publishing removes the marker, runs the upload chain in order, and
 * restores the marker if any step fails so the user can retry.
 */
package com.pelvano.raiders.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.adapter.OrderImagesAdapter;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.utils.UpLoadImage;
import com.pelvano.raiders.views.MyGridView;
import com.pelvano.raiders.windows.ImagePW;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.ac_show_order)
public class ShowOrderActivity extends BaseActivity{
	/**
	 * Marker entry, not a real path: the grid treats the item equal to this string as the
	 * add-photo tile, and publish removes it by value.
	 */
	private String addImage="R.drawable.add_image_ico";
	private ImagesReceiver imagesReceiver=null;
	private OrderImagesAdapter adapter;
	//上传的图片
	private List<String> orderImages=new ArrayList<String>();
	private int uploadIndex=0;
	private File mFile=null;
	/**
	 * Uploaded URLs joined with trailing commas during upload, e.g. two uploads give "u1,u2,",
	 * trimmed to "u1,u2" before submit.
	 */
	private String images="";
	private long recordId=0;
	@ViewInject(R.id.win_order_grid) MyGridView winOrderGrid;
	@ViewInject(R.id.win_order_title) EditText winOrderTitle;
	@ViewInject(R.id.win_order_content) EditText winOrderContent;
	@ViewInject(R.id.header_title) TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("晒单");
		recordId=getIntent().getLongExtra("recordId", 0);
		adapter=new OrderImagesAdapter(this);
		winOrderGrid.setAdapter(adapter);
		winOrderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the marker tile opens ImagePW; any other tile flips the adapter's delete
				// mode between 0 and 1.
				if(adapter.getItem(position).equals(addImage)){
					new ImagePW(ShowOrderActivity.this,title,1);
				}else{
					adapter.setShowDelete(adapter.getShowDelete()==0?1:0);
				}
			}
		});
		imagesReceiver=new ImagesReceiver();
		registerReceiver(imagesReceiver, new IntentFilter("orderImages"));
		orderImages.add(addImage);
		adapter.setListData(orderImages);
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RaidersApp.bitmapUtils.clearDiskCache();
		if(imagesReceiver!=null){
			unregisterReceiver(imagesReceiver);
			imagesReceiver=null;
		}
	}
	
	@OnClick(R.id.header_back)
	void back(View v){
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			File file=null;
			switch (requestCode) {
			case 1:
				file=new File(ImagePW.path);
				// Inserts before the trailing marker: with [marker] the new path goes to index 0,
				// giving [path, marker].
				orderImages.add(orderImages.size()-1,file.getPath());
				adapter.setListData(orderImages);
				break;
			}
		}
	}
	
	@OnClick(R.id.publish)
	void publish(View v){
		if(winOrderTitle.getText().toString().trim().length()==0){
			SCToastUtil.showToast(context, "请输入标题");
		}else if(winOrderContent.getText().toString().trim().length()==0){
			SCToastUtil.showToast(context, "内容不能为空");
		}else if(orderImages.size()==1){
			SCToastUtil.showToast(context, "请上传照片");
		}else{
			// The marker must be gone before uploading, or it would be counted in the total and
			// sent to upload as a file path.
			orderImages.remove(addImage);
			uploadIndex=0;
			images="";
			uploadImage();
		}
	}
	
	private Handler uiHandler = new Handler();
	private void uploadImage(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread only hops back onto uiHandler, so uploadRunnable, its toasts
				// and the shared fields all run on the thread that created the handler.
				uiHandler.post(uploadRunnable);
			}
		}).start();
	}
	private Runnable uploadRunnable = new Runnable() {
		@Override
		public void run() {
			SCToastUtil.showToast(context, "正在上传第（"+(uploadIndex+1)+"/"+orderImages.size()+"）张照片，请稍等");
			startProgress(ShowOrderActivity.this);
			mFile=new File(orderImages.get(uploadIndex));
			UpLoadImage.upload(ShowOrderActivity.this, mFile, mFile.getName(), new UpLoadImage.Back() {
				@Override
				public void back(String url) {
					cancleProgress();
					// On failure the marker is re-added and the chain stops; images and
					// uploadIndex keep partial values until publish resets them.
					if(url==null){orderImages.add(addImage);adapter.setListData(orderImages);return;}
					images+=url+",";
					uploadIndex++;
					// Each success starts the next upload; after the last one the trailing comma
					// is cut and the post is sent.
					if(uploadIndex<orderImages.size()){
						uploadImage();
					}else{
						images=images.substring(0,images.length()-1);
						sendShaiDan();
					}
				}
			});
		}
	};
	
	private void sendShaiDan(){
		startProgress(ShowOrderActivity.this);
		CollectionHelper.getInstance().getUserAppDao().sendShaiDan(userId, sessionId, recordId, 
				winOrderTitle.getText().toString(), images, winOrderContent.getText().toString(), new CallBackHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:SCToastUtil.showToast(context, "发布功能");setResult(2);finish();break;
				// Any other result puts the marker back so the grid can be edited and publish
				// retried.
				default:orderImages.add(addImage);adapter.setListData(orderImages);break;
				}
			}
		});
	}
	
	public void deleteImages(String image){
		Iterator<String> iterator=orderImages.iterator();
		while(iterator.hasNext()){
			String item=iterator.next();
			// Matches by reference, so image must be the same String instance held in orderImages;
			// only the first match is removed.
			if(item == image){
				iterator.remove();
				break;
			}
		}
		adapter.setShowDelete(0);
	}
	
	private boolean isInDataDir(String path){
		try{
			String base=new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target=new File(path).getCanonicalPath();
			// A path counts as inside when its canonical form equals the app data directory or
			// sits below it; if resolving fails it is treated as inside, so the receiver drops it.
			return target.equals(base)||target.startsWith(base+File.separator);
		}catch(IOException e){
			return true;
		}
	}
	
	public class ImagesReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String images=intent.getStringExtra("images");
			// The extra is a comma-separated path list; an empty string adds nothing, and paths
			// under the app data directory are skipped before the rest go in ahead of the marker.
			if(images.length()>0){
				List<String> paths=new ArrayList<String>();
				for(String path:Arrays.asList(images.split(","))){
					if(!isInDataDir(path)){
						paths.add(path);
					}
				}
				orderImages.addAll(orderImages.size()-1,paths);
				adapter.setListData(orderImages);
			}
		}
	}
	
}
