/*
 * Builds a troubleshooting menu of Android dialogs: a chooser offers log, device information and
 * repair, and each choice goes through showDialog, keyed by a private int constant. The log view
 * reads a text file under the SD path into a dialog, and the information view shows two strings
 * from PhoneMessage. The repair option starts a worker thread that recursively deletes everything
 * under the SD path, with an empty message 2 on the supplied Handler before the work and message 1
 * after it. The context given to the constructor backs every builder, layout inflation and
 * resource-id lookup.
 */
package alterio.phone.fixed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;

import alterio.phone.message.PhoneMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 安卓手机 修复平台
 */
public class PhoneFixed {
	private Context context;

	/**
	 * Receives the repair thread's empty messages 2 and 1; they are sent from a background thread,
	 * so this handler decides which thread processes them.
	 */
	private Handler mHandler;
	/**
	 * Read by the log dialog; resolved once per instance from AutoUpdate.getSDPath() when the
	 * object is constructed.
	 */
	private final String LOG_URL = AutoUpdate.getSDPath() + "/config/Log.txt";
	private final String ROOT_PATH=AutoUpdate.getSDPath();
	
	public PhoneFixed(Context context,Handler mHandler) {
		
		this.context = context;
		this.mHandler=mHandler;
		
	}
	
 
	/**
	 * 修复game文件夹：删除整个根目录
	 */
	public void  FixedGame(){

		File dir = new File(ROOT_PATH);
		// Removes ROOT_PATH itself along with its contents; when the path is absent only an error
		// is logged.
		if(dir.exists()){
		    deleteFile(dir);					
		}else{
		    Log.e("Unity","===不存在xuanqu目录。");	
		}
	}
    
    /**
     * 递归删除文件或文件夹
     */
    private void deleteFile(File file) {

        // Post-order removal: files go at once, and directories go only after their children,
        // because File.delete fails on a non-empty directory. A path that is neither a file nor a
        // directory is left untouched.
        if(file.isFile()) {

            file.delete();

            return;

        }
        if(file.isDirectory()) {

            File[] childFiles = file.listFiles();

            // listFiles returns null when the directory can't be listed; both that and an empty
            // array lead to a direct delete attempt.
            if(childFiles == null || childFiles.length == 0) {

                file.delete();

                return;

            }
            for(int i = 0; i < childFiles.length; i++) {

                deleteFile(childFiles[i]);

            }
            file.delete();

        }

    }


	
	/**
	 * 读取本地日志信息
	 * @param filePath
	 * @return
	 */
	private  String getFromFile(String filePath) {     
		// Returns the whole file as one string decoded with the platform default charset, or ""
		// when the file is missing or any read fails, since Result is assigned only after the full
		// read.
		FileInputStream  input = null;
	    String Result = "";     
	    try{
	        Log.e("Unity","====================getFromFile============"+filePath);
	        
	        File file = new File(filePath);
	        if(file.exists()){
	        	  input = new FileInputStream(file); 
	        	  // Reads in 1024-byte chunks; write uses len so a short final chunk copies only
	        	  // its own bytes, e.g. a 2500-byte file is read as 1024, 1024 and 452.
	        	  byte []buffer = new byte[1024];
		          if(input != null){
                     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                     int len;
                     while ((len = input.read(buffer)) != -1) {
                    	 bytes.write(buffer, 0, len);
				      }                
                     Result = bytes.toString();

		         }
	        }
	        
          
         }catch(Exception e){
             e.printStackTrace();
         }finally {
        
         if(input != null){

           try {
        	   input.close();
           } catch (IOException e) {
               e.printStackTrace();
           }
         }
         }
         return Result;    
	} 
	
	
	
	
	/**
	 * 显示修复疑难杂症的选项.
	 */

