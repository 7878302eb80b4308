/*
 * Shows a purchase page in a WebView loaded from the PARAM_URL extra, and hands payment links off
 * to other apps. onCreate builds the WebView and attaches a BuyJSInterface named android, with
 * this activity as its QuitCallback, before loading the URL. AppWebViewClient then watches
 * navigation, opens alipay links and non-http page starts through ACTION_VIEW intents, and
 * finishes the activity after most such hand-offs. The back key and the page's back2Game call both
 * end in closeGame.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.manager.MyCommon;

public class BuyWebViewActivity extends Activity implements BuyJSInterface.QuitCallback {
    private Context appContext;
    private BuyJSInterface jsInterface;
    private WebView webView;
    private String url;
    private boolean closing;
    private static String paramUrlKey = "PARAM_URL";

    /**
     * canBackPress stays false until the delayed runnable in onCreate sets it.
     */
    private boolean pageLoaded, canBackPress = false;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    	setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        webView = new WebView(this);

        // Runs before loadUrl so the client and the android bridge are in place for the first
        // page.
        initWebView();
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; JavaInterface.openWebUrl2 supplies the URL under this same
        // "PARAM_URL" key.
        url = extras.getString(paramUrlKey);
        webView.loadUrl(url);

        setContentView(webView);
        // The WebViewClient callbacks read appContext to check installed apps and start intents.
        appContext = this;
        
        // 延迟一秒后才允许返回键关闭页面
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                canBackPress = true;
            }
        }, 1000);
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);

        webView.setWebViewClient(new AppWebViewClient());

        jsInterface = new BuyJSInterface();
        // Page scripts reach the bridge as window.android, for example android.back2Game(0).
        webView.addJavascriptInterface(jsInterface, "android");

        // setWebContentsDebuggingEnabled exists only from API 19, and it is turned on only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // Must be set before the page calls back2Game, which calls quitInterface directly.
        jsInterface.setQuitInterface(this);
    }

    final class AppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	//判断是否安装支付宝客户端
        	if(url.startsWith("alipay")){
        		if(isAlipayInstalled(appContext)){
	        		Intent intent = new Intent();
	        		intent.setAction("android.intent.action.VIEW");
	        		Uri uri = Uri.parse(url);
	        		intent.setData(uri);
	        		appContext.startActivity(intent);
        		}
        	}
        	if(!url.startsWith("alipay")){        		
        		view.loadUrl(url);
        	}
        	return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // URLs reloaded with view.loadUrl above do not pass through shouldOverrideUrlLoading
            // again, so the scheme checks here catch them when their page starts.
            super.onPageStarted(view, url, favicon);
            //判断是否拉起微信客户端支付
            if(url.startsWith("weixin://wap/pay?")){
            	if(isWeixinInstalled(appContext)){
            		Intent intent = new Intent();   
            		intent.setAction(Intent.ACTION_VIEW);
            		Uri content_url = Uri.parse(url);
            		intent.setData(content_url);
            		appContext.startActivity(intent);
            		webView.destroy();
            	}else{
            		MyCommon.showText(appContext, "请检查是否已安装 微信客户端APP");
            	}
            	finish();
            }else if(!url.startsWith("http")){
        		Intent intent = new Intent();
        		intent.setAction("android.intent.action.VIEW");
        		Uri uri = Uri.parse(url);
        		intent.setData(uri);
        		try {
        			appContext.startActivity(intent);
        		} catch (ActivityNotFoundException e) {
        			e.printStackTrace();
        		}
        		webView.destroy();
        		finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any SSL error the load is cancelled rather than continued.
            handler.cancel();
        }
    }
    
    /** 
     * 判断是否安装支付宝客户端
     * @return 是否安装 true 已安装 false 未安装
     */
    public static boolean isAlipayInstalled(Context context) {
    	// True when any activity resolves this fixed alipays view intent, whatever package it
    	// belongs to.
    	Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());  
        return componentName != null;  
    }  

    /** 
     * 检查微信客户端是否存在
     */
    public static boolean isWeixinInstalled(Context context) {  
        PackageManager packageManager = context.getPackageManager();//获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息 
        // Scans every installed package for the exact name "com.tencent.mm"; a null list or no
        // match returns false.
        if(pinfo != null){  
            for(int i=0; i<pinfo.size(); i++){  
                String pn = pinfo.get(i).packageName;  
                if(pn.equals("com.tencent.mm")){  
                    return true;  
                }  
            }  
        }  
        return false;  
    }

    @SuppressLint("NewApi")
    public void onBackPressed() {
    	Log.i(this.getClass().getSimpleName() + ", onBackPressed");
        // Presses in the first second are ignored. super.onBackPressed is never called, so the key
        // never steps back through WebView history.
        if (canBackPress) {
        	closeGame();
        }
    }

    public final void finishActivity() {
        finish();
    }

    @Override
    public final void closeGame() {
        Log.i("back2Game");
    	finish();
    }

    @Override
    public final void goBackPage() {
       // JavaScript bridge calls arrive off the UI thread, and the WebView must be used on the UI
       // thread, so the work is posted there.
       runOnUiThread(new Runnable() {
            public void run() {
                Log.i("back2LastPage");
                // With no history, the call does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.e("Buy onResume");
    }
    
	protected void onDestroy() {
		Log.d("WebViewActivity onDestroy......");
		super.onDestroy();
		// Releases the WebView when the activity ends.
		webView.destroy();

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult......");
	}
	
	private Context getAppContext() {
		return appContext;
	}
}
