/*
 * Builds two multi-line text blocks from live system values, read fresh on every call.
 * getPhoneMessage gives the model, the maker, the Android release and the screen size in pixels.
 * getPhoneNeic gives memory and external storage as free over total, with each byte count
 * formatted by Strings.getUnitFileSize.
 */
package alterio.phone.message;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.alterio.util.Strings;

import java.io.File;

/**
 * The phone's facts that the repair chooser's information dialog shows.
 */
public class PhoneMessage {
	public String getPhoneMessage(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return "手机型号: " + Build.MODEL + "\n厂商: " + Build.MANUFACTURER + "\nAndroid版本: "
				+ Build.VERSION.RELEASE + "\n屏幕: " + dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getPhoneNeic(Context context) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		File storage = Environment.getExternalStorageDirectory();
		// Memory shows available over total RAM; storage shows usable over total space of the
		// external volume.
		return "内存: " + Strings.getUnitFileSize(memory.availMem) + "/" + Strings.getUnitFileSize(memory.totalMem)
				+ "\n存储: " + Strings.getUnitFileSize(storage.getUsableSpace()) + "/"
				+ Strings.getUnitFileSize(storage.getTotalSpace());
	}
}
