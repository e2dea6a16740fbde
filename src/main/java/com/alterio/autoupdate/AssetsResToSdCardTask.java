/*
 * Extracts a resource zip bundled in the APK assets onto the SD card as a Task of type 2. start
 * sets the unzipping flag and runs doing on a new thread, and doing calls copyAssetsResToSdCard.
 * That method picks lwts/baseall.zip when it exists and lwts/all.zip otherwise, and unZip extracts
 * it after checking free space. Progress is the sum of the compressed entry sizes divided by the
 * asset length, posted through mHandler. After a successful unzip, AppStateSaved and the local
 * version are updated and completedCallBack runs; on failure, errorText is filled in and
 * errorCallBack is called with UNZIPFAIL.
 */
package com.alterio.autoupdate;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.alterio.common.inface.SDKManager;
import com.alterio.util.LogWriteFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//将Assets中的资源包解压到SD卡
public class AssetsResToSdCardTask extends Task {
	private static String TAG = "AssetsResToSdCardTask";
	/**
	 * Cleared when the task completes; nothing here sets it to true.
	 */
	public static boolean isAssetsUnzip = false;
	/**
	 * Running total of the compressed sizes of extracted entries, capped at fileSize.
	 */
	private long unzipSize;
	/**
	 * Length of the asset zip, and the denominator for progress; zero means no progress has been
	 * posted yet.
	 */
	private long fileSize;
	/**
	 * Kept as a field so the finally block in copyAssetsResToSdCard can close it on every path.
	 */
	private ZipInputStream zipInputStream;

	public AssetsResToSdCardTask(int taskId) {
		super(taskId);
		this.taskType = 2;
	}
	
