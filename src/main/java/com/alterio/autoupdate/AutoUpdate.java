/*
 * Drives the start-up patch flow with background threads and a main-thread handler. Check reads
 * the version file off the main thread. It then creates the loading dialog, runs the first-run
 * unpack when the marker file is missing, and calls checkVersion, which chooses an APK update,
 * resource updates or the game start. Each Task reports through mHandler, whose FINISH_TASK case
 * runs the afterTask set by runTask. The statics activity, config, downloadxml and Version_Path
 * belong to the class, each constructor call overwrites them, and DownLoadMgr reads activity and
 * downloadxml.
 */
package com.alterio.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alterio.common.activity.BaseActivity;
import com.alterio.common.config.AppConfig;
import com.alterio.util.FileUtils;
import com.alterio.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The patcher. Check() reads the server's version file, unpacks the assets' all.zip on the first
 * run, offers a newer APK or the resource packages between the local version and the server's,
 * and then starts the game.
 */
public class AutoUpdate {
	private static final String TAG = "AutoUpdate";
	public static Activity activity;
	public static XMLConfig config = new XMLConfig();
	public static String downloadxml;
	public static boolean isDownloading = false;
	public static boolean isAllZipUnzipping = false;
	public static String Version_Path;
	/**
	 * File name under Version_Path that holds the local resource version as decimal text;
	 * readLocalVer reads it and SaveLocalVer writes it.
	 */
	public static String fromVersionDir = "version8.txt";

	private final int iconId;
	private final String verUrl;
	private final String platformTag;
	private final BaseActivity baseActivity;
	private WelcomeLoadingView loadingView;
	/**
	 * runTask sets curTask and afterTask together; the handler checks a FINISH_TASK message's obj
	 * against curTask before it runs afterTask.
	 */
	private Task curTask;
	/** Runs when curTask reports FINISH_TASK. */
	private Runnable afterTask;

	/**
	 * Bound to the main looper, so progress, dialogs and every afterTask run on the UI thread,
	 * whatever thread the task reported from.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AutoUpdateState.PROPORTIONSIZE:
				loadingView.setProgress(curTask.getCurrenttotalProcess());
				// Only a DownloadTask adds downloaded and total byte counts beside the progress
				// value.
				if (curTask instanceof DownloadTask) {
					DownloadTask task = (DownloadTask) curTask;
					loadingView.setDownUpdate(task.getDownloadedBytes(), task.getTotalBytes());
				}
				break;
			case AutoUpdateState.INITRESTOSDCARD:
				loadingView.showLoading(getString("ddl_first_game_initialization"));
				break;
			case AutoUpdateState.FINISH_TASK:
				// A finish message from a task that runTask has since replaced is dropped, so it
				// cannot run the newer task's follow-up.
				if (msg.obj == curTask) {
					afterTask.run();
				}
				break;
			case AutoUpdateState.NETWORK_FAIL:
			case AutoUpdateState.DOWNLOAD_FAIL:
			case AutoUpdateState.UNZIPFAIL:
				// Each failure code shows the retry dialog for the task carried in obj.
				showTaskError((Task) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same as the full constructor with no platform tag; platformTag is only logged by Check.
	 */
	public AutoUpdate(Activity activity, int iconId, String verUrl, String testverurl, BaseActivity baseActivity) {
		this(activity, iconId, verUrl, testverurl, baseActivity, null);
	}

	/**
	 * Writes both URLs into the shared config and derives the config folder as getSDPath() +
	 * dirbase + "config/", with download.xml inside it as the resume record.
	 */
	public AutoUpdate(Activity activity, int iconId, String verUrl, String testverurl, BaseActivity baseActivity,
			String platformTag) {
		AutoUpdate.activity = activity;
		this.iconId = iconId;
		this.verUrl = verUrl;
		this.platformTag = platformTag;
		this.baseActivity = baseActivity;
		config.verurl = verUrl;
		config.testverurl = testverurl;
		Version_Path = getSDPath() + config.dirbase + "config" + File.separator;
		downloadxml = Version_Path + "download.xml";
		AppStateSaved.newInstance(getSDPath(), config.dirbase);
	}

