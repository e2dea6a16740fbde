/*
 * Hooks the game's main activity into the update config, the SDK and analytics. When StartGame
 * runs, it copies the Facebook invite URL and a pay level limit from the inherited update config
 * into static fields. It names SDKInterfaceImpl as the SDK implementation class. Facebook app
 * events and Google EasyTracker receive the activity's lifecycle transitions, and AlteRioSDK is
 * told when the activity is destroyed.
 */
package com.alterio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alterio.autoupdate.AutoUpdate;
import com.alterio.common.activity.BaseActivity;
import com.alterio.common.inface.SDKInterface;
import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.SDKInterfaceImpl;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends BaseActivity {
	/**
	 * Static and null until StartGame has run, so it outlives any single activity instance.
	 */
	public static String fbinviteurl = null;
	/**
	 * Starts at 0 and only changes when the config supplies a non-negative level.
	 */
	public static int payLevelLimit = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void StartGame() {
		// Runs the base class start-up before any au.config value is read.
		super.StartGame();
		fbinviteurl = au.config.fbinviteurl;
		Log.d("Unity", "=================fbinviteurl:"+fbinviteurl);
		
		//payLevelLimit
		int level = au.config.payLevelLimit;
		Log.d("Unity", "=================level:"+level);
		// Negative levels are ignored and the previous value stays: -1 leaves payLevelLimit at 0,
		// while 5 sets it to 5.
		if(level>=0){
			payLevelLimit = level;
		}
	}
	
	@Override
	public Class<? extends SDKInterface> getSDKInterface() {
		Log.e("AutoUpdate", "getSDKInterface()");
		// Returns the class rather than an instance, so the base class decides when to create it.
		return SDKInterfaceImpl.class;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Passes UnityPlayer.currentActivity rather than this as the activity being tracked.
		EasyTracker.getInstance(UnityPlayer.currentActivity).activityStart(UnityPlayer.currentActivity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with deactivateApp in onPause, so app events cover only the time the activity is
		// in the foreground.
		AppEventsLogger.activateApp(UnityPlayer.currentActivity);
		Log.d("Unity", "====onResume AppEventsLogger");		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AppEventsLogger.deactivateApp(UnityPlayer.currentActivity);
		Log.d("Unity", "====onPause AppEventsLogger");
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// SDK cleanup runs after the base class has finished its own onDestroy.
		AlteRioSDK.onDestory();
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Unity", "====requestCode:"+requestCode+"=====resultCode:"+resultCode);      
        // Every result is forwarded to AlteRioSDK.onActivityResultFB, whatever the requestCode.
        AlteRioSDK.onActivityResultFB(requestCode, resultCode, data);      
	}	
	
}
