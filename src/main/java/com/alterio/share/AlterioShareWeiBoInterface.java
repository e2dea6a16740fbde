package com.alterio.share;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alterio.common.inface.SDKManager;

public class AlterioShareWeiBoInterface{

	public AlterioShareWeiBoInterface(){
	}
	
	/**
	 * Only temp "2" does anything: url and changjing go to SDKManager as message 201. Every other
	 * temp value is logged and then ignored.
	 */
	public void sharePhoto(String url, String neirong, String temp, String changjing) {
		Log.e("Unity", "url-------------------->" + url);
		Log.e("Unity", "neirong-------------------->" + neirong);
		Log.e("Unity", "temp-------------------->" + temp);
		Log.e("Unity", "changjing-------------------->" + changjing);
		if (url == null || url.equals("")) {
			return;
		}
		// The bundle keys DDL_URLPATH and DDL_CHANGJING are the contract with whatever handles
		// message 201.
		if (temp.equals("2")) {
			Message msg = new Message();
			msg.what = 201;
			Bundle bundle = new Bundle();
			bundle.putString("DDL_URLPATH", url);
			bundle.putString("DDL_CHANGJING", changjing);
			msg.setData(bundle);
			SDKManager.sendMessage(msg);
		}
		
	}
}