	public void showChooseOptions() {
		Log.e("Unity","getdialog----->");
		CharSequence[] item = { "Log日志", "手机信息", "问题修复"};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		// Not cancelable, so back presses and outside taps don't close it; only choosing an item
		// or the neutral button does.
		builder.setCancelable(false);
		builder.setItems(item, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int which) {
				// Item positions map to dialog types: 0 log, 1 device info, 2 repair.
				switch (which) {
				case 0:
					showDialog("日志", "Log日志", RIZHI);
					break;
				case 1:
					showDialog("信息", "本机信息", XINXI);
					break;
				case 2:
					showDialog("修复", "修复需要清理并重新下载资源，请在wifi网络环境下进行，", XIUFU);
					break;
				

				}
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * 显示弹窗
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            显示的信息
	 * @param id
	 *            信息的类型，也就是显示的是什么 信息，日志，
	 */
	public void showDialog(String title, String message, int id) {

		AlertDialog.Builder Dialogs = new AlertDialog.Builder(context);
		Dialogs.setTitle(title);
		Dialogs.setMessage(message);
		// The builder's title and message are used only by the RIZHI and XIUFU branches; XINXI
		// builds its own dialog.
		switch (id) {
		case XINXI:
			showLocalInformations(getPhoneMessage(), getPhoneNei());

			break;
		case RIZHI:

			Dialogs.setNegativeButton("取消", null);
			View view = getDataRizhi();
			Dialogs.setView(view);
			
			TextView tv = (TextView) view.findViewById(ResourceUtil.getId(context, "fixedalertmessage"));
			// The passed message goes in the first text view and the log file contents in the
			// second.
			tv.setText(message);

			TextView tv1 = (TextView) view.findViewById(ResourceUtil.getId(context, "fixedalertmessage1"));
			// The file is read on the calling thread before the dialog is shown.
			String s=getFromFile(LOG_URL);
			Log.e("Unity","=============s=============="+s);
			tv1.setText(s);

			Dialogs.create().show();

			break;
		case XIUFU:
			Dialogs.setNegativeButton("取消", null);
			Dialogs.setPositiveButton("确定修复吗？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							 // Deletion runs off the UI thread; message 2 goes out before it and
							 // message 1 after it, so if FixedGame throws, message 1 is not sent.
							 Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										mHandler.sendEmptyMessage(2);
										FixedGame();
										mHandler.sendEmptyMessage(1);
									} catch (Exception e) {

									}
								}
							});
						        thread.start();  	
							
							
						}
					});

			Dialogs.create().show();
			break;
        case QUXIAO:
        	
			
			
		}
	}

	/**
	 * 获取手机的基础信息
	 * @return
	 */
	public String getPhoneMessage() {

		// Creates a fresh PhoneMessage per call; this text fills the first view of the information
		// dialog.
		return new PhoneMessage().getPhoneMessage(context);
	}
	
	/**
	 * 获取手机内存信息
	 * @return
	 */
	public String getPhoneNei(){
		
		return new PhoneMessage().getPhoneNeic(context);
		
	}
	
	/**
	 * 创建用来显示Log日志的视图。
	 */
	private View getDataRizhi() {
		return LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ddl_fixed_alertdialog"), null);
	}
	
	
	protected void showLocalInformations(String message, String mess) {

		// Inflates the same layout as the log dialog, so both dialogs share the two text-view ids.
		View v = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ddl_fixed_alertdialog"), null);
		TextView tv = (TextView) v.findViewById(ResourceUtil.getId(context, "fixedalertmessage"));
		tv.setText(message);
		
		TextView tv1 = (TextView) v.findViewById(ResourceUtil.getId(context, "fixedalertmessage1"));
		tv1.setText(mess);
		
		Dialog d = new AlertDialog.Builder(context).setTitle("本机信息").setView(v)// 这里就是设置的其它内容
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface
							dialog, int which) {
						

					}
				}).create();

		d.show();

	}
	
	// 以下标识每次点击各个按钮对应的弹窗类型。
		private static final int XINXI = 2;
		/**
		 * Selectors for showDialog; they must stay distinct compile-time constants because
		 * showDialog uses them as switch case labels.
		 */
		private static final int RIZHI = 3;
		private static final int QUXIAO = 4;
		private static final int XIUFU = 1;
		
 
	/**
	 * Maps clicked views to dialog types by comparing their ids with ids resolved by name through
	 * ResourceUtil on each click.
	 */
	class onClickLinse implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ResourceUtil.getId(context, "activity_xiufu")) {
				showDialog("修复", "修复", XIUFU);

			} else if (id == ResourceUtil.getId(context, "activity_log")) {
				showDialog("日志", "Log日志", RIZHI);
			} else if (id == ResourceUtil.getId(context, "activity_xinxi")) {

				showDialog("信息", "本机信息", XINXI);
			} else if (id == ResourceUtil.getId(context, "activity_quxiao")) {
				showDialog("取消", "取消", QUXIAO);
			}

		}

	}
}
