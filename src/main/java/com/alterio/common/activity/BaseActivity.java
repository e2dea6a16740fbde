/*
 * Hosts the Unity player in an Android activity and bridges it to Android features: auto-update,
 * camera and birthday screens, photo saving and the server list. onCreate reads config values,
 * sets up crash reporting and the SDK manager, trims the update log, makes sure the per-platform
 * data file exists and shows the Unity view. Update methods called from Unity go to the AutoUpdate
 * object that startPatch builds, so startPatch must run first. UI work from other code reaches the
 * main thread through mHandler by message code. Lifecycle, key and touch events are forwarded to
 * the UnityPlayer.
 */
package com.alterio.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.autoupdate.ServerBean;
import com.alterio.common.annotations.CalledByU3D;
import com.alterio.common.config.AppConfig;
import com.alterio.common.inface.SDKInterface;
import com.alterio.common.inface.SDKManager;
import com.alterio.util.CommonUtils;
import com.alterio.util.ConstantUtil;
import com.alterio.util.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import alterio.phone.fixed.PhoneFixed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base for the game's main activity; a subclass supplies only the SDK implementation
 * class through getSDKInterface.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity  {
	public static boolean isPause = false;
	/**
	 * Text read from offset 0 of filePath at the end of onCreate, after the file has been created
	 * if it was missing.
	 */
	public static String isFirstInstalled = "";
	/**
	 * Built in onCreate from platformTag, so each platform tag gets its own ddl_otome_<tag>.txt
	 * under data/otome.
	 */
	public static String filePath = "";
	public static boolean isFirstStart = true;
	private String TAG = BaseActivity.class.getSimpleName();
	private AppConfig appConfig = AppConfig.getInstance();
	private UnityPlayer mUnityPlayer;
	private List<ServerBean> serverList;

	protected AutoUpdate au = null;
	/**
	 * Shared between showToast and case 3 of mHandler: the text is stored here first, and the
	 * handler reads it when the message arrives.
	 */
	private String _message = "";

	protected String platformTag;
	protected String verUrl = "";
	protected String testverurl = "";
	
	private ProgressDialog xh_pDialog;

	/**
	 * Defaults to 0 until setScreenOrientation runs; passed as the "screen" extra to the camera
	 * and birthday activities.
	 */
	private int screenOrientation = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before content is added, so this has to come before
		// StartGame calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before the getStringValue calls below, which read verUrl, testverurl and
		// platformTag from it.
		ConstantUtil.init(this);
		super.onCreate(savedInstanceState);
		this.getWindow().takeSurface(null);
		this.getWindow().setFormat(PixelFormat.RGB_565);

		AutoUpdate.activity = this;
		verUrl = ConstantUtil.getStringValue("verUrl");
		Log.e(TAG, "verUrl: " + verUrl);
		testverurl = ConstantUtil.getStringValue("testverurl");
		Log.e(TAG, "testverurl: " + testverurl);
		platformTag = ConstantUtil.getStringValue("platformTag");
		Log.e(TAG, "platformTag: " + platformTag);
		CrashReport.initCrashReport(getApplicationContext());
		Log.d("Unity", "====id:" + CrashReport.getAppID() + "=====getAppVer:"
				+ CrashReport.getAppVer());

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		UnityPlayer.currentActivity = this;
		SDKManager.currentActivity = this;
		SDKManager.init(getSDKInterface());
		
		File doc = new File(AutoUpdate.getSDPath() + File.separator + "config");
		if (doc.exists()) {
			File file = new File(AutoUpdate.getSDPath() + File.separator
					+ "config" + File.separator + "ddlpt_log.txt");
			// The limit is 10 * 1024 * 2 = 20480 bytes; a log of that size or more is deleted so
			// it starts again empty.
			if (file.exists() && file.length() >= 10 * 1024 * 2) {
				file.delete();
			}
		}
		String docPath = Environment.getExternalStorageDirectory()
				+ File.separator + "data" + File.separator + "otome";
		// platformTag was read above, so an empty tag gives the name "ddl_otome_.txt".
		filePath = docPath + File.separator + "ddl_otome_" + platformTag
				+ ".txt";
		FileUtils.createIfNoExists(docPath);
		FileUtils.createFileIfNoExists(filePath);

		// StartGame sets the Unity view as content, which replaces any layout set earlier.
		StartGame();
		
		// Read only after createFileIfNoExists, so on a first run the file exists even if it is
		// empty.
		isFirstInstalled = FileUtils.readFromFile(filePath, 0);

	}

	public abstract Class<? extends SDKInterface> getSDKInterface();

	/**
	 * 需要框架调用 
	 */
	@CalledByU3D
	public void startPatch() {
		DDLNetworkAndInit();
	}

	/**
	 * Shows a spinner dialog that the user cannot cancel; it stays until mHandler receives code 1,
	 * which cancels it and exits the process.
	 */
	private void shorProgressBar() {
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setTitle(getResources().getString(
				ResourceUtil.getStringId(this, "ddl_prompt")));
		xh_pDialog.setMessage(getResources().getString(
				ResourceUtil.getStringId(this, "ddl_fix_prompt")));
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
	}

	// page android layer , show toast 
	public void showToast(String _text) {
		this._message = _text;
		mHandler.sendEmptyMessage(3);
	}

	@CalledByU3D
	public void showDownloadExtraPackage() {
		au.showDownloadExtraPackage();
	}

	@CalledByU3D
	public boolean isBasePackage() {
		return au.isBasePackage();
	}

	@CalledByU3D
	public String getExtraPackageSize() {
		return au.getExtraPackageSize();
	}

	@CalledByU3D
	public void confirmUpdate() {
		au.confirmUpdate();
	}
	
	/**
	 * Posts to the main looper with a 100 ms delay, then builds PhoneFixed with mHandler so it can
	 * send messages to this activity.
	 */
	public void getShowChooseOptions(){
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				PhoneFixed pFixed = new PhoneFixed(BaseActivity.this, mHandler);
				pFixed.showChooseOptions();
			}

		}, 100);
	}

	/**
	 * Returns false when there is no active network, when the active one is not connected, or when
	 * any exception is thrown while checking.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				flag = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return flag;
	}

	public void captureTexture(byte type, String roleId, String savePath) {
		// >> start takePohto
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("roleId", roleId);
		intent.putExtra("savePath", savePath);
		intent.putExtra("screen", screenOrientation);
		startActivity(intent);
	}

	/**
	 * Returns an empty string when external storage is not mounted.
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? "" : sdDir.toString();
	}

	/**
	 * resultPath is set once the bytes are written, so it stays empty when opening or writing fails.
	 */
	public String savePhoto(byte[] arr, String name) {
		FileOutputStream fout = null;
		String resultPath = "";
		try {
			File file = new File(getSDPath() + "/DCIM/Camera/" + name);
			Log.e("Unity", "[patch]----->" + file.getAbsolutePath());
			fout = new FileOutputStream(file);
			fout.write(arr);
			resultPath = file.getAbsolutePath();
			// Code 3 shows whatever text showToast last stored in _message, and nothing if that
			// text is empty.
			mHandler.sendEmptyMessage(3);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.toString());
			values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			ContentResolver resolver = getContentResolver();
			resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);

		} catch (FileNotFoundException e) {
			Log.e("Unity", "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Unity", "IOException");
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultPath;
	}

	protected void DDLNetworkAndInit() {
		boolean isNetworkAvailable = isNetworkAvailable(this);
		if (!isNetworkAvailable) {
			showConnectionFailedAlert();
		} else {
			// A non-empty tag picks the constructor that also takes the tag; a null tag fails the
			// second test and uses the constructor without it.
			if (!"".equals(platformTag) && platformTag != null) {
				au = new AutoUpdate(this, ResourceUtil.getDrawableId(this,
						"app_icon"), verUrl, testverurl, this, platformTag);
			} else {
				au = new AutoUpdate(this, ResourceUtil.getDrawableId(this,
						"app_icon"), verUrl, testverurl, this);
			}
			initAutoUpdat();
		}
	}

	protected void initAutoUpdat() {
		au.Check();
	}

	protected void initGLSurfaceView() {
		LayoutInflater factory = LayoutInflater.from(BaseActivity.this); 
		int layoutId = ResourceUtil.getLayoutId(BaseActivity.this, "main");  
		View view = factory.inflate(layoutId, null); 
		setContentView(view); 
	}

	/**
	 * Creates the UnityPlayer only once, so a later call reuses the same player and just sets its
	 * view as content again.
	 */
	public void StartGame() {
		Log.e("Unity", "StartGame()");
		if (mUnityPlayer == null) {
			mUnityPlayer = new UnityPlayer(this);
		}
		View playerView = mUnityPlayer.getView();
		// Focus is requested after setContentView so that key events reach the Unity view.
		setContentView(playerView);
		playerView.requestFocus();
	}
	
	@CalledByU3D
	public void showBirthdaySet(){
		Intent m_Intent = new Intent(this, BirthdayActivity.class);
		m_Intent.putExtra("type", "create");
		m_Intent.putExtra("screen", screenOrientation);
 	    startActivity(m_Intent);
	}

	@CalledByU3D
	public void changeBirthdaySet(String str){
		Log.e("Unity", "changeBirthdaySet===========================>"+str);
		Intent m_Intent = new Intent(this, BirthdayActivity.class);
		m_Intent.putExtra("type", "change");
		m_Intent.putExtra("birthday", str);
		m_Intent.putExtra("screen", screenOrientation);
 	    startActivity(m_Intent);
	}
	
	/** 服务器地址池 */
	public String getServers() {
		int serverCount = 0;
		String section = this.appConfig.getPropertie("section");
		if (CommonUtils.isNotEmpty(section)) {
			serverCount = Integer.parseInt(section);
			Log.d("Unity", "========serverCount=======" + serverCount);
		}

		this.serverList = new ArrayList<ServerBean>(serverCount);

		String ismaintain = this.appConfig.getPropertie("ismaintain");
		String strmaintain = this.appConfig.getPropertie("strmaintain");
		for (int i = 0; i < serverCount; i++) {
			ServerBean serverBean = new ServerBean();
			int index = i + 1;
			serverBean.name = this.appConfig.getPropertie("sectionname" + index);
			serverBean.ip = this.appConfig.getPropertie("sectionip" + index);
			serverBean.state = Integer.parseInt(this.appConfig
					.getPropertie("sectionstate" + index));
			serverBean.stateMessage = this.appConfig
					.getPropertie("sectionstatestr" + index);
			serverBean.section = this.appConfig.getPropertie("sectionrecommend"
					+ index);
			serverBean.id = this.appConfig.getPropertie("sectionsortid" + index);
			// When ismaintain is "1", every server is forced to state 1 and given the strmaintain
			// message, whatever its own properties say.
			if ("1".equals(ismaintain)) {
				serverBean.state = 1;
				serverBean.stateMessage = strmaintain;
			}
			this.serverList.add(serverBean);
		}
		return this.getServerJson(serverList);
	}

	protected void setScreenOrientation(int i) {
		// The value is stored both in SDKManager and locally, so the intents built here carry the
		// same orientation.
		SDKManager.setScreenOrientation(i);
		screenOrientation = i;
	}
	
    @Override  protected void onDestroy() { 
        super.onDestroy();
        if(mUnityPlayer != null){
        	mUnityPlayer.quit();
        }
        
    }  
    
    @Override
    protected void onPause()  { 
        super.onPause(); 
        // A pause while finishing also quits the player, since onDestroy may not run before the
        // process is ended.
        if(mUnityPlayer != null){
        	mUnityPlayer.pause();
        	if (isFinishing()) {
    			mUnityPlayer.quit();
    			
    		}
        }        
    }

    @Override
    protected void onStart()  { 
        super.onStart(); 
        
    }
    
    @Override
    protected void onRestart()  { 
        super.onRestart(); 
        
    } 
    
    @Override
    protected void onResume()  { 
        super.onResume();         
        if(mUnityPlayer != null){
        	mUnityPlayer.resume();
        }        
    } 

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
      super.onConfigurationChanged(newConfig);
      if(mUnityPlayer != null){
    	  mUnityPlayer.configurationChanged(newConfig);
      }
    }
    
    // window focus state changely    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
      super.onWindowFocusChanged(hasFocus);
      if(mUnityPlayer != null){
    	  mUnityPlayer.windowFocusChanged(hasFocus);
      }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      // When no player exists, this returns false so the key is not consumed.
      return mUnityPlayer != null ? mUnityPlayer.onKeyDown(keyCode, event) : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
      return mUnityPlayer != null ? mUnityPlayer.onKeyUp(keyCode, event) : false;
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
      // ACTION_MULTIPLE is sent straight to Unity. Other actions take the default path, which ends
      // in onKeyDown/onKeyUp.
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
        // mUnityPlayer is created in onCreate by StartGame, so these injectEvent calls assume
        // onCreate has run.
        return mUnityPlayer.injectEvent(event);
      }
      return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event)
    {
      return mUnityPlayer.injectEvent(event);
    }

    /**
     * This handler is created during activity construction and so uses the main looper; code 1
     * exits, code 2 shows the progress dialog and code 3 shows the pending toast.
     */
    public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (xh_pDialog != null) {
					xh_pDialog.cancel();
				}
				// System.exit ends the whole process right after the dialog is cancelled, without
				// any further lifecycle callbacks.
				System.exit(0);
				break;
			case 2:// 请等待..
				shorProgressBar();
				break;
			case 3:// show Toast
				if (!"".equals(_message))
					Toast.makeText(UnityPlayer.currentActivity, _message,
							Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 按顺序排列出服务器状态，格式为json.
	 * 
	 * @param serverList
	 * @return String
	 */
	private String getServerJson(List<ServerBean> serverList) {
		String jsonresult = "";
		JSONObject object = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (ServerBean bean : serverList) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", bean.id);
				jsonObject.put("name", bean.name);
				jsonObject.put("ip", bean.ip);
				jsonObject.put("state", String.valueOf(bean.state));
				jsonObject.put("str", bean.stateMessage);
				jsonObject.put("section", bean.section);
				array.put(jsonObject);
			}
			object.put("servers", array);

			JSONArray uploadArray = new JSONArray();
			JSONObject uploadObject = new JSONObject();
			uploadObject.put("ip", this.appConfig.getPropertie("uploadip"));
			uploadObject.put("port", this.appConfig.getPropertie("uploadport"));
			uploadArray.put(uploadObject);
			object.put("upload", uploadArray);

			JSONArray downloadArray = new JSONArray();
			JSONObject downloadObject = new JSONObject();
			downloadObject.put("ip", this.appConfig.getPropertie("downloadip"));
			downloadObject.put("port",
					this.appConfig.getPropertie("downloadport"));
			downloadArray.put(downloadObject);
			object.put("download", downloadArray);

			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String versioncode = info.versionName;
			object.put("versioncode", versioncode);
			jsonresult = object.toString();
		} catch (Exception e) {
			Toast.makeText(this, "json数据格式错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return jsonresult;
	}

	public void showConnectionFailedAlert() {
		new AlertDialog.Builder(this)
				.setTitle(
						this.getResources().getString(
								ResourceUtil.getStringId(this, "ddl_prompt")))
				.setIcon(
						ResourceUtil.getDrawableId(BaseActivity.this,
								"app_icon"))
				.setMessage(
						this.getResources().getString(
								ResourceUtil.getStringId(this,
										"ddl_connection_failed")))
				.setCancelable(false)
				.setPositiveButton(
						this.getResources().getString(
								ResourceUtil.getStringId(this, "ddl_retry")),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 重试  
								startPatch();
							}

						})
				.setNegativeButton(
						this.getResources().getString(
								ResourceUtil.getStringId(this, "ddl_exit")),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								System.exit(0);
							}
						}).show();
	}
}
