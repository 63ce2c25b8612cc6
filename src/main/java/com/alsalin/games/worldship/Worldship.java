/*
 * Main Cocos2d-x activity for the game. It loads the native "game" library and keeps itself in a
 * static instance that the static methods called from Lua rely on. It forwards lifecycle events
 * and activity results to VstarHelper. onCreate sets up the SDK, a screen-bright wake lock, an
 * overlay FrameLayout for web pages, scale factors against an 1136x640 design size, and the
 * notification and alarm managers. Static helpers open URLs externally or in an overlay WebView
 * sized by those factors, launch VideoActivity and report back to Lua through movieCallBack,
 * schedule local notifications with AlarmManager, and restart the process.
 */
package com.alsalin.games.worldship;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vstargame.zjdgsg.R;

import java.util.Calendar;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Worldship extends Cocos2dxActivity {
	/**
	 * Set in onCreate and cleared in restart. Every static helper below dereferences it, so each
	 * needs onCreate to have run first.
	 */
	public static Worldship instance = null;
	static {
		// Runs once when the class is initialized, before any activity callback.
		System.loadLibrary("game");
	}
	/**
	 * Only ever set to true, so movieCallBack is sent at most once per Worldship instance.
	 */
	private Boolean movieCallBackSent = false;
	private Boolean luaInit = false;
	public static Boolean isVideoBack = false;
	/**
	 * The screen size divided by the design size. For example, a 2272x1280 display gives 2.0 for
	 * both factors.
	 */
	public static float m_scaleX;
	public static float m_scaleY;
	public static String m_urlStr;
	public static WebView m_webView = null;
	public static ProgressDialog m_dialog = null;
	public static FrameLayout m_webLayout = null;
	public static LinearLayout m_topLayout = null;
	public static FrameLayout.LayoutParams m_lytp = null;

	/**
	 * Acquired in onCreate and released in onPause. onResume creates a new lock only when this is
	 * null, so the first onResume after onCreate keeps the existing lock.
	 */
	private PowerManager.WakeLock mWakeLock;
	private static String package_name;
	public static String app_name;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		instance = this;
		VstarHelper.getInstance().init(this);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    	mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getCanonicalName());  
        mWakeLock.acquire();  

		m_webLayout = new FrameLayout(this);
		// Starts at 100x100 and centred. openWebview and openHelpView resize this same params
		// object before they add a page.
		m_lytp = new FrameLayout.LayoutParams(100, 100);
		m_lytp.gravity = Gravity.CENTER;
		this.addContentView(m_webLayout, m_lytp);
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay(); 
		// Raw display size in pixels, which feeds the scale factors below.
		float screenWidth = display.getWidth();
		float screenHeight = display.getHeight();
		m_scaleX = screenWidth/1136;
		m_scaleY = screenHeight/640;
		//屏幕通知
		nm=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notifications already shown when the game starts.
		nm.cancelAll();
		am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Must come after instance is set, because getApplicationName reads instance.
		app_name=getApplicationName();
		package_name=getPackageName();
	}
	
	public static String appPackageName(){
		return package_name;
	}
	
	@Override
    public void onPause() {
        super.onPause();
        VstarHelper.getInstance().onPause();
        if (mWakeLock != null) {  
            mWakeLock.release();
            mWakeLock = null;  
        }
    }
	
	@Override  
    public void onResume() {
        super.onResume();  
        VstarHelper.getInstance().onResume();
        
        if(mWakeLock == null) {
        	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        	mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getCanonicalName());  
            mWakeLock.acquire();
        }
        
        // Calls onWindowFocusChanged(true) directly on each resume, without waiting for the
        // system's focus event.
        onWindowFocusChanged(true);

        // Sends movieCallBack once after returning from the video. onActivityResult sets
        // isVideoBack before this runs, and movieCallBackSent blocks repeats.
        if(isVideoBack && !movieCallBackSent) {
			movieCallBackSent = true;
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("movieCallBack","1");
		}
		// luaInit becomes true through setLuaInit, so gameOnResume goes to Lua on each resume
		// after that call.
		if(luaInit) {
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gameOnResume","1");
		}
    }
	
    public static String getApplicationName() {
        // Assumes the app label is a string resource. A labelRes of 0 would make getString throw.
        int stringId = instance.getApplicationContext().getApplicationInfo().labelRes;
        return instance.getApplicationContext().getString(stringId);
    }
    
    public static String getUUID() {
    	// Returns a new random UUID on each call, not a fixed device id.
    	return UUID.randomUUID().toString();
    }
    
    public static String getDeviceName() {
    	return android.os.Build.MODEL;
    }
    //跳转到url网页
    public static void turnToPage(String url){
    	m_urlStr = url;
    	instance.runOnUiThread(new Runnable(){
    		@Override
    		public void run(){

				Uri uri = Uri.parse(m_urlStr);   
				// ACTION_VIEW hands the URL to whichever installed app handles its scheme, such as
				// a browser.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);   
				instance.startActivity(it);
    		}
    	});
    }
    //打开网页
    public static void openWebview(String url){
    	m_urlStr = url;
    	instance.runOnUiThread(new Runnable(){
    		@Override
    		public void run(){

    			// Example: with both scale factors at 2.0, the page area is 1424x944 pixels and is
    			// moved up by 10 pixels. Centre gravity keeps it in the middle of the screen.
    			m_lytp.leftMargin = 0;
    			m_lytp.topMargin = (int)(-5 * m_scaleY);
    			m_lytp.width = (int)(712 * m_scaleX);
    			m_lytp.height = (int)(472 * m_scaleY);
				
				m_webView = new WebView(instance);

				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true); 
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.clearCache(true);
				// The initial scale is a percentage, so it is 200 on a 2.0-scale screen.
				m_webView.setInitialScale((int) (100 * m_scaleX));
				
				m_webView.loadUrl(m_urlStr);
				
				// The dialog closes in onPageFinished or in removeWebView, whichever comes first.
				m_dialog = ProgressDialog.show(instance, null, "Loading..");
				m_webView.requestFocus();
				// This client does not override URL loading, unlike the one in openHelpView.
				m_webView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						m_dialog.dismiss();
					}
				});
				m_topLayout = new LinearLayout(instance);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.addView(m_webView); 
				m_webLayout.addView(m_topLayout);
    		}
    	});
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    //打开帮助界面
	public static void openHelpView(String url){
		m_urlStr = url;
    	instance.runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			m_lytp.leftMargin = 0;
    			// Example: at scale 2.0 the page area is 1740x944 pixels, moved down by 4 pixels,
    			// which makes it wider than the openWebview area.
    			m_lytp.topMargin = (int)(2 * m_scaleY);
    			m_lytp.width = (int)(870 * m_scaleX);
    			m_lytp.height = (int)(472 * m_scaleY);
				
				m_webView = new WebView(instance);

				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true); 
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.clearCache(true);
				m_webView.loadUrl(m_urlStr);
				
				m_dialog = ProgressDialog.show(instance, null, "Loading..");
				m_webView.requestFocus();
				m_webView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						m_dialog.dismiss();
					}
					
					@Override
	                public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Any URL that contains "tel:" anywhere is dropped, and every other URL
						// loads in this same WebView. Returning true stops the WebView from
						// loading the URL on its own.
						if(url.indexOf("tel:") < 0) {
	                        view.loadUrl(url);
	                    }
	                    return true;
	                }
				});
				m_topLayout = new LinearLayout(instance);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.addView(m_webView); 
				m_webLayout.addView(m_topLayout);
    		}
    	});
	}
	///////////////////////////////////////////////////////////////////////////////////////
	public static void removeWebView(){
		instance.runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			// Returns input focus to the game's GL surface.
    			getGLSurfaceView().requestFocus();
    			
				if(m_dialog != null)	{
					m_dialog.dismiss();
					m_dialog = null;
				}
				if(m_topLayout != null){
					// Detaches the layout that holds the WebView. m_webLayout itself stays
					// attached for later pages.
					m_webLayout.removeView(m_topLayout);
					m_topLayout.destroyDrawingCache();
				}
				if(m_webView != null){
					m_topLayout.removeView(m_webView); 
					m_webView.destroy();
				}

    		}
    	});
	}
	

	/**
	 * skipName travels as the "skip" extra. Request code 1 is the one that onActivityResult
	 * matches.
	 */
	public static void playVideo4Android(String url, String skipName) {
		// Below API 14 no video is played. movieCallBack is sent at once, and movieCallBackSent is
		// set so onResume does not send it again.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Intent intent = new Intent(instance, VideoActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("skip", skipName);
			instance.startActivityForResult(intent, 1);
		}
		else {
			isVideoBack = true;
			instance.movieCallBackSent = true;
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("movieCallBack","1");
		}
	}
	
	public static void restart(){
		Intent in = new Intent(instance, RestartReceiver.class);
		// Uses request code 0 and no flags.
		PendingIntent pi = PendingIntent.getBroadcast(instance, 0, in, 0);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());  
		// The alarm fires 100 ms of wall-clock time later, and System.exit then ends the process.
		// The broadcast is addressed to RestartReceiver.
		c.add(Calendar.MILLISECOND, 100);
		AlarmManager am=(AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
		instance = null;
		System.exit(0);
	}
	
	/**
	 * The null check makes a call before onCreate do nothing.
	 */
	public static void setLuaInit() {
		if(instance != null)
			instance.luaInit = true;
	}
	private static boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means version
		// 2.0.
		return (info.reqGlEsVersion >= 0x20000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		VstarHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		// 1 is the request code from playVideo4Android. onResume then sends movieCallBack.
		if(requestCode == 1)
		{
			Worldship.isVideoBack = true;
		}
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the activity's default back-key handling is
        // skipped here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	//////////////////////////////////////
	//        推送           	          
	//////////////////////////////////////
	private static NotificationManager nm; 
	/**
	 * Both managers are set in onCreate, and send and cancel depend on them.
	 */
	private static AlarmManager am;
	
	/**
	 * The id divided by 1000 (integer division) picks the mode. 1xxx means today at hour:00, 2xxx
	 * means today at hour:min, and any other id, such as 3005 or 42, means delay seconds from now.
	 * The first two modes schedule nothing if that time has already passed; for example, at 21:30
	 * an hour of 20 is skipped. Each id is its own request code, and FLAG_UPDATE_CURRENT means a
	 * later send with the same id replaces the pending broadcast's extras.
	 */
	public static void send(String message,int id,int delay,int hour,  int min) {
        // The extras carry the message, id and icon resource as strings, plus the app and package
        // names captured in onCreate.
        Intent in = new Intent("TUISONG"); 
        in.putExtra("msg",message ); 
        in.putExtra("id", String.valueOf(id)); 
        in.putExtra("app_name",app_name ); 
        in.putExtra("package_name",package_name); 
        in.putExtra("icon", String.valueOf(R.drawable.icon)); 
        
        
        if(id/1000==1){//每日推送
        	PendingIntent pi=PendingIntent.getBroadcast(instance, id, in, PendingIntent.FLAG_UPDATE_CURRENT); 
            Calendar c = Calendar.getInstance();   
            c.setTimeInMillis(System.currentTimeMillis());   
        	c.set(Calendar.HOUR_OF_DAY, hour);
            // The minute is zeroed here, so min has no effect in this branch.
            c.set(Calendar.MINUTE, 0);   
            c.set(Calendar.SECOND, 0);  
            c.set(Calendar.MILLISECOND,0);
            if(System.currentTimeMillis()<=c.getTimeInMillis()){
            	 am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);  
            }
        }
        else if(id/1000==2){
        	PendingIntent pi=PendingIntent.getBroadcast(instance, id, in, PendingIntent.FLAG_UPDATE_CURRENT); 
            Calendar c = Calendar.getInstance();   
            c.setTimeInMillis(System.currentTimeMillis());   
        	c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, 0);   
            c.set(Calendar.SECOND, 0);  
            c.set(Calendar.MILLISECOND,0);
            // The minute is set after it was zeroed. For example, hour 12 and min 30 give
            // 12:30:00.000 today.
            c.set(Calendar.MINUTE, min);
            if(System.currentTimeMillis()<=c.getTimeInMillis()){
            	 am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);  
            }
        }
        else {
        	PendingIntent pi=PendingIntent.getBroadcast(instance, id, in, PendingIntent.FLAG_UPDATE_CURRENT); 
            Calendar c = Calendar.getInstance();   
            c.setTimeInMillis(System.currentTimeMillis());   
            // delay is in seconds, so 3600 means one hour from now. There is no past-time check in
            // this branch.
            c.add(Calendar.SECOND, delay);
            am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);       
        }
    } 
	
	public static void cancel(int id) { 
		// Removes a shown notification with this id. It does not touch an alarm scheduled by send.
		nm.cancel(id);
    }
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
		this.mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		this.mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return this.mGLSurfaceView;
    }
	
	public Cocos2dxGLSurfaceView mGLSurfaceView;
	public static Cocos2dxGLSurfaceView getGLSurfaceView() {
		// removeWebView uses this to give focus back to the game view.
		return instance.mGLSurfaceView;
	}
	
	  public Cocos2dxGLSurfaceView onCreateGLSurfaceView()
	  {
	    return new LuaGLSurfaceView(this);
	  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK is torn down after the superclass's onDestroy has run.
		VstarHelper.getInstance().onDestroy();
	}
}
