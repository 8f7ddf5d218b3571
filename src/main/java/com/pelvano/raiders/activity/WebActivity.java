package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.utils.SCToastUtil;

@ContentView(R.layout.ac_web)
public class WebActivity extends BaseActivity{
	@ViewInject(R.id.webview) WebView mWebView;
	@ViewInject(R.id.header_title) TextView title;
	private String mUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText(getIntent().getStringExtra("webTitle"));
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@OnClick(R.id.header_back)
	void back(View v){
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 只在首次显示时加载，返回本页时保留当前页面
		if(mUrl==null){
			startProgress(this);
			init();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}

	public void init(){
		mUrl=getIntent().getStringExtra("webUrl");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				SCToastUtil.showToast(WebActivity.this, "页面加载失败,请检查您的网络连接 !");
				// Any load error closes the screen after the toast instead of showing an error
				// page.
				finish();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checks use indexOf anywhere in the URL, so a link merely containing .apk or tel:
				// also takes that branch.
				if (url.indexOf(".apk") != -1) {
					//下载apk
					sendUrl(url);
				} else if (url.indexOf("tel:") != -1) {
					//拨打电话
					sendTel(url);
				} else if (url.indexOf("tmast://") != -1) {
					sendUrl(url);
				} else {
					view.loadUrl(url);
				}
				// Returning true means the WebView never navigates on its own; every URL goes
				// through the branches above.
				return true;
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the progress shown in onResume once loading reaches 100.
				if(newProgress==100){
					//进度条关闭
					cancleProgress();
				}
			}
		});
	}
	
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    if (keyCode == KeyEvent.KEYCODE_BACK ) { 
	        // Back steps through page history first and only leaves the screen when there is none.
	        if (mWebView.canGoBack()) { 
	            mWebView.goBack();//返回上一页面 
	            return true; 
	        } 
	    } 
	    return super.onKeyDown(keyCode, event); 
	}  
}
