/*
 * Receives login outcomes: a signed-in user, failure, logout and visitor binding.
 */
package com.alterio.sdk.callback;

import com.alterio.sdk.data.UserInfo;

public interface LoginCallback {
	void loginSuccess(UserInfo userInfo);

	void loginFailed();

	void logout();

	void visitorBindSuccess(String userType);
}