	@Override
	public void start() {
		super.start();
		// Cleared again in completedCallBack and in each failure branch.
		AutoUpdate.isAllZipUnzipping = true;
		SDKManager.event("ajyks", "Assets解压开始");
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				doing();
			}
		});
		thread.start();
	}

	@Override
	public void doing() {
		copyAssetsResToSdCard();
	}

	@Override
	public void update() {
		if (fileSize > 0) {
			// Example: unzipSize 30 MB of fileSize 120 MB gives 25, and with getTotalProcess() 200
			// the total progress is 50.
			setCurrentProcess((int) (((double) unzipSize / (double) fileSize) * 100));
			setCurrenttotalProcess((int) ((getCurrentProcess() / 100f) * getTotalProcess()));
			mHandler.sendEmptyMessage(AutoUpdateState.PROPORTIONSIZE);
		}
	}
		
	public void copyAssetsResToSdCard() {		
		String assetName = "lwts/";		
		boolean isLarge = false;						
		// isLarge records which zip was chosen, and later decides which package type is saved.
		if(isBaseAllExists(AutoUpdate.activity)){
			assetName = assetName+"baseall.zip";
		}else{
			isLarge = true;
			assetName = assetName+"all.zip";
		}		
		Log.e("AutoUpdate:", "assetName="+assetName);
		String outputDirectory = AutoUpdate.getSDPath()+ AutoUpdate.config.dirbase;
		// The version path is set before extraction so that getResAllVersion can read the unpacked
		// config folder.
		AutoUpdate.Version_Path = AutoUpdate.getSDPath()+ AutoUpdate.config.dirbase + "config"+ File.separator;
		AutoUpdate.fromVersionDir = "version8.txt";
		mHandler.sendEmptyMessage(AutoUpdateState.INITRESTOSDCARD);
		try {
			boolean unZipOK = unZip(AutoUpdate.activity, assetName, outputDirectory);
			if (unZipOK) {
				// Reloads the saved state from disk before the new package type is put, discarding
				// anything held only in memory.
				AppStateSaved.reset();
				AutoUpdate.save_isFirst();
				int version = AutoUpdate.getResAllVersion();
				if(isLarge){
					AppStateSaved.put(AppStateSaved.KEY_RES_PACKAGE_TYPE, AppStateSaved.RES_TYPE_LARGE);
				}else {
					AppStateSaved.put(AppStateSaved.KEY_RES_PACKAGE_TYPE, AppStateSaved.RES_TYPE_BASE);
				}
				// -1 means no version could be read, in which case curresver and the saved local
				// version are left unchanged.
				if(version!=-1){
					AutoUpdate.config.curresver = version;
					AutoUpdate.SaveLocalVer();
				}
				// With LARGE, mapsIter deletes the state file instead of writing it; with BASE,
				// the file is written.
				AppStateSaved.refresh();
				// Forces progress to 100% before completion is reported.
				unzipSize = fileSize;
				update();
				completedCallBack();
			}else
			{
				// unZip has already reported the failures that it returns false for
				if (errorText == null) {
					errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_extract_failed"));
					errorCallBack(AutoUpdateState.UNZIPFAIL);
				}
				AutoUpdate.isAllZipUnzipping = false;
				SDKManager.event("ajysb", "Assets解压失败");
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "AssetsResToSdCardTask:"+e.getMessage());
			AutoUpdate.isAllZipUnzipping = false;
			SDKManager.event("ajysb", "Assets解压失败");
			
			errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_zip_notfound_failed"));
			errorCallBack(AutoUpdateState.UNZIPFAIL);
		} catch (Exception e) {
			Log.e(TAG, "AssetsResToSdCardTask:"+e.getMessage());
			AutoUpdate.isAllZipUnzipping = false;
			SDKManager.event("ajysb", "Assets解压失败");
			
			errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_extract_failed"));
			errorCallBack(AutoUpdateState.UNZIPFAIL);
		} finally {
			try {
				// unZip has normally closed the stream already; it is closed again here to cover
				// the exception paths.
				if (zipInputStream != null)
					zipInputStream.close();
			} catch (IOException e) {}
		}
	}
	
	public boolean unZip(Context context, String assetName,String outputDirectory) throws IOException {  

		File file = new File(outputDirectory);
		SafeMkdirs(file);

		AssetManager assetManager = context.getAssets();  		
    	AssetFileDescriptor fd = assetManager.openFd(assetName);    	
    	// Length of the asset as stored in the APK, used both for the space check and as the
    	// progress total.
    	long totalNumeber = fd.getLength();
    	fd.close();
    	Log.e(TAG, "assetName length:"+totalNumeber);
    	fileSize = totalNumeber;

		// 解压所需空间按压缩包大小的2.5倍估算
		long needMemorySize = (long) (totalNumeber * 2.5);
		LogWriteFile.writeLogFile("unZip needMemorySize: " + needMemorySize, TAG);
		if (needMemorySize > AutoUpdate.getCurrentAvailableMemorySize()) {
			// The message shows the size in whole megabytes: a 100 MB zip needs 262144000 bytes,
			// which is shown as 250.
			errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_extract_sd_failed"),
					needMemorySize / (1024 * 1024));
			SDKManager.event("ajysbkjbz", "Assets解压失败空间不足");
			errorCallBack(AutoUpdateState.UNZIPFAIL);
			return false;
		}

		InputStream inputStream = assetManager.open(assetName);  		
		zipInputStream = new ZipInputStream(inputStream);  		
		ZipEntry zipEntry = zipInputStream.getNextEntry();  		
		byte[] buffer = new byte[1024];  		
		long znsize = 0;
		boolean hasVersionTxt = false;
		while (zipEntry != null) {  			
			// The entry name is joined directly to the output directory, and a file entry's parent
			// folder must already exist, otherwise createNewFile throws and the generic extract
			// failure is reported.
			File file2 = new File(outputDirectory + File.separator + zipEntry.getName());
			
        	// Matches only this exact entry name; an absent entry makes unZip return false.
        	if("config/version.txt".equals(zipEntry.getName())){
        		hasVersionTxt = true;
        	}

			if (!zipEntry.isDirectory()) {  				
				file2.createNewFile();  				
				FileOutputStream fileOutputStream = new FileOutputStream(file2);  				
				int count;  				
				try {
					while ((count = zipInputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, count);
					}
				} finally {
					fileOutputStream.close();
				}
				// The sum of compressed sizes is compared with the zip length, and clamping keeps
				// progress at 100 or below.
				znsize += zipEntry.getCompressedSize();
				unzipSize = znsize;
				if (unzipSize >= fileSize){
					unzipSize = fileSize;
				}
				update();
			} else { 				
				SafeMkdirs(file2);  			
			}
			zipEntry = zipInputStream.getNextEntry();		
		}  		
		zipInputStream.close(); 
		
        // Reports its own error before returning false, which is why the caller checks whether
        // errorText is null.
        if(!hasVersionTxt)
        {
        	errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_allzip_no_versiontxt_failed"));
			AutoUpdate.isAllZipUnzipping = false;
			SDKManager.event("ajysb", "Assets解压失败");			
			errorCallBack(AutoUpdateState.UNZIPFAIL);
        }
         		
		return hasVersionTxt;  		
	}

  	public boolean isBaseAllExists(Context ctxDealFile){
  		boolean isExist = false;
  		try {
          	  // Checks whether the asset exists by opening it, since an IOException means it is
          	  // absent.
          	  InputStream is = ctxDealFile.getAssets().open("lwts/baseall.zip");  
          	  is.close();
          	  
          	  isExist = true;
      	} catch (IOException e) {  		    		
  		}
  		return isExist;
  	}
	
	@Override
	public void completedCallBack() {
		super.completedCallBack();
		AutoUpdate.isAllZipUnzipping = false;
		SDKManager.event("ajywc", "Assets解压完成");
		isAssetsUnzip = false;
	}
	
	@Override
	public void retry() {
		super.retry();
		// Zeroes the progress counters, then start runs the whole extraction again on a new
		// thread.
		fileSize = 0;
		unzipSize = 0;
		setCurrentProcess(0);
		setCurrenttotalProcess(0);
		start();
	}
	
	/**
	 * The result of mkdirs is ignored, so a directory that cannot be created shows up later as a
	 * file write error.
	 */
	static void SafeMkdirs(File file){
		if(!file.exists()) {
			file.mkdirs();
		}
	}

}
