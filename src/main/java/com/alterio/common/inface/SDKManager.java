/*
 * Bridges Unity and one pluggable SDKInterface implementation through a single static manager.
 * init checks the class for a pay annotation, builds the manager, instantiates the SDK and calls
 * its init. Unity triggers SDK actions in two ways: by numeric codes sent to a Handler on the main
 * looper, which dispatches them to sdk methods, or by invoke, which finds a method by name through
 * reflection. Results go back to Unity as JSON via sendUnityMessage. Account and role data from
 * setUserInfo are kept in public static fields for other code to read.
 */
package com.alterio.common.inface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.alterio.common.annotations.CalledByU3D;
import com.alterio.common.annotations.HasNoPayFaceUI;
import com.alterio.common.config.AppConfig;
import com.alterio.common.dialog.LoginDialog;
import com.alterio.util.CommonUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	/**
	 * Starts as true, and only setHasPayFace sets it to false.
	 */
	private static boolean hasPayFace = true;
    public static boolean isUI_World = false;
    /**
     * Must be set before init runs, because the constructor takes this Activity's main looper;
     * invoke also uses it as the target for Activity methods.
     */
    public static Activity currentActivity;
    public static int screenOrientation = 0;

	private SDKInterface sdk;
	private Handler m_Handler = null;
	private static SDKManager sdkManager;
	public static String mExt;

    private SDKManager(){
    	// Because the Handler runs on the main looper, every SDK call dispatched through it runs
    	// on the UI thread, whatever thread sent the message.
    	m_Handler = new Handler(currentActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	super.handleMessage(msg);
            	int code = msg.what;
            	Log.e("Unity", "======code"+code);
            	// Messages that arrive while no SDK instance exists are dropped.
            	if(sdk == null) return;
        		switch (code) {
	            	// Code mapping: 6 change account, 1 login, 2 pay, 4 logout, 101 log file, 201
	            	// share, 202 event. Any other code, for example SDKInterface.VIP (15), goes to
	            	// expandMessage.
	            	case 6:
	            		sdk.changeAccount();		//切换账号
	            		break;
	            	
	            	case 1:
	            		String tmsg = AppConfig.getInstance().getPropertie("tmsg");
	            		// A non-empty "tmsg" property shows a tip dialog first; login then runs
	            		// from the dialog's dismiss callback instead of here.
	            		if(tmsg != null && !"".equals(tmsg)){
	            			showTipDialog(tmsg);
	            			return;
	            		}
	            		sdk.login();
	            		isUI_World = true;
	            		break;
	            	case 2:
	            		// Pay through code 2 always passes an amount of 0; startPay passes the
	            		// amount parsed from Unity.
	            		int mm = 0;
	            		Activity m_Context = UnityPlayer.currentActivity;
	            		sdk.pay(mm, m_Context);
	            		break;
	            	case 4:
	            		sdk.logout();
	            		break;      	
	            	case 101:
	            	    sdk.logWriteFile(msg.getData());
	            	    break;
	            	case 201:
	            		sdk.facebookShare(msg.getData());
	            		break;
	            	case 202:
	            	    sdk.eventTrack(msg.getData());
	            	    break;	            	
	            	default:
	            		sdk.expandMessage(code);
	            		break;
            	}
            }
        };
    }
    
    public static void event(String event, String value){ 
    	// Builds the same code-202 message as EventsMsg, but catches and prints any exception,
    	// such as the one sendMessage throws when init has not run.
    	try {
    		Message message = new Message();
        	message.what = 202;
        	Bundle b = new Bundle();
    		// The bundle reaches sdk.eventTrack with the keys event_name and event_value.
    		b.putString("event_name", event);
    		b.putString("event_value", value);        		
    		message.setData(b);
        	sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    @CalledByU3D
    public static String getProperties(String key){
    	return AppConfig.getInstance().getPropertie(key);
    }
    
    public static void init(Class<? extends SDKInterface> sdkClass){
    	// A null class does nothing. Each call builds a new manager that replaces the old one; if
    	// instantiation fails, sdk stays null and the Handler drops every message.
    	if(sdkClass == null) return;
    	setHasPayFace(sdkClass);
    	sdkManager = new SDKManager();
		sdkManager.sdk = getSDKInstance(sdkClass);
		if(sdkManager.sdk!=null)
			sdkManager.sdk.init();
	}
    
    /**
     * 提示对话框
     */
 	private void showTipDialog(String msg) {
 		Activity m_Context = UnityPlayer.currentActivity;
    	LoginDialog dialog = new LoginDialog(m_Context);
		dialog.showDialog();
		dialog.setText(msg);
		dialog.setDialogDismissLinstener(new LoginDialog.DialogDismissLinstener() {

			@Override
			public void dialogDismissLinstener() {
				sdk.login();
	    		isUI_World = true;
			}
			
		});
	}
 	
 	/**
 	 * newInstance needs an accessible no-argument constructor; InstantiationException and
 	 * IllegalAccessException are printed and turned into a null return.
 	 */
 	private static SDKInterface getSDKInstance(Class<? extends SDKInterface> sdk){
    	SDKInterface sdkInterface = null;
    	try {
    		sdkInterface = sdk.newInstance();
         } catch (InstantiationException e) {
             e.printStackTrace();
         } catch (IllegalAccessException e) {
             e.printStackTrace();
         }
    	return sdkInterface;
    }
 	
 	public static SDKInterface getSDKInterface(){
    	return sdkManager == null ? null : sdkManager.sdk;
    }
 	
 	/**
 	 * getMethod finds only public pay(int, Context), inherited or declared. Once the annotation is
 	 * seen, hasPayFace stays false.
 	 */
 	public static void setHasPayFace(Class<? extends SDKInterface> sdkClass){
    	try {
			Method method =sdkClass.getMethod("pay", int.class, Context.class);
			HasNoPayFaceUI haspay = method.getAnnotation(HasNoPayFaceUI.class);
			if(haspay!=null){
				hasPayFace = false;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    }
	
	public static void sendMessage(int msg_id){
    	// Requires init to have run, because sdkManager is dereferenced without a check.
    	sdkManager.m_Handler.sendEmptyMessage(msg_id);
    }
    
    public static void sendMessage(Message msg){
    	sdkManager.m_Handler.sendMessage(msg);
    }
    
    public static void EventsMsg(String event, String value){
    	Message message = new Message();
    	message.what = 202;
    	Bundle b = new Bundle();
		b.putString("event_name", event);
		b.putString("event_value", value);        		
		message.setData(b);
    	sendMessage(message);
	}
    
    public void SendUnityMessage(String nWhat) {
        // Parses a numeric string into a handler code; for example, "4" queues logout. A
        // non-numeric string throws NumberFormatException.
        int what = Integer.parseInt(nWhat);
        SendUnityMessage(what);
    }
    
    @CalledByU3D
    public static void SendUnityMessage(int nWhat) {
        if (sdkManager.m_Handler != null) {
        	sdkManager.m_Handler.sendEmptyMessage(nWhat);
        }
    }
    
    @CalledByU3D
    public void startPay(String m, String ext){
    	// For example, "600" becomes 600; ext is stored in the static mExt before sdk.pay runs, so
    	// the SDK can read it during the call.
    	int mMoney = Integer.parseInt(m);
    	Activity m_Context = UnityPlayer.currentActivity;
    	mExt = ext;
    	sdk.pay(mMoney, m_Context);
    }
    
    /**
     * 接口方法,实现unity通过反射调用Android方法。参数和方法参数一一对应。
     * @param args 参数数组
     */
    @CalledByU3D
    public static void invoke(final Object... args) {
    	if(sdkManager == null){
    		Log.e("Unity","! -->>SDKManager invoke error! sdkManager is null");
    		return;
    	}
    	if(sdkManager.sdk == null){
    		Log.e("Unity","! -->>SDKManager invoke error! sdk is null");
    		return;
    	}
    	if(args == null || args.length == 0){
    		Log.e("Unity","! -->>SDKManager invoke error! args is null");
    		return;
    	}

    	// args[0] is the method name and the rest are its arguments; for example, invoke("foo",
    	// "a", 1) looks for foo taking two parameters and calls it with "a" and 1.
    	final String methodName = (String) args[0];
    	if(CommonUtils.isEmpty(methodName)){
    		Log.e("Unity","! -->>SDKManager invoke error! methodName is null");
    		return;
    	}
    	
    	// The lookup and the call are posted to the main thread, so they run after invoke returns.
    	sdkManager.m_Handler.post(new Runnable(){

			@Override
			public void run() {
				//初始化参数
				Object[] params = null;
				// When only a name is given, params stays null and the no-argument call path is
				// used.
				int paramSize = args.length - 1;
				if(paramSize > 0){
					params = new Object[paramSize];
					for(int i=0; i<paramSize; i++){
						params[i] = args[i+1];
					}
				}
				//通过反射获调用方法
				Class<? extends SDKInterface> clazz = sdkManager.sdk.getClass();
				// Tries three places in order: the SDK's class, then SDKManager, then the current
				// Activity. The first successful call stops the search.
				if(sdkManager.invoke(clazz, methodName, params)){
					return;
				}
				if(sdkManager.invoke(SDKManager.class, methodName, params)){
					return;
				}
				if(sdkManager.invoke(currentActivity.getClass(), methodName, params)){
					return;
				}
				Log.w("Unity","! -->>SDKManager invoke error! method \"" + methodName + "\" not found");
			}
		});
	}
    
    /**
     * 通过反射调用方法
     * @param clazz 类
     * @param methodName 方法名
     * @param params 参数数组
     * @return 是否调用成功
     */
    private boolean invoke(Class<?> clazz, String methodName, Object[] params) {
    	//获取方法
    	Method[] methods;
    	// Activity classes use getMethods, which returns public methods including inherited ones;
    	// other classes use getDeclaredMethods, which returns that class's own methods of any
    	// access. Calling a non-public one throws, the exception is caught, and the search goes
    	// on.
    	if (Activity.class.isAssignableFrom(clazz)) {
    		methods = clazz.getMethods();
    	} else {
    		methods = clazz.getDeclaredMethods();
    	}
    	//遍历方法
    	for (Method method : methods) {
            if (method.getName().equals(methodName)) {
            	//找到方法
            	Class<?>[] parameTypes = method.getParameterTypes();
            	//判断访问限制
            	CalledByU3D cbu = method.getAnnotation(CalledByU3D.class);
            	// A missing annotation only logs a warning; the method is still called.
            	if(cbu == null){
    				Log.w("Unity","! -->>SDKManager invoke warning! method not add @CalledByU3D annotation");
    			}
            	//执行方法
                try {
                	//判断调用方法对象
                	Object obj;
                	// The receiver depends on which class is being searched: the manager, the
                	// current Activity, or the SDK instance.
                	if (clazz == SDKManager.class) {
                		obj = sdkManager;
                	} else if (Activity.class.isAssignableFrom(clazz)) {
						obj = currentActivity;
					} else {
						obj = sdkManager.sdk;
					}
                	//参数判断
            		if(params != null && parameTypes != null){
            			//有参
            			if(parameTypes.length == params.length){
            				// Overloads are matched by parameter count only. If the argument types
            				// do not fit, invoke throws, the exception is printed, and the loop
            				// tries the next method with that name.
            				method.invoke(obj, params);
            			} else {
            				continue;
            			}
            		} else {
            			//无参
            			method.invoke(obj);
            		}
            		Log.i("Unity","-->>SDKManager invoke: " + methodName + " ok");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}
    	// false means no method with that name was called successfully in this class.
    	return false;
    }
    
    
    /**
     * 登陆成功设置个人信息
     * @param tempInfo
     */
    @CalledByU3D
    public void setUserInfo(String tempInfo){
    	try {
    		Log.e("Unity","=====setUserInfo"+tempInfo);
    		// Expects {"user":{...}}. Most values come as strings and are parsed where the field
    		// is numeric; for example, "accountid":"12345" becomes 12345L. Only pid is read as a
    		// JSON int.
    		JSONObject tempObject = new JSONObject(tempInfo);
    		JSONObject userObject = tempObject.getJSONObject("user");
    		accountID = Long.valueOf(userObject.getString("accountid"));
    		username = userObject.getString("username");
    		puid = userObject.getString("roleid");
    		serverid = Integer.valueOf(userObject.getString("serverid"));
    		servername = userObject.getString("servername");
    		roleid = userObject.getString("roleid");
    		roleName = userObject.getString("rolename");
    		rolelevel = userObject.getString("rolelevel");
    		pid = userObject.getInt("pid");
    		paymentString = userObject.getString("paymentstring");
    		money = userObject.getString("money");
    		group = userObject.getString("group");
    		vipLevel = userObject.getString("viplevel");
    		// Tags later crash reports with the user name and account id.
    		CrashReport.putUserData(UnityPlayer.currentActivity, "userName", username);
    		CrashReport.setUserId(""+accountID);   
    		
    		
    		SharedPreferences preferences = UnityPlayer.currentActivity.getSharedPreferences("accountid", Activity.MODE_PRIVATE);
    		// Stores the account id under "account" in the "accountid" preferences file; commit
    		// writes synchronously.
    		preferences.edit().putLong("account", accountID).commit();
    		// SDKs that also implement SDKEnterGameInterface are told the game was entered, after
    		// all fields are set.
    		if(sdk instanceof SDKEnterGameInterface){
    			((SDKEnterGameInterface) sdk).enterGame();
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @CalledByU3D
    public void GetFeedBackInfo(){
        feedbackSendMessageToUnity();
    }
    
    public static long accountID; //平台账号id
    public static String username;          //平台账号用户名(4399uid，B站账号名，Google用户id)
    public static String puid; 					//游戏角色id
    public static int serverid;					//游戏服务器id
    public static String servername; 			//游戏服务器名
    public static String roleid; 				//游戏角色id
    public static String roleName; 				//游戏角色名
    public static String rolelevel; 			//游戏角色等级
    public static int pid; 						//平台编号
    public static String paymentString;			//付款代码
    public static String vipLevel; 			//vip等级
    public static String money;					//游戏货币
    public static String group;					//用户渠道组
    
    
    @CalledByU3D
    public static boolean hasThirdExit(){
    	boolean hasThridExit = false;
    	// Only an SDK implementing SDKThirdExit is asked; in that case code 4, logout, is queued
    	// whatever the answer is.
    	if(sdkManager.sdk instanceof SDKThirdExit){
    		hasThridExit = ((SDKThirdExit) sdkManager.sdk).hasThirdExit();
    		sdkManager.m_Handler.sendEmptyMessage(4);
    	}
    	return hasThridExit;
    }
    
	private void feedbackSendMessageToUnity(){
		SharedPreferences preferences = UnityPlayer.currentActivity.getSharedPreferences("isFeedbackMessage", Activity.MODE_PRIVATE);
    	// The preferences are keyed by the account id as a string, so this depends on accountID
    	// being set first by setUserInfo. Only the exact value "true" sends GetFeedbackData to
    	// Unity.
    	String feedbackFlag = preferences.getString(Long.toString(accountID), null);	
    	
    	if(feedbackFlag != null && !"".equals(feedbackFlag))
    	{
    		if("true".equals(feedbackFlag))
    		{
    		    sendUnityMessage("GetFeedbackData", "");
    		}
    	}
    }
	
	@CalledByU3D
	public void clipboardText(String str){
		 Log.e("Unity","clipboardText1:"+str);
		 // Null or empty text is ignored; the clipboard is written on the main thread via the
		 // Handler.
		 if(!TextUtils.isEmpty(str)){
			 final String text = str;
			 m_Handler.post(new Runnable(){

				@Override
				public void run() {
					Log.e("Unity","clipboardText2:"+text);
					ClipboardManager clip = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.getText();
					Log.e("Unity","clipboardText3:"+text);
					clip.setText(text);
					Log.e("Unity","clipboardText4:"+text);
				}
			 });
		 }
	 }
	
	public static void sendUnityMessage(String callbackName, String messageContent){
		// Sends {"callbackName":..., "messageContent":...} to Unity's PT_ThirdNoticer object and
		// its OnGetMessageSuc method; for example, callbackName "GetAndroidMsgYear" with content
		// "1990". If a put fails, the exception is printed and the partly built JSON is still
		// sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("callbackName", callbackName);
			jsonObject.put("messageContent", messageContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		   	    	
		String messageStr = jsonObject.toString();
		UnityPlayer.UnitySendMessage("PT_ThirdNoticer", "OnGetMessageSuc", messageStr); 
	}
	
	public static void setScreenOrientation(int screen){
		// Only stores the value; nothing shown here reads it.
		screenOrientation = screen;
	}
	
	@CalledByU3D
	public void startUploadOtomeLog(){
		Log.e("Unity","===== startUploadOtomeLog success =====");
	}
}
