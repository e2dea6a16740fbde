package com.alterio.share;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alterio.common.inface.SDKManager;

public class AlterioShareWeiBoInterface{

	public AlterioShareWeiBoInterface(){
	}
	
	/**
	 * Only shareType "2" does anything: url and changjing go to SDKManager as message 201. Every
	 * other shareType value is logged and then ignored.
	 */
	public void sharePhoto(String url, String neirong, String shareType, String changjing) {
		Log.e("Unity", "url-------------------->" + url);
		Log.e("Unity", "neirong-------------------->" + neirong);
		Log.e("Unity", "shareType-------------------->" + shareType);
		Log.e("Unity", "changjing-------------------->" + changjing);
		if (url == null || url.equals("")) {
			return;
		}
		// The bundle keys DDL_URLPATH and DDL_CHANGJING are the contract with whatever handles
		// message 201.
		if (shareType.equals("2")) {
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
