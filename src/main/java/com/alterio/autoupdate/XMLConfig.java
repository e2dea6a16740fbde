/*
 * Holds fixed relative paths and file names for the update and resource files, and one mutable set
 * of server-provided update settings: URLs, versions, MD5 digests, server status and section
 * lists. IsConfigValid checks that the values needed to fetch resource packages are present, and
 * GetMd5ResByIndex returns the expected digest of a numbered package, choosing between the base
 * and the full digest arrays by AppStateSaved.isWithBaseRes().
 */
package com.alterio.autoupdate;

import java.io.File;

public class XMLConfig {
	public static final String ISCLEAN = "config/clean.txt";
	public static final String CONFIG_DIR = "config";
	public static final String ISFIRST = "config/isFirst11.txt";
	public static String isFirst;
	public static final String ISFIRST_BASE = "config/isBaseFirst11.txt";
	public static final String ALL_ZIP = "all.zip";
	public static final String BASEALL_ZIP = "baseall.zip";
	public static final String VERSION_OF_RES_PKG = "config/version.txt";
	public static final String LOCALSERVERSINI = "config/Servers.ini";
	public static final String CLEAN_NAME_ZIP_ = "config/*.zip_";
	public static final String CLEAN_NAME_ZIP_CONFIG = "config/*.zip_config";
	public static final String CLEAN_NAME_ZIP = "config/*.zip";
	public static final String EXT_RES_ALL_ZIP = "extall.zip";
	public static final String ASSETSALLRES = "all.zip";
	public static final String ASSETSALLRES_BASE = "baseall.zip";
	public static final String RES_DIR = "Res";
	public static final String VERSIONFILENAME = "config/version8.txt";
	public String ApkTempFile;
	public int iver;
	public String verurl = "";
	public String fbinviteurl = "";
	public String apkurl = "";
	public String resurl = "";
	public String allresurl = "";
	public int svrapkver = 0;
	public int svrresver = 0;
	/**
	 * Appended directly after the SD path when building folders, for example plus "splash/".
	 */
	public String dirbase = File.separator;
	public int nIsServerMaintain = 0;
	public String strServerMaintain = "";
	public int nIsServerOpen = 1;
	public String strServerOpen = "";
	public int allresver = 0;
	public String feedbackUrl = "";
	public String serverip = "";
	public String md5Apk = "";
	public String md5AllRes = "";
	public int curresver = 0;
	public int nDownloadSpeed = 0;
	public String curdownloadurl = "";
	public int section = 0;
	public String testverurl = "";
	public String UploadIp = "";
	public String UploadPort = "";
	public String DownloadIp = "";
	public String DownloadPort = "";
	public String apkUrlBase = "";
	public String md5ApkBase = "";
	public String extResUrl = "";
	public String baseResUrl = "";
	public String md5ExtResAll = "";
	public String md5BaseResAll = "";
	public String[] md5Res;
	public String[] md5BaseResUpdated;
	public int baseResVersionAll;
	public int baseResVersionUpdated;
	public int baseIVersion;
	public int payLevelLimit=0;
	public String picurl;
	public int picsize;
	/**
	 * Starts empty so loops from index 1 over it run zero times when no picture digests are
	 * configured.
	 */
	public String[] md5Pic = new String[0];
	public String[] sectionName;
	public String[] sectionIp;

	// 判断配置项，用于下载资源包时判断
	public boolean IsConfigValid() {
		// The APK version must be positive, while resource versions may be zero; the three strings
		// must not be empty.
		return apkurl.length() > 0 && dirbase.length() > 0
				&& resurl.length() > 0 && svrapkver > 0 && svrresver >= 0
				&& curresver >= 0;
	}

	public void AddCurVer() {
		curresver++;
	}

	public String GetResUrl() {
		return resurl;
	}

	// 根据index获得需要下载的资源包的md5值
	public String GetMd5ResByIndex(int nIndex) {
		String strReturn = null;
		// Base mode reads md5BaseResUpdated bounded by baseResVersionUpdated; otherwise md5Res
		// bounded by svrresver.
		if (AppStateSaved.isWithBaseRes()) {
			// Valid numbers run from 1 to the version inclusive, so arrays need one more slot than
			// the version; with a version of 3, numbers 1 to 3 return digests while 0 and 4 return
			// null.
			if (nIndex < 1 || nIndex > baseResVersionUpdated)
				return null;
			strReturn = md5BaseResUpdated[nIndex];
		} else {
			if (nIndex < 1 || nIndex > svrresver)
				return null;
			strReturn = md5Res[nIndex];
		}
		return strReturn;
	}
}
