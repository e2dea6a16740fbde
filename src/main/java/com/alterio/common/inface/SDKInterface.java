package com.alterio.common.inface;

import android.content.Context;
import android.os.Bundle;

public interface SDKInterface {
	void init();			//初始化游戏类
	void login();			//登陆状态的修改
	void logout();			//退出状态的修改
	void pay(int m,Context ctx);			//第三方支付接口
	void eventTrack(Bundle bundle);
	void facebookShare(Bundle bundle);  //facebook分享接口
	void logWriteFile(Bundle bundle);        //写Log文件;
	void changeAccount();
	void expandMessage(int what);			    //扩展主动给unity传递消息方法
	
	/**
	 * These are msg.what codes. Codes without their own case in SDKManager's handler, such as
	 * these, reach expandMessage.
	 */
	static final int USERCENTER = 3;       //打开用户中心
	static final int BINDACCOUNT = 5;      //绑定账号
	
	
	static final int INVITEFRIENDS = 7;    //邀请朋友
	static final int GOSUSWINDOW=8;			//发送修改沙盒奔跑信息
	static final int EXITSUSWINDOW=9;			//退出沙盒奔跑接口
	static final int SEEKSERVICE = 10;		// 查找服务
	static final int MATCH = 11;			// 夺宝
	static final int ANNOUNCEMENT = 12;		// 公告
	static final int INTEGRALWALL = 13;		// 积分墙
	static final int ANTIADDICTION = 14;    // 防沉迷
	static final int VIP = 15;				// VIP
}