	/** The game's own folder on external storage. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory() + File.separator + "xuanqu";
	}

	/**
	 * The network read runs on a new thread because Android forbids network access on the main
	 * thread, and the result is posted to mHandler for all UI work. A failed read offers a retry,
	 * which runs Check again from the start.
	 */
	public void Check() {
		Log.d(TAG, "Check " + verUrl + " platformTag " + platformTag);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean read = readVersionFile();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!read) {
							showDialog(getString("ddl_server_connection_failed"), getString("ddl_retry"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Check();
										}
									});
							return;
						}
						// The loading view is created once and reused by later Check retries.
						if (loadingView == null) {
							loadingView = new WelcomeLoadingView(activity);
							loadingView.initDialog();
						}
						loadingView.myDialogShow();
						// A missing first-run marker means the assets have not been unpacked yet,
						// so AssetsResToSdCardTask runs first and checkVersion follows as its
						// afterTask.
						if (!new File(getSDPath() + config.dirbase + XMLConfig.ISFIRST).exists()) {
							runTask(new AssetsResToSdCardTask(0), new Runnable() {
								@Override
								public void run() {
									checkVersion();
								}
							});
						} else {
							checkVersion();
						}
					}
				});
			}
		}).start();
	}

	/** Loads the key=value lines at verUrl into AppConfig and the config's fields. */
	private boolean readVersionFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(verUrl).openConnection();
			// Allows 10 s to connect and 30 s per read; a timeout raises an IOException, so Check
			// shows its retry dialog.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			Properties props = new Properties();
			InputStream in = conn.getInputStream();
			try {
				props.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
			// The whole property set goes to AppConfig, so other code can read keys that are not
			// copied here.
			AppConfig.getInstance().setProperties(props);
			// intOf keeps the config's current value when a key is absent; a present value that is
			// not an integer throws NumberFormatException, which counts as a failed read.
			config.svrapkver = intOf(props, "svrapkver", config.svrapkver);
			config.svrresver = intOf(props, "svrresver", config.svrresver);
			config.apkurl = props.getProperty("apkurl", "");
			config.md5Apk = props.getProperty("md5Apk", "");
			config.resurl = props.getProperty("resurl", "");
			config.extResUrl = props.getProperty("extResUrl", "");
			config.md5ExtResAll = props.getProperty("md5ExtResAll", "");
			config.fbinviteurl = props.getProperty("fbinviteurl", "");
			config.payLevelLimit = intOf(props, "payLevelLimit", config.payLevelLimit);
			config.picurl = props.getProperty("picurl");
			// Unlike the other counts, a missing baseResVersionUpdated resets to 0, which leaves
			// md5BaseResUpdated with only its unused slot 0.
			config.baseResVersionUpdated = intOf(props, "baseResVersionUpdated", 0);
			// Checksum arrays are sized from counts read above, so those lines must come first;
			// for example, svrresver 3 fills slots 1 to 3 from md5Res1 to md5Res3, and md5Pic
			// takes its count from picsize.
			config.md5Res = indexed(props, "md5Res", config.svrresver);
			config.md5BaseResUpdated = indexed(props, "md5BaseResUpdated", config.baseResVersionUpdated);
			config.md5Pic = indexed(props, "md5Pic", intOf(props, "picsize", 0));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "version file: " + e);
			return false;
		} catch (NumberFormatException e) {
			Log.e(TAG, "version file: " + e);
			return false;
		}
	}

	private static int intOf(Properties props, String key, int value) {
		String text = props.getProperty(key);
		// Surrounding whitespace is trimmed first, so " 12 " gives 12.
		return text == null ? value : Integer.parseInt(text.trim());
	}

	/** Slot i holds key+i for i from 1 to count; slot 0 is never read. */
	private static String[] indexed(Properties props, String key, int count) {
		// The one extra slot lets index i map straight to key+i; a key absent for some i leaves
		// that slot null.
		String[] values = new String[count + 1];
		for (int i = 1; i <= count; i++) {
			values[i] = props.getProperty(key + i);
		}
		return values;
	}

	/**
	 * The APK comes first: resources are compared only when the installed APK is not older than
	 * the server's. With curresver 2 and svrresver 5, the prompt totals the HEAD sizes of res_3,
	 * res_4 and res_5.
	 */
	private void checkVersion() {
		config.curresver = readLocalVer();
		if (config.svrapkver > installedVersionCode()) {
			showDialog(getString("ddl_new_version") + "\n" + getString("ddl_new_version_why"), getString("ddl_confirm"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadApk();
						}
					});
		} else if (config.curresver < config.svrresver) {
			loadingView.showLoading(getString("ddl_checking_file"));
			// The HEAD requests run off the main thread, and the prompt is posted back through
			// mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					long size = 0;
					for (int ver = config.curresver + 1; ver <= config.svrresver; ver++) {
						// A size that cannot be read (-1) counts as 0, so the total shown can fall
						// below the real download.
						size += Math.max(0, DownLoadMgr.getRemoteSize(resUrl(ver)));
					}
					final String text = activity.getString(ResourceUtil.getStringId(activity, "ddl_new_res"),
							Strings.getUnitFileSize(size));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(text, getString("ddl_confirm"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									confirmUpdate();
								}
							});
						}
					});
				}
			}).start();
		} else {
			startGame();
		}
	}

	private int installedVersionCode() {
		// Any lookup failure gives 0, so any positive server APK version then counts as newer.
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String resUrl(int ver) {
		// For example, ver 4 gives GetResUrl() followed by res_4.zip.
		return config.GetResUrl() + "res_" + ver + ".zip";
	}

	/** Downloads and unpacks the next resource package, until the local version is the server's. */
	public void confirmUpdate() {
		// Each finished package raises curresver by one, saves it and calls this method again.
		// Going from 2 to 4, it fetches res_3, then res_4, then starts the game. Because the
		// version is saved after every package, an interrupted run resumes at the next missing
		// one.
		if (config.curresver >= config.svrresver) {
			startGame();
			return;
		}
		int ver = config.curresver + 1;
		loadingView.showLoading(getString("ddl_updating_res"));
		download(ver, resUrl(ver), config.GetMd5ResByIndex(ver), new Runnable() {
			@Override
			public void run() {
				// The version must be raised and saved before the recursive call, which reads
				// curresver to choose the next package.
				config.AddCurVer();
				SaveLocalVer();
				confirmUpdate();
			}
		});
	}

	private void downloadApk() {
		loadingView.showLoading(getString("ddl_updating_main"));
		// A null unpacked step makes download open the verified file in the package installer
		// instead of unzipping it, and the game is not started afterwards.
		download(0, config.apkurl, config.md5Apk, null);
	}

	public void showDownloadExtraPackage() {
		loadingView.myDialogShow();
		// After the extra package is unpacked, the saved package type becomes large and the
		// loading dialog closes, without starting the game.
		download(0, config.extResUrl, config.md5ExtResAll, new Runnable() {
			@Override
			public void run() {
				AppStateSaved.put(AppStateSaved.KEY_RES_PACKAGE_TYPE, AppStateSaved.RES_TYPE_LARGE);
				AppStateSaved.refresh();
				loadingView.colseDialog();
			}
		});
	}

	public boolean isBasePackage() {
		return AppStateSaved.isWithBaseRes();
	}

	public String getExtraPackageSize() {
		// A one-element array lets the inner Runnable hand back a value, since captured locals
		// must be final.
		final long[] size = new long[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				size[0] = DownLoadMgr.getRemoteSize(config.extResUrl);
			}
		});
		thread.start();
		try {
			// join blocks the caller until the HEAD request ends, so a call from the main thread
			// still waits on the network. On interrupt the flag is restored and whatever size is
			// already known is used; an unknown size shows as 0.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return Strings.getUnitFileSize(Math.max(0, size[0]));
	}

	/**
	 * Downloads url and checks its md5. A zip is then unpacked into the game folder and
	 * unpacked runs; with no unpacked step the file is an APK and goes to the installer.
	 */
	private void download(int id, final String url, final String md5, final Runnable unpacked) {
		final DownloadTask task = new DownloadTask(id, url);
		runTask(task, new Runnable() {
			@Override
			public void run() {
				// This check runs as the download task's afterTask on the main thread.
				final File file = new File(DownloadTask.getSavePath(url));
				try {
					// The comparison ignores case, so an upper-case checksum in the version file
					// still matches the lower-case digest. A mismatch deletes the file, so a later
					// download of it starts from zero bytes.
					if (!MD5Util.getFileMD5String(file).equalsIgnoreCase(md5)) {
						file.delete();
						task.errorText = getString("ddl_md5_error");
						showTaskError(task);
						return;
					}
				} catch (IOException e) {
					task.errorText = getString("ddl_down_error");
					showTaskError(task);
					return;
				}
				if (unpacked == null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// Starts the package installer in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					return;
				}
				loadingView.showLoading(getString("ddl_extract"));
				// Unzipping runs off the main thread. Success deletes the zip and posts unpacked
				// to mHandler; failure reports UNZIPFAIL, so the handler shows the retry dialog.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							unzip(file, getSDPath() + config.dirbase);
							file.delete();
							mHandler.post(unpacked);
						} catch (IOException e) {
							Log.e(TAG, "unzip " + file + ": " + e);
							task.errorText = getString("ddl_extract_failed");
							task.errorCallBack(AutoUpdateState.UNZIPFAIL);
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Entry names are resolved under outputDirectory and existing files are overwritten.
	 * Directories, including missing parents of files, are created as needed, and both streams are
	 * closed in finally blocks even when a read fails.
	 */
	private static void unzip(File zip, String outputDirectory) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File file = new File(outputDirectory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private void runTask(Task task, Runnable after) {
		// The handler and the follow-up are set before start, so a task that finishes at once
		// still reaches the right afterTask.
		curTask = task;
		afterTask = after;
		task.mHandler = mHandler;
		task.start();
	}

	private void showTaskError(final Task task) {
		// A null errorText falls back to the generic network error text.
		String message = task.errorText != null ? task.errorText : getString("ddl_network_error");
		showDialog(message, getString("ddl_retry"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				task.retry();
			}
		});
	}

	/** A prompt whose positive button runs onPositive and whose Exit ends the process. */
	private void showDialog(String message, String positive, DialogInterface.OnClickListener onPositive) {
		// The dialog cannot be cancelled, so back or outside taps do not close it and the flow
		// waits for one of its two buttons.
		new AlertDialog.Builder(activity).setTitle(getString("ddl_prompt")).setIcon(iconId).setMessage(message)
				.setCancelable(false).setPositiveButton(positive, onPositive)
				.setNegativeButton(getString("ddl_exit"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).show();
	}

	private void startGame() {
		// Closes the loading dialog before handing control to the activity's StartGame.
		loadingView.colseDialog();
		baseActivity.StartGame();
	}

	private static String getString(String name) {
		// Resolves a string resource by name through the static activity, so an AutoUpdate must
		// have been constructed first.
		return activity.getString(ResourceUtil.getStringId(activity, name));
	}

	public static boolean IsContinueDownLoad(String url) {
		try {
			// True only when a resume record exists and was made for this exact url; an unreadable
			// record counts as none.
			return new File(downloadxml).exists() && url.equals(DownLoadMgr.readRecord(downloadxml).getProperty("url"));
		} catch (IOException e) {
			return false;
		}
	}

	public static void save_isFirst() {
		// Creates the first-run marker that Check tests, so the assets unpack is skipped on later
		// runs.
		FileUtils.createIfNoExists(getSDPath() + config.dirbase + XMLConfig.CONFIG_DIR);
		FileUtils.createFileIfNoExists(getSDPath() + config.dirbase + XMLConfig.ISFIRST);
	}

	/** The version in config/version.txt of the unpacked all.zip, or -1. */
	public static int getResAllVersion() {
		return readVersion(new File(getSDPath() + config.dirbase + XMLConfig.VERSION_OF_RES_PKG));
	}

	private static int readLocalVer() {
		// A file that does not hold a number gives -1 from readVersion, which is raised to 0 so
		// the first update fetches res_1.
		return Math.max(0, readVersion(new File(Version_Path + fromVersionDir)));
	}

	private static int readVersion(File file) {
		try {
			return Integer.parseInt(FileUtils.readFromFile(file.getPath(), 0).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static void SaveLocalVer() {
		try {
			// The config folder is created first. A write failure is only logged, so the next run
			// reads the older version and fetches that package again.
			new File(Version_Path).mkdirs();
			FileWriter writer = new FileWriter(Version_Path + fromVersionDir);
			writer.write(String.valueOf(config.curresver));
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "SaveLocalVer: " + e);
		}
	}

	public static long getCurrentAvailableMemorySize() {
		// Returns bytes usable on external storage, not RAM.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
