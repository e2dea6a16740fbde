/*
 * Shows a full-screen, non-cancelable loading dialog with a looping frame animation, a percent
 * progress bar with size text, a tip line, and a horizontal pager of splash pictures. The
 * constructor builds the dialog and its back-key handling. initDialog inflates the layout, binds
 * the views, starts page rotation and fills the pager. Pictures are checked against the MD5 list
 * in AutoUpdate.config and cached in the SD "splash/" folder. Valid cached pictures become pages
 * at once, while missing or mismatched ones are fetched by background tasks that append pages as
 * they finish; colseDialog stops rotation and empties the pager.
 */
package com.alterio.autoupdate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alterio.lovedance.commonlibrary.R;
import com.alterio.util.CommonUtils;
import com.alterio.util.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WelcomeLoadingView {
	private Dialog dialog;
	private ProgressBar pro1,loadingBar;
	private TextView progressText,tipText,downloadText;
	private Context context;
	private LinearLayout.LayoutParams params;
    private DialogInterface.OnCancelListener cancelListener;
    private AnimationDrawable animaition;
    private ImageView imageView;
    private MyHorizontalScrollView myhsv;
	private LinearLayout mContainer;
	private final int DELAYED = 15000;
	private DisplayMetrics metrics = new DisplayMetrics();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Same folder that downloadImages creates as saveDir; getImageURI writes downloaded pictures
	 * here.
	 */
	private File cache = new File(AutoUpdate.getSDPath()
			+ AutoUpdate.config.dirbase + "splash/");
	/**
	 * Page that the next rotation message scrolls to; shared only with mHandler and reset to 0
	 * once it passes the last page.
	 */
	private int index = 0;
	
	/**
	 * Each message scrolls the pager to page index, then posts the next message DELAYED (15000 ms)
	 * later. One message therefore starts a 15 s rotation, until colseDialog; with three images the
	 * pages run 0, 1, 2, 0, and so on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (index >= imageViews.size()) {
				index = 0;
			}
			myhsv.gotoPage(index);
			index++;
			mHandler.sendEmptyMessageDelayed(0, DELAYED);
		}
	};
    
	public WelcomeLoadingView(Context context) {
		
		this.context = context;
		// Styles, layouts and ids are found by name at run time through ResourceUtil rather than
		// through R constants.
		dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog"));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean bReturn = false;
				// Only the key-up of back is consumed and passed to the listener; because onCreate
				// makes the dialog non-cancelable, back does nothing when no listener is set.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (cancelListener != null)
						cancelListener.onCancel(dialog);
					bReturn = true;
				}
				return bReturn;
			}
		});
	}
    
	/**
	 * Must run once before the view-updating methods and colseDialog, since they use the views and
	 * container that onCreate binds.
	 */
	public void initDialog()
    {
	    // get the layout inflater
	    LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    View view = inflater.inflate(
	    		ResourceUtil.getLayoutId(context, "patch_welcome_loading"), null);
	    Window dialogwindow = dialog.getWindow();
	    dialogwindow.setFlags(
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(view);
		// 设置窗口属性
		WindowManager.LayoutParams lp = dialogwindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		dialogwindow.setGravity(Gravity.TOP | Gravity.LEFT);

		// 设置属性
		dialogwindow.setAttributes(lp);
        // onCreate has to come first because downloadImages and initImageView use params and
        // mContainer.
        onCreate(view);
        downloadImages();
    }
	
    protected void onCreate(View view) {
    	// Replaces the empty DisplayMetrics from the field initializer, so setDrawableSize and
    	// params see the real screen size.
    	metrics = context.getResources().getDisplayMetrics();
    	// Each page is exactly one screen wide, so gotoPage moves by whole pictures.
    	params = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
    	myhsv = (MyHorizontalScrollView)view.findViewById(ResourceUtil.getId(context, "myhsv"));
		mContainer = (LinearLayout) myhsv.findViewById(ResourceUtil.getId(context, "container"));
		
    	imageView = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_splash"));
    	imageView.setBackgroundResource(R.anim.splash_animation);
    	animaition = (AnimationDrawable)imageView.getBackground();
    	animaition.setOneShot(false);
    	// Stopping first makes start() restart the looping animation from its first frame.
    	if (animaition.isRunning()) {
    		animaition.stop();
		}
    	animaition.start();
    	// Sends the single message that starts the 15 s rotation.
    	mHandler.sendEmptyMessageDelayed(0, DELAYED);
    	
    	tipText = (TextView)view.findViewById(ResourceUtil.getId(context, "patch_tiptext"));	
    	progressText = (TextView)view.findViewById(ResourceUtil.getId(context, "patch_progress_text"));	
    	downloadText = (TextView)view.findViewById(ResourceUtil.getId(context, "patch_download_text"));
    	loadingBar = (ProgressBar) view.findViewById(ResourceUtil.getId(context, "patch_progress_load"));
    	dialog.setCancelable(false);

    	pro1 = (ProgressBar) view.findViewById(ResourceUtil.getId(context, "patch_progress")); //curprogress
    	pro1.setIndeterminate(false);

		pro1.setMax(100);
		pro1.setProgress(0);
	}
    
    public void colseDialog()
    {
    	cancelListener = null;
    	// Clears every pending rotation message; otherwise the handler would keep scrolling a
    	// pager whose pages are removed on the next line.
    	mHandler.removeCallbacksAndMessages(null);
    	imageViews.clear();
    	mContainer.removeAllViews();
    	dialog.dismiss();
    }
    
    public boolean isShowing()
    {
    	return dialog.isShowing();
    }
    
    public void setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
    	this.cancelListener = listener;
    }
    
    public void setProgress(int value)
    {
		// The bar is held at a maximum of 100 while the text shows the raw value, so 150 gives a
		// full bar and "150%".
		pro1.setMax(100);
		pro1.setProgress(value);		
		progressText.setText(value + "%");
    }
    
    public void setDownUpdate(long curDown, long sumDown) {
		// With a total of zero or less, for example an unknown length, the previous text stays.
		if (sumDown > 0) {
			String szCurDown = Strings.getUnitFileSize(curDown);
			String szSumDown = Strings.getUnitFileSize(sumDown);
			downloadText.setText(szCurDown + "/" + szSumDown);
		}
	}
    
    public void showProcess()
    {
		pro1.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		downloadText.setVisibility(View.VISIBLE);
    }
    
    public void myDialogShow()
    {
    	dialog.show();
    }
    
    public void myDialogCancel()
    {
    	dialog.cancel();
    }
    
    public void showLoading(String tip) {
    	loadingBar.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(tip);
	}
    
    public void hideLoading() {
		// INVISIBLE keeps the bar's layout space, so the tip text does not shift.
		loadingBar.setVisibility(View.INVISIBLE);
	}
    
	private void initImageView() {
		// Slot 0 of md5Pic is never used; picture i is "pic" + i + ".png". A page is added only
		// when the file exists and its digest matches, and a null entry never matches because
		// equalsIgnoreCase(null) is false.
		for (int i = 1; i < AutoUpdate.config.md5Pic.length; i++) {
			ImageView imageView = new ImageView(context);
			File picFile = new File(AutoUpdate.getSDPath()
					+ AutoUpdate.config.dirbase + "splash/pic" + i + ".png");
			String md5String = null;
			try {
				if (picFile.exists()) {
					md5String = MD5Util.getFileMD5String(picFile);
					if (md5String != null) {
						if (md5String.equalsIgnoreCase(AutoUpdate.config.md5Pic[i])) {
							String path = AutoUpdate.getSDPath()
									+ AutoUpdate.config.dirbase + "splash/pic"
									+ i + ".png";
							imageView = setImage(imageView, path);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageViews.add(imageView);
							imageView.setLayoutParams(params);
							mContainer.addView(imageView);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
	private ImageView setImage(ImageView imageView, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, halving memory for full-screen
		// pictures.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap btp = BitmapFactory.decodeFile(path, opts);
		imageView.setImageBitmap(btp);
		return imageView;
	}
    
    private void setDrawableSize(Drawable d) {

		// Example: intrinsic 400x300 at density 2 gives 800x600; on a 720-pixel screen the width
		// is too large, so height becomes 300*720/400 = 540 and width 720.
		int width = (int) (d.getIntrinsicWidth() * metrics.density);
		int height = (int) (d.getIntrinsicHeight() * metrics.density);

		if (width > metrics.widthPixels) {
			height = d.getIntrinsicHeight() * metrics.widthPixels
					/ d.getIntrinsicWidth();
			width = metrics.widthPixels;
		}

		d.setBounds(0, 0, width, height); // 为了减少拉伸导致的锯齿，只有在下图片过大时才缩小
	}
    
    public void setTipMessage(final String _strMessage) {
		tipText.setText(_strMessage);
	}
    
    private void downloadImages() {
		String[] md5Pic = AutoUpdate.config.md5Pic;
		String md5String = null;
		File saveDir = new File(AutoUpdate.getSDPath() + AutoUpdate.config.dirbase + "splash/");
		if (!saveDir.exists()) {
			// mkdir creates only the last folder, so the base folder must already exist.
			saveDir.mkdir();
		}
		for (int i = 1; i < md5Pic.length; i++) {
			if (md5Pic[i] != null) {
				File cacheImage = new File(saveDir, "pic" + i + ".png");
				// A matching cached file needs no download; a mismatched one is deleted first, so
				// the task below finds no file and downloads it again.
				if (cacheImage.exists()) {
					try {
						md5String = MD5Util.getFileMD5String(cacheImage);
						if (md5String.equalsIgnoreCase(md5Pic[i])) {
							continue;
						} else {
							cacheImage.delete();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The URL is picurl + "picN.png", so picurl must end with a separator; an empty
				// picurl means no download.
				if (CommonUtils.isNotEmpty(AutoUpdate.config.picurl)) {
					ImageView imageView = new ImageView(context);
					asyncloadImage(imageView, AutoUpdate.config.picurl + "pic" + i
							+ ".png");
				} 
			}
		}
		// Runs right away, before any download ends, so it adds only pictures that were already
		// valid; downloaded ones arrive later through onPostExecute.
		initImageView();
	}
    
    private void asyncloadImage(ImageView imageView, String path) {
		AsyncImageTask task = new AsyncImageTask(imageView);
		task.execute(path);
	}
    
	/**
	 * Downloads one picture off the main thread and, on success, appends it as a page; pages are
	 * added in completion order, not by picture number.
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {
		private ImageView iv_header;

		public AsyncImageTask(ImageView iv_header) {
			this.iv_header = iv_header;
		}

		@Override
		protected Uri doInBackground(String... params) {
			Uri imgUri = null;
			try {
				// Any exception, including a bad file name or network failure, yields a null Uri,
				// so no page is added.
				imgUri = getImageURI(params[0], cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imgUri;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if (iv_header != null && result != null) {
				iv_header.setImageURI(result);
				iv_header.setLayoutParams(params);
				iv_header.setScaleType(ImageView.ScaleType.FIT_XY);
				// onPostExecute runs on the main thread, where the container and the imageViews
				// list are changed.
				mContainer.addView(iv_header);
				imageViews.add(iv_header);
				int childCount = mContainer.getChildCount();
				Log.i("test", "==下载完成=="+imageViews.size()+"||==childCount:"+childCount);
				myhsv.postInvalidate();
			}
		}
	}
	
	/**
	 * Returns a file Uri for the cached or freshly downloaded picture only when its MD5 matches
	 * the config entry for its number; otherwise returns null.
	 */
	public Uri getImageURI(String path, File cache) throws Exception {
		String[] md5Pic = AutoUpdate.config.md5Pic;
		String[] split = path.split("/");
		String name = split[split.length-1];
		// the digits before the extension are the picture index
		int dot = name.indexOf(".");
		// Walks back over the digits before the first dot; for "pic12.png" dot is 5, start ends at
		// 3, and the index is 12. Without digits parseInt gets "" and throws.
		int start = dot;
		while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
			start--;
		}
		int index = Integer.parseInt(name.substring(start, dot));
		// Numbers outside the md5Pic array or without an expected digest are rejected before any
		// file or network access.
		if (index < 0 || index >= md5Pic.length || md5Pic[index] == null) {
			return null;
		}
		File file = new File(cache, name);
		Log.i("test", "==name:"+name+"|index:"+index);
		// An existing file is never downloaded again here; a mismatched one is only deleted, and
		// null is returned.
		if (file.exists()) {
			String md5String = MD5Util.getFileMD5String(file);
			Log.i("test", "==md5String:"+md5String);
			if (md5String.equalsIgnoreCase(md5Pic[index])) {
				return Uri.fromFile(file);
			}else{
				file.delete();
			}
		} else { // 如果本地不存在则从网络下载
			// 根据URL得到输入流
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect time is limited to 5 s; reading the body has no timeout set here.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len = -1;
				try {
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
				} finally {
					is.close();
					fos.close();
				}
				// The digest is checked after writing, and a file that does not match is deleted
				// so it is not kept in the cache.
				String downloadedMd5 = MD5Util.getFileMD5String(file);
				if (downloadedMd5 != null && downloadedMd5.equalsIgnoreCase(md5Pic[index])) {
					return Uri.fromFile(file);
				}
				file.delete();
			}
		}
		return null;
	}
    
}
