package com.alterio.sdk.activity.gpPayUtil;

import android.os.AsyncTask;

import com.alterio.sdk.util.Strings;

/**
 * Posts postData as a form to uri; execute().get() gives the answer's body.
 */
public class PostAsync extends AsyncTask<Void, Void, String> {
	private String uri;
	private String postData;

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	@Override
	protected String doInBackground(Void... params) {
		return Strings.post(uri, "application/x-www-form-urlencoded", postData);
	}
}
