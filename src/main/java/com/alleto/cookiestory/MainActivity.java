/*
 * Hosts a native game library inside a Cocos2d-x activity and exposes static helpers that the
 * native side calls to show ads, post reports, rename files and toggle the loading background.
 * onCreate builds a banner and an interstitial, records whether the network is up and starts
 * loading ads. OnNetConnected retries that loading later. Shared state lives in static fields,
 * with the live activity in thiz, so the helpers only work once onCreate has run. They post their
 * view work to the UI thread.
 */
package com.alleto.cookiestory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.engine.XEngine;
import com.engine.network.AsyncHttpPost;
import com.engine.network.NetUtil;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	
	static final String TAG = "cocos2d";
	static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	static final String ADMOB_BANNERID  = "ca-app-pub-0000000000000000/0000000000";
	static final String ADMOB_CENTERID = "ca-app-pub-0000000000000000/1111111111";

	/**
	 * Set in onCreate; most static helpers check it for null and do nothing until then.
	 */
	public static MainActivity thiz = null;
	/**
	 * Pixel height of the smart banner on this device, computed once in createBannerAD and handed
	 * to native code by getADHeight; it is 0 before that.
	 */
	private static int adHeight = 0;
	private static AdView adview = null;
	private static InterstitialAd mTextInterstitial = null;
	/**
	 * Set true by onAdLoaded and false by onAdFailedToLoad; showing the ad does not clear it.
	 */
	private static boolean mTextInterstitialReady = false;
	/**
	 * Last scene passed to showTextInterstitialAD, written into the click report sent from
	 * onAdLeftApplication.
	 */
	private static String mTextInterstitialShowScene = "";

	/**
	 * Example: if the check in onCreate finds no network, this is false, so the first
	 * OnNetConnected call reloads ads and sets it true, and later calls do nothing.
	 */
	static boolean mIsNetworkConnected = false;
	static boolean mIsADCreated = false;
	
	static {
        // Loads the native game library when the class is initialised, before onCreate and before
        // native code can call the static helpers.
        System.loadLibrary("game");
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        new AsyncHttpPost();
        new NetworkStateReceiver();
        super.onCreate(savedInstanceState);
        
        // The loading image is assigned now but stays hidden until onStart or onResume makes it
        // visible.
        mBackgroundView.setImageResource(R.drawable.loading);
        mBackgroundView.setVisibility(View.GONE);

        XEngine.setContext(this);
		
		thiz = this;
		//初始化admob Banner
		createBannerAD(ADMOB_BANNERID);
		createTextInterstitialAD(ADMOB_CENTERID);	
		// Set only after both ad objects exist, so OnNetConnected cannot call loadAD on null ad
		// views.
		mIsADCreated = true;

		//判断网络连接
		mIsNetworkConnected = NetUtil.isNetworkAvailable();

		//启动广告
		loadAD();

		pushMusicAndSoundToResourceContainer();
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		mBackgroundView.setVisibility(View.VISIBLE);
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}

	@Override
	protected void onPause() {
		super.onPause();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mBackgroundView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		// Runs on every stop, but addShortcut sends its broadcast only the first time.
		addShortcut();
	}
	
	//当网络状态发生变化需要调用的
	public static void OnNetConnected()
	{
		if(thiz!=null && mIsADCreated && !mIsNetworkConnected)
		{
			thiz.loadAD();
			mIsNetworkConnected = true;		
		}
	}

	private void createBannerAD(String adid)
	{
		adview = new AdView(this);
		adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdUnitId(adid);
		AdSize adsize = adview.getAdSize();
		adHeight = adsize.getHeightInPixels(this);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER);
		addContentView(adview, layout);
		// The banner starts hidden; native code reveals it through showBannerAd.
		adview.setVisibility(View.GONE);
	}
	private void createTextInterstitialAD(String adid)
	{
		mTextInterstitial = new InterstitialAd(this);
		mTextInterstitial.setAdUnitId(adid);
		mTextInterstitial.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				mTextInterstitialReady = true;
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				mTextInterstitialReady = false;
			}
			@Override
			public void onAdClosed() {
				// Requests a new ad after each close so the next show has one ready.
				loadTextInterstitialAD();			
			}
			@Override
			public void onAdLeftApplication()
			{
				// Body is info= followed by a JSON object naming the click event and the scene
				// last passed to showTextInterstitialAD.
				String data = "info={\"appid\":\"YOUR_APP_ID\",\"version\":\"20150210\",\"event\":\"TextInterstitialClicked\",\"scene\":\""+mTextInterstitialShowScene+"\"}";
				thiz.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						new AsyncHttpPost().execute("http://api2.example:8080/report",data);
					}
				});
			}
		});
	}
	
	public void loadAD()
	{
		loadBannerAD();
		loadTextInterstitialAD();
	}
	private void loadBannerAD()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any failure is printed and dropped, so the banner simply stays without an ad.
				try
				{
			        AdRequest adRequest = new AdRequest.Builder().build();
			        adview.loadAd(adRequest);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}
	public void loadTextInterstitialAD()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
			        AdRequest adRequest = new AdRequest.Builder().build();
				    mTextInterstitial.loadAd(adRequest);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}
	
	@Override
    protected void onDestroy() {
        // Kills this app's own process, so the base class teardown and any later callbacks do not
        // run.
        android.os.Process.killProcess(android.os.Process.myPid()); 
    }
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
		
	///////////////////////////////////////////////////////////////////////////////////////////////
	//C++调用Java
	private static void showBannerAd(boolean  show){
		// Called from native code; the visibility change is posted because the caller may not be
		// on the UI thread.
		if(thiz != null)
		{
			thiz.runOnUiThread(new Runnable() {
				@Override  
				public void run() {
					if(show)
						adview.setVisibility(View.VISIBLE);
					else
						adview.setVisibility(View.GONE);
		    	}
			});
		}
	}
	
	private static void showTextInterstitialAD(String scene){
		mTextInterstitialShowScene = scene;
		if(thiz != null)
		{
			thiz.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// If no ad has loaded, nothing is shown, but the scene is still recorded for a
					// later click report.
					if(mTextInterstitial.isLoaded())
						mTextInterstitial.show();
				}
			});
		}
	}
	
	/**
	 * Reads the listener's flag, which can stay true after the ad was shown until the next load
	 * event.
	 */
	private static boolean isTextInterstitialADReady(){
		return mTextInterstitialReady;
	}
	

	private static void showExitDialog2(){
		if(thiz != null)
			thiz.showExitDialog("", "Quit Game?");
	}

	
	/**
	 * Returns a new random identifier on each call; nothing is stored.
	 */
	private static String getUUID(){	
		return UUID.randomUUID().toString();
	}
	
	
	private void addShortcut()
	{
        SharedPreferences prefs = getSharedPreferences("app.xml", Context.MODE_PRIVATE);
        
        boolean shortcutAdded = prefs.getBoolean("shortcut", false);
        if (!shortcutAdded) {
        	// The flag is committed before the broadcast, so the shortcut request is sent at most
        	// once per install of these preferences.
        	prefs.edit().putBoolean("shortcut", true).commit();

        	Context context = getApplicationContext();
        	Intent shortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        	shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        	// Asks the launcher not to add a second icon if one already exists.
        	shortCut.putExtra("duplicate", false);

        	Intent shortCutIntent = new Intent(Intent.ACTION_MAIN);
        	shortCutIntent.setClass(context, MainActivity.class);
        	shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);

            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        	context.sendBroadcast(shortCut);	
        }
	}
	
	private static int getADHeight()
	{
		return adHeight;
	}

	private static void postData(final String url, final String data)
	{
		thiz.runOnUiThread(new Runnable() {
			@Override  
			public void run() {
                new AsyncHttpPost().execute(url, data);                
			}
		});
	}

	private static void showLoadingBackground(final boolean show)
	{
		if(thiz != null)
		{
			thiz.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(show)
						thiz.mBackgroundView.setVisibility(View.VISIBLE);
					else 
						thiz.mBackgroundView.setVisibility(View.GONE);
				}
			});			
		}
	}

	/**
	 * Returns false when the source file is missing or renameTo fails; no exception is raised for
	 * either case.
	 */
	private static boolean renameFile(String srcpath, String newpath)
	{
		Log.d(TAG, "renameFile:"+srcpath+","+newpath);
		boolean result = false;
		File srcfile = new File(srcpath);  
		File newfile = new File(newpath);
		if(srcfile.exists())
		{
			result = srcfile.renameTo(newfile);
		}	    
		return result;
	}

	private void pushMusicAndSoundToResourceContainer(){
		// Maps audio file names to raw resource ids in the base class map, so the game can find
		// these tracks by name.
		mResourceMap.put("gamebackground.ogg", R.raw.gamebackground);
		mResourceMap.put("worldbackground.ogg", R.raw.worldbackground);
	}

}
