/*
 * Control runs from onCreate, which sets the orientation and starts the capture, to
 * onActivityResult. That method writes the bitmap, builds a JSON message with path, roleId and
 * type, and then ends the activity.
 */
package com.alterio.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.alterio.common.inface.SDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a picture with the system camera, saves it at the "savePath" extra and tells the game.
 * A cancelled capture just finishes.
 */
public class CameraActivity extends Activity {
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller's screen extra sets the orientation, with landscape when the extra is absent.
		setRequestedOrientation(getIntent().getIntExtra("screen", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		// Skipped on re-creation, for example after a rotation, so the camera is not started a
		// second time.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null) {
			// Without an output URI, the capture intent returns only a small thumbnail bitmap in
			// the data extra.
			Bitmap picture = (Bitmap) data.getExtras().get("data");
			String savePath = getIntent().getStringExtra("savePath");
			try {
				File file = new File(savePath);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				JSONObject message = new JSONObject();
				message.put("path", savePath);
				message.put("roleId", getIntent().getStringExtra("roleId"));
				message.put("type", getIntent().getByteExtra("type", (byte) 0));
				SDKManager.sendUnityMessage("GetAndroidMsgCapture", message.toString());
			} catch (IOException e) {
				Log.e("Unity", "captureTexture save failed: " + e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on every path, including cancel and save errors, so the activity never stays
		// open.
		finish();
	}
}
