/*
 * Base activity for payment screens. It holds the per-payment state (context, extras, user,
 * server, game code, sandbox flag) that subclasses fill from their launching intent, and offers
 * resource-id lookups by name. The lifecycle overrides only defer to Activity.
 */
package com.alterio.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.util.ResourceUtil;

public class BasePayActivity extends Activity {

	/**
	 * Set by subclasses, e.g. to the context held by AlteRioSDK; every lookup below depends on it.
	 */
	protected Context mContext = null;
	protected Bundle mBundle = null;
	protected UserInfo mUserInfo = null;
	protected String mServerId = null;
	protected String mRoleId = null;
	protected String mGameCode = null;
	protected String mExtraDate = null;
	protected boolean mSandbox = false;
	protected String mChannelName = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/*****************************************************************************
	* Method : getID
	* Description : 获取ID
	*****************************************************************************/
	protected int getID(String id)
	{
		// Returns -1 while mContext is unset, otherwise whatever ResourceUtil resolves for the
		// name; the other four helpers follow the same rule.
		int result = -1;
		if (mContext != null)
		{
			result = ResourceUtil.getId(mContext, id);
		}
		return result;
	}
	
	protected int getStringId(String id)
	{
		int result = -1;
		if (mContext != null)
		{
			result = ResourceUtil.getStringId(mContext, id);
		}
		return result;
	}
	
	protected int getDrawableID(String id)
	{
		int result = -1;
		if (mContext != null)
		{
			result = ResourceUtil.getDrawableId(mContext, id);
		}
		return result;
	}
	
	protected int getLayoutId(String id)
	{
		int result = -1;
		if (mContext != null)
		{
			result = ResourceUtil.getLayoutId(mContext, id);
		}
		return result;
	}
	
	protected int getStringArray(String id)
	{
		int result = -1;
		if (mContext != null)
		{
			result = ResourceUtil.getStringArray(mContext, id);
		}
		return result;
	}
	
}
