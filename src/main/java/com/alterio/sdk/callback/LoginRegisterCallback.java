/*
 * Reports registration: normal ones as raw text, Facebook ones with user data.
 */
package com.alterio.sdk.callback;

import com.alterio.sdk.data.UserInfo;

public interface LoginRegisterCallback {
	void normalRegisterSuccess(String result);

	void facebookRegisterSuccess(boolean firstLogin, UserInfo userInfo);
}
