// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): a callback.
package com.facebook;

public interface FacebookCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
