/*
 * Lists the payment channels named in the intent and opens the matching payment screen when one is
 * tapped. getIntentParam reads the channel names and initData turns each recognised name into a
 * row map holding an image id and the name. The list is backed by a SimpleAdapter, and initView
 * wires the close button and row clicks. A click maps the row back to its channel name and starts
 * the Google Play, Codapay (with a channel type) or Unipin activity. The incoming bundle is
 * forwarded to that activity.
 */
package com.alterio.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.activity.gpPayUtil.PayConstant.CodapyChannel;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlteRioPaywaySwitchActivity  extends BasePayActivity{
	
	/**返回按钮**/
	private ImageView close = null;
	/**支付渠道列表**/
	private ListView channelList = null;
	
	/**支付渠道名字**/
	private ArrayList<String> channels = null;
	/**listview 适配器**/
	private SimpleAdapter channelListAdapter = null;
	/**Tiems集合**/
	private List<Map<String, Object>> items = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getIntentParam();
		initData();
		initView();
	}
	
	private void getIntentParam(){
		mBundle = getIntent().getExtras();
		mContext = AlteRioSDK.getInstance().getContext();
		//获取渠道数据
		channels = mBundle.getStringArrayList("channel_key");
	}
	
	private void initData(){
		
		try{
			// The list is built only while it is empty, so rows are not added twice.
			if(items == null || items.size() <= 0){
				items = new ArrayList<Map<String, Object>>();
				//按渠道生成列表图片
				if(channels != null){
					for(int i = 0;i < channels.size();i++){
						Map<String, Object> item = new HashMap<String, Object>();
						// Stays false for unrecognised names, and those names get no row.
						boolean mFlag = false;
						if(channels.get(i).equals("google")){
							item.put("TXT_IMG", ResourceUtil.getDrawableId(mContext, "ddl_pay_txt_google"));
							mFlag = true;
						}else if(channels.get(i).equals("codapaynormal")){
							item.put("TXT_IMG", ResourceUtil.getDrawableId(mContext, "ddl_pay_txt_cp_normal"));
							mFlag = true;
						}else if(channels.get(i).equals("codapayatm")){
							item.put("TXT_IMG", ResourceUtil.getDrawableId(mContext, "ddl_pay_txt_cp_atm"));
							mFlag = true;
						}else if(channels.get(i).equals("codapayalfamart")){
							item.put("TXT_IMG", ResourceUtil.getDrawableId(mContext, "ddl_pay_txt_cp_alfamart"));
							mFlag = true;
						}else if(channels.get(i).equals("unipin")){
							item.put("TXT_IMG", ResourceUtil.getDrawableId(mContext, "ddl_pay_txt_unipin"));
							mFlag = true;
						}
						
						// For channels ["google","paypal","unipin"] this yields two rows, google
						// then unipin.
						if(mFlag){
							item.put("CHANNEL", channels.get(i));
							items.add(item);
						}
					}
				}
			}
			//初始化listview  adapter
			channelListAdapter = new SimpleAdapter(mContext, items, 
					ResourceUtil.getLayoutId(mContext, "ddl_pay_switch_list_adapt"), 
					new String[]{"TXT_IMG"}, 
					new int[]{ResourceUtil.getId(mContext, "ddl_pay_switch_txt")});
			channelListAdapter.notifyDataSetChanged();
		}catch(Exception e){
			Utils.showLogD("switch page is error:" + e.getMessage());
			finish();
		}
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "ddl_payswitch"), null);
		setContentView(view);
		
		close = (ImageView)view.findViewById(ResourceUtil.getId(mContext, "ddl_pay_switch_close"));
		channelList = (ListView)view.findViewById(ResourceUtil.getId(mContext, "ddl_pay_switch_list"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//渠道列表监听
		if(channelListAdapter != null){
			channelList.setAdapter(channelListAdapter);
			// With channels ["google","paypal","unipin"], tapping row 1 reads "unipin" and indexOf
			// gives 2. A repeated name maps to its first position, which is the same channel.
			channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// unknown channels have no row, so a row's place in channels is found by its name
					position = channels.indexOf(items.get(position).get("CHANNEL"));
					//判断选择渠道是否为googleplay
					if(channels.get(position).equals("google")){
						//启动google 支付页面相应参数
						googlePay();
					}else if(channels.get(position).equals("codapaynormal")){
						//启动codapay 支付页面相应参数
						codePay(CodapyChannel.DCB);
					}else if(channels.get(position).equals("codapayatm")){
						//启动codapay 支付页面相应参数
						codePay(CodapyChannel.ATM);
					}else if(channels.get(position).equals("codapayalfamart")){
						//启动codapay 支付页面相应参数
						codePay(CodapyChannel.ALFAMART);
					}else if(channels.get(position).equals("unipin")){
						//启动unipin 支付页面相应参数
						unipinPay();
					}
				}
			});
		}
	}
	
	/**
	 * googlePlay 支付
	 */
	private void googlePay(){
		// The bundle passed on to the next activity is the one this activity received.
		if(mBundle != null){
			Intent mIntent = new Intent(this, AlteRioGooglePayActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
	}
	
	/**
	 * codapay pay
	 */
	private void codePay(CodapyChannel channel){
		if(mBundle != null){
			Intent mIntent = new Intent(this, AlteRioCodapayActivity.class);
			// The channel type is written into mBundle itself, so it stays in the bundle passed to
			// any later choice.
			mBundle.putSerializable("codapay_channel_key", channel);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
	}
	
	/**
	 * unipin pay
	 */
	private void unipinPay(){
		if(mBundle != null){
			Intent mIntent = new Intent(this, AlteRioUnipinActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
	}
}
