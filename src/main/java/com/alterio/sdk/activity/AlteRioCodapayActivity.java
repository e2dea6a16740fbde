/*
 * Shows a grid of Codapay items for one channel and turns a tap into a payment transaction handed
 * to a web activity. onCreate reads the user, sandbox flag and channel from the intent extras. It
 * builds the item list from parallel string-array resources chosen by channel, and inflates the
 * matching layout. A tap on an item builds an order id, then a worker thread posts the item to the
 * release or sandbox transaction URL and waits for the reply. The thread reports back through
 * codapayHandler: 106 shows the loading dialog, 108 carries the returned text to
 * AlteRioCodapayWebActivity, and 107 hides the dialog.
 */
package com.alterio.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.activity.gpPayUtil.PayConstant;
import com.alterio.sdk.activity.gpPayUtil.PostAsync;
import com.alterio.sdk.data.CodapayItemInfo;
import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.util.LoadingDialog;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AlteRioCodapayActivity extends BasePayActivity implements View.OnClickListener {

	private String puid = null;
	private String extraDate = null;
	private PayConstant.CodapyChannel mChannel = null;
	
	private String [] itemCodes = null;
	private String [] itemNames = null;
	private String [] itemPrices = null;
	
	private CodapayItemInfo mItemInfo = null;
	
	private List<CodapayItemInfo> itemInfos = null;
	
	private String codapayTxnUrl = null;
	private String codapayTxnUrlSandbox = null;

	/**
	 * Created with the activity on the main thread, so its messages run on the UI thread even when
	 * sent from RequestTxnThread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler codapayHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 106:
				LoadingDialog.show(AlteRioCodapayActivity.this);
				break;
			case 107:
				LoadingDialog.hideLoading();
				break;
			case 108:
				// The reply body from the transaction URL, passed on as the txn unchecked.
				String txn = (String)msg.obj;
				Utils.showLogD("=======get the txn :" + txn);
				
				toWebPage(txn);
				
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntentParam();
		initDataForArray();
		initView();
	}

	@Override
	public void onClick(View v) {
		// If the item list was never built, every click, the close button included, is ignored.
		if(itemInfos!=null&&itemInfos.size()>0)
		{
			int id = v.getId();
			mItemInfo = null;
			// Ids 1 to 5 map to list indexes 0 to 4; item 6 counts only for the DCB channel, the
			// only one for which initView wires it.
			if (id == ResourceUtil.getId(mContext, "ddl_codaday_pay_item_1"))
			{
				mItemInfo = itemInfos.get(0);
			}
			else if (id == ResourceUtil.getId(mContext, "ddl_codaday_pay_item_2"))
			{
				mItemInfo = itemInfos.get(1);
			}
			else if (id == ResourceUtil.getId(mContext, "ddl_codaday_pay_item_3"))
			{
				mItemInfo = itemInfos.get(2);
			}
			else if (id == ResourceUtil.getId(mContext, "ddl_codaday_pay_item_4"))
			{
				mItemInfo = itemInfos.get(3);
			}
			else if (id == ResourceUtil.getId(mContext, "ddl_codaday_pay_item_5"))
			{
				mItemInfo = itemInfos.get(4);
			}
			else if (PayConstant.CodapyChannel.DCB.equals(mChannel)&&id == ResourceUtil.getId(mContext, "ddl_codaday_pay_item_6"))
			{
				mItemInfo = itemInfos.get(5);
			}
			else if (id == ResourceUtil.getId(mContext, "ddl_pay_codapay_close"))
			{
				mItemInfo = null;
				// Clearing mItemInfo first keeps the check below from starting a payment on close.
				finish();
			}
			
			if (mItemInfo != null)
			{
				codapay(mItemInfo);
			}
			
		}
		
	}
	
	/**
	 * codapay pay
	 * @param itemInfo
	 */
	@SuppressLint("SimpleDateFormat")
	private void codapay(CodapayItemInfo itemInfo)
	{
		// Returns before the loading dialog is shown, so an incomplete setup leaves the screen
		// unchanged.
		if( itemInfo == null || codapayTxnUrl == null || codapayTxnUrlSandbox == null || mChannel == null)
		{
			return;
		}
		
		codapayHandler.sendEmptyMessage(106);
		
		// In the order id, 1 marks release and 0 marks sandbox; the sandbox flag also switches the
		// URL.
		int sandboxInt = 1;

		String mTxnurl = codapayTxnUrl;
		if (mSandbox)
		{
			sandboxInt = 0;
			mTxnurl = codapayTxnUrlSandbox;
		}
		
		int payType = 1;

		// DCB and any other channel send pay type 1; ATM sends 220 and ALFAMART 221.
		switch (mChannel) {
		case DCB:
			payType = 1;
			break;
		case ATM:
			payType = 220;
			break;
		case ALFAMART:
			payType = 221;
			break;
		default:
			break;
		}
		
		puid = mUserInfo.getUserId();
	    long mDataTime = System.currentTimeMillis();

		// Example: extraDate "x", user "42" and time 1000 in release mode give "a_x_42_1000_1".
		String orderID = "a" + "_" + extraDate + "_" + puid + "_" + mDataTime + "_" + sandboxInt;
		
		Utils.showLogD("codapay paytxnurl:" + mTxnurl
				+"== orderId:" + orderID 
				+"===pay type:"+payType 
				+"====mProductId:"+itemInfo.getCode() 
				+"====DiamondName:"+itemInfo.getName() 
				+"====Price:"+itemInfo.getPrice() );
		
		// The network call runs off the UI thread, while the 106 message sent above shows the
		// dialog.
		RequestTxnThread mRequestTxnThread = new RequestTxnThread(itemInfo, payType, orderID, mTxnurl);
		mRequestTxnThread.start();
		
	}
	
	private void toWebPage(String txn)
	{
		// The incoming extras are reused, so the web activity receives the user, server and other
		// intent values plus the txn and the chosen item.
		mBundle.putString("codapay_txn_key", txn);
		mBundle.putSerializable("codapay_item_key", mItemInfo);
		Intent intent = new Intent();
		intent.setClass(AlteRioCodapayActivity.this, AlteRioCodapayWebActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	private void getIntentParam(){
		mContext = AlteRioSDK.getInstance().getContext();
		mBundle = this.getIntent().getExtras();
		// Requires the launching intent to carry extras and a channel; the channel is dereferenced
		// in the log line below.
		mUserInfo = (UserInfo) mBundle.getSerializable("userinfo_key");
		mServerId = mBundle.getString("server_id_key");
		mGameCode = mBundle.getString("game_code_key");
		extraDate = mBundle.getString("extra_date_key");
		mSandbox = mBundle.getBoolean("sandbox_key");
		mChannel = (PayConstant.CodapyChannel) mBundle.getSerializable("codapay_channel_key");
		Utils.showLogD("codapay pay mChannel:" + mChannel.toString());
	}
	
	private void initDataForArray()
	{
		Utils.showLogD("initDataForArray");
		
		if(PayConstant.CodapyChannel.DCB.equals(mChannel))
		{
			// The three arrays are read as parallel lists: entry i of code, name and price forms
			// item i.
			itemCodes = mContext.getResources().getStringArray(ResourceUtil.getStringArray(mContext, "ddl_codapaymobile_pay_item_code"));            
			itemNames = mContext.getResources().getStringArray(ResourceUtil.getStringArray(mContext, "ddl_codapaymobile_pay_item_name"));
			itemPrices = mContext.getResources().getStringArray(ResourceUtil.getStringArray(mContext, "ddl_codapaymobile_pay_item_price"));
		}
		else
		{
			itemCodes = mContext.getResources().getStringArray(ResourceUtil.getStringArray(mContext, "ddl_codapay_pay_item_code"));            
			itemNames = mContext.getResources().getStringArray(ResourceUtil.getStringArray(mContext, "ddl_codapay_pay_item_name"));
			itemPrices = mContext.getResources().getStringArray(ResourceUtil.getStringArray(mContext, "ddl_codapay_pay_item_price"));
		}
		
		codapayTxnUrl = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "ddl_codapay_txnid_release_url"));
		codapayTxnUrlSandbox = mContext.getResources().getString(ResourceUtil.getStringId(mContext, "ddl_codapay_txnid_sandbox_url"));
		
		// Any missing or empty array leaves itemInfos null, which makes onClick ignore taps.
		if (itemCodes == null|| itemNames == null || itemPrices == null
				||itemCodes.length <=0
				||itemNames.length <=0
				||itemPrices.length <=0)
		{
			return;
		}
		
		itemInfos = new ArrayList<CodapayItemInfo>();
        // The count comes from itemCodes; the name and price arrays are indexed the same way, and
        // each price string is parsed as a double.
        for(int i=0;i<itemCodes.length;i++) { 
        	CodapayItemInfo item = new CodapayItemInfo(itemCodes[i], itemNames[i], Double.parseDouble(itemPrices[i]), (short)0);
        	itemInfos.add(item);
		}
	}
	
	/*****************************************************************************
	* Method : initView
	* Description : 初始化Layout
	*****************************************************************************/
	private void initView()
	{
		Utils.showLogD("initView");
		// Inflates with the SDK context held by AlteRioSDK, not with this activity.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		
		View view;
		if(PayConstant.CodapyChannel.DCB.equals(mChannel))
		{
			view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "ddl_codapaymobile_pay"), null);
		}
		else
		{
			view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "ddl_codapay_pay"), null);
		}
		      
		setContentView(view);
		
		view.findViewById(ResourceUtil.getId(mContext, "ddl_codaday_pay_item_1")).setOnClickListener(AlteRioCodapayActivity.this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_codaday_pay_item_2")).setOnClickListener(AlteRioCodapayActivity.this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_codaday_pay_item_3")).setOnClickListener(AlteRioCodapayActivity.this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_codaday_pay_item_4")).setOnClickListener(AlteRioCodapayActivity.this);
		view.findViewById(ResourceUtil.getId(mContext, "ddl_codaday_pay_item_5")).setOnClickListener(AlteRioCodapayActivity.this);
		if(PayConstant.CodapyChannel.DCB.equals(mChannel))
		{
			view.findViewById(ResourceUtil.getId(mContext, "ddl_codaday_pay_item_6")).setOnClickListener(AlteRioCodapayActivity.this);
		}
		
		view.findViewById(ResourceUtil.getId(mContext, "ddl_pay_codapay_close")).setOnClickListener(AlteRioCodapayActivity.this);
		
	}

	/**
	 * Carries one item's request; run blocks on the post's result, so it runs as its own thread.
	 */
	private class RequestTxnThread extends Thread{
		
		private CodapayItemInfo itemInfo = null;
		private int payType = 1;
		private String orderId = null;
		private String txnIdUrl = null;
		
		public RequestTxnThread(CodapayItemInfo itemInfo,int payType,String orderId,String txnIdUrl){
			this.itemInfo = itemInfo;
			this.payType = payType;
			this.orderId = orderId;
			this.txnIdUrl = txnIdUrl;
		}
		
		@Override
		public void run() {
			super.run();
			
			// A null item only hides the dialog.
			if (this.itemInfo == null)
			{
				codapayHandler.sendEmptyMessage(107);
				return;
			}
			
			try {
				// Price is cut to an int, so 1.99 is sent as "1". Type is always 1, and the name and
				// order id are URL-encoded.
				String postData = String.format("name=%s&code=%s&price=%s&type=%s&orderid=%s&paytype=%s", 
						Uri.encode(this.itemInfo.getName()),this.itemInfo.getCode(),
						String.valueOf((int)this.itemInfo.getPrice()),1,
						Uri.encode(orderId),this.payType);
				
				Utils.showLogD("codapay pay url:" + txnIdUrl + "===postData:" + postData);
				
				if (this.txnIdUrl != null)
				{
					PostAsync postAsync = new PostAsync();
					postAsync.setUri(this.txnIdUrl);
					postAsync.setPostData(postData);
					
					String resultApi = "";
					
					// execute().get() waits on this thread for PostAsync's result, which is cast
					// to String.
					resultApi = (String) postAsync.execute().get();
					
					Utils.showLogD("codapay pay postAsync result:" 
					+ txnIdUrl + "===postData:" + postData);
					
					Message msg = new Message();
					msg.what = 108;
					msg.obj = resultApi;
					// 108 is queued before 107, so the web page is started before the dialog is
					// hidden.
					codapayHandler.sendMessage(msg);
					
					codapayHandler.sendEmptyMessage(107);
				}
				
			} catch (Exception e) {
				
				Utils.showLogD("codapay pay postAsync Exception:" 
				+ e.getMessage());
				// Any failure, including a failed or interrupted get, only logs and hides the
				// dialog; no web page opens.
				codapayHandler.sendEmptyMessage(107);
			}
		}
		
	}	
}
