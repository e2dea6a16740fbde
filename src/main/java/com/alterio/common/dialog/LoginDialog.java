/*
 * Builds the dialog from a layout and view ids found by name; the caller then sets the text and a
 * listener and shows it.
 */
package com.alterio.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alterio.autoupdate.ResourceUtil;

/**
 * A tip shown before login. Its button closes it, and closing it calls the listener.
 */
public class LoginDialog {
	private Dialog dialog;
	private TextView textView;
	private DialogDismissLinstener listener;

	public interface DialogDismissLinstener {
		void dialogDismissLinstener();
	}

	public LoginDialog(Activity activity) {
		dialog = new Dialog(activity);
		dialog.setContentView(ResourceUtil.getLayoutId(activity, "alterio_login_dialog"));
		// Back and outside taps cannot close it, so the button is the only user path to the
		// listener.
		dialog.setCancelable(false);
		// The layout must contain both ids, since findViewById returns null for a missing view.
		textView = (TextView) dialog.findViewById(ResourceUtil.getId(activity, "l5_login_dialog_textview"));
		Button button = (Button) dialog.findViewById(ResourceUtil.getId(activity, "l5_login_dialog_button"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The field is read at dismiss time, so a listener set after showDialog still
				// runs; with none set, nothing happens.
				if (listener != null) {
					listener.dialogDismissLinstener();
				}
			}
		});
	}

	public void showDialog() {
		dialog.show();
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setDialogDismissLinstener(DialogDismissLinstener listener) {
		this.listener = listener;
	}
}
