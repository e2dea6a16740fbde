/*
 * Lets the player pick one of six Google Play products and starts its purchase through the SDK.
 * The user, server and extra data come from the intent bundle. initDataForArray loads the product
 * ids from a string array resource and creates the shared GPPayManager if the SDK holds none.
 * Tapping an item calls AlteRioSDK.pay_GP, and every activity result is passed on to the SDK.
 * onDestroy releases the manager and clears it from the SDK, so the next opening creates a new
 * one.
 */
package com.alterio.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.Utils;

public class AlteRioGooglePayActivity extends BasePayActivity implements View.OnClickListener{
	
	/**上架商品id数组**/
	private String[] productIds = null;
	private String mProductId = null;
	
	/**
	 * getIntentParam must run first, because the later steps use the mContext it sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParam();
		initDataForArray();
		showView();
	}
	
	private void getIntentParam(){
		mContext = AlteRioSDK.getInstance().getContext();
		mBundle = getIntent().getExtras();
		mUserInfo =(UserInfo) mBundle.getSerializable("userinfo_key");//登录用户
		mServerId = mBundle.getString("server_id_key");//区服Id
		mExtraDate = mBundle.getString("extra_date_key");//额外数据
	}
	
	private void initDataForArray(){
		//获取ggplay productIDs
		productIds = mContext.getResources().getStringArray(ResourceUtil.getStringArray(mContext, "ddl_google_pay_productId"));
		//只进行一次
		if(AlteRioSDK.getGpPayManager() == null){
			Log.d("DDLLog", "====getGpPayManager is null");
			try{
				AlteRioSDK.setGpPayManager(GPPayManager.getInstance(this));
			}catch(Exception e){
				e.printStackTrace();
				AlteRioSDK.setGpPayManager(null);
				String msgToast = mContext.getResources().getString(Utils.getStringId(mContext, "ddl_google_pay_check"));
				Toast.makeText(this, msgToast, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	public void showView(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "ddl_google_pay"),null);
		setContentView(view);
		
		//绑定不同物品点击事件
		view.findViewById(ResourceUtil.getId(mContext, "ddl_google_pay_item_1")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_google_pay_item_2")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_google_pay_item_3")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_google_pay_item_4")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_google_pay_item_5")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_google_pay_item_6")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_pay_close_button")).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Tapping ddl_google_pay_item_3, for example, selects productIds[2].
		if(productIds != null && productIds.length >= 0){
			int id = v.getId();
			if(id == ResourceUtil.getId(mContext, "ddl_google_pay_item_1")){
				mProductId = productIds[0];
			}else if(id == ResourceUtil.getId(mContext, "ddl_google_pay_item_2")){
				mProductId = productIds[1];
			}else if(id == ResourceUtil.getId(mContext, "ddl_google_pay_item_3")){
				mProductId = productIds[2];
			}else if(id == ResourceUtil.getId(mContext, "ddl_google_pay_item_4")){
				mProductId = productIds[3];
			}else if(id == ResourceUtil.getId(mContext, "ddl_google_pay_item_5")){
				mProductId = productIds[4];
			}else if(id == ResourceUtil.getId(mContext, "ddl_google_pay_item_6")){
				mProductId = productIds[5];
			}else if(id == ResourceUtil.getId(mContext, "ddl_pay_close_button")){
				// Clearing the id here means the close button never starts a purchase.
				mProductId = null;
				finish();
			}
			// Only a tap on an item sets a product id here, and only then is a purchase started.
			if(mProductId != null){
				//支付请求
				ggPay(mProductId);
			}
		}
	}
	
	private void ggPay(String productId){
		AlteRioSDK.pay_GP(mUserInfo, mServerId, mExtraDate, productId);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("DDLLog", "===AlteRioGooglePayActivity onActivityResult requestCode:" 
				+ requestCode + "====resultCode:" + resultCode );
		// Results are forwarded unchanged, so the SDK's purchase flow receives the result of the
		// billing screen it started from here.
		AlteRioSDK.onActivityResultGP(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放内存
		AlteRioSDK.getGpPayManager();
		// The static teardown runs first, then the SDK's reference is cleared so that
		// initDataForArray rebuilds the manager next time.
		GPPayManager.onDestroy();
		AlteRioSDK.setGpPayManager(null);
	}
}
