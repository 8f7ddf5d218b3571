/*
 * Base screen that the other activities extend; it keeps process-wide static state they read.
 * onCreate stores this activity as the shared context, records screen size and picks a thumbnail
 * size from the saved "MemTotal" value. onResume reloads userId and sessionId from preferences,
 * and subclasses pass these to their requests. Static helpers cover a single shared progress
 * dialog, delayed runnables, opening links or the dialer, and rounding bitmap corners.
 */
package com.pelvano.raiders.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.views.Progress;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity{
	/**
	 * Only one dialog exists at a time; startProgress does nothing while one is showing.
	 */
	private static Progress progress;
	public static int W,H;
	/**
	 * Overwritten by every activity's onCreate, so it points at the most recently created screen.
	 */
	public static Context context;//上下文
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * Static, so a subclass's onCreate sees the value loaded by the previous screen's onResume,
	 * before its own onResume runs.
	 */
	public static long userId = 0;
	public static String sessionId = "";
	public static String changeSize = "";//按总内存大小选择的缩略图尺寸
	
	private static Handler mHandler = new Handler();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context =this;
    	W = context.getResources().getDisplayMetrics().widthPixels;
        H = context.getResources().getDisplayMetrics().heightPixels;
        // A saved value above 1500 selects "430X430"; 1500 or less selects "240X240".
        if(PreferenceUtil.readLongValue(context, "MemTotal")>1500){
        	changeSize = "430X430";
        }else{
        	changeSize = "240X240";
        }
    }
	
	@Override
	public void onResume(){
		super.onResume();
		userId = PreferenceUtil.readLongValue(context, "userId");
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
	}
	
	public static void startProgress(Activity activity){
		if(progress==null){
			progress  = Progress.createDialog(activity);
			progress.show();
		}
	}
	
	/**
	 * Setting the field back to null lets the next startProgress create a fresh dialog.
	 */
	public static void cancleProgress(){
		if(progress != null){
		progress.dismiss();
		progress = null;
		}
	}
	
	/**
	 * The Timer waits 1000 ms and then posts to mHandler, so the runnable runs about 1000 + time
	 * ms later on mHandler's looper, not on the Timer thread.
	 */
	public static void timerRun(final Runnable runnable,final int time) {				
		Timer timer= new Timer(); 				
		timer.schedule(new TimerTask(){ 				
			public void run() { 				
				mHandler.postDelayed(runnable, time); 				
			} 				
			},1000); 				
	} 
	
	protected void sendUrl(String url){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		if(!url.startsWith("http")){
			url="http://"+url;
		}
		try {
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			this.startActivity(intent);
		} catch (Exception e) {
			SCToastUtil.showToast(context, "没有地址或地址不正确 !");
		}
	}
	
	public void sendTel(String tel){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DIAL");
		// The test looks for "tel" anywhere in the string, so "12345" becomes "tel:12345".
		if(!tel.contains("tel")){
			tel="tel:"+tel;
		}
		try {
			intent.setData(Uri.parse(tel));
			this.startActivity(intent);
		} catch (Exception e) {
			SCToastUtil.showToast(context, "电话号码错误 !");
		}
	}
	
	public  static Bitmap toRoundCorner(Bitmap bitmap, float num) {  
         Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap  
                 .getHeight(), Bitmap.Config.ARGB_8888);  
         Canvas canvas = new Canvas(output);  
       
         final Paint paint = new Paint();  
         final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
         final RectF rectF = new RectF(rect);  
   
         paint.setAntiAlias(true);  
         // Clears the new bitmap to fully transparent, so only the rounded shape drawn next is
         // opaque.
         canvas.drawARGB(0, 0, 0, 0);  
         // 先画圆角矩形，再以 SRC_IN 把原图绘制到其中
         canvas.drawRoundRect(rectF, bitmap.getWidth() / num, bitmap.getHeight() / num, paint);  
         // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
         // stay transparent.
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
         canvas.drawBitmap(bitmap, rect, rect, paint);  
         return output;  
     }
}
