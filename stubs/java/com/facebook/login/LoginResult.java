// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): a sign-in's result.
package com.facebook.login;

import com.facebook.AccessToken;

import java.io.Serializable;

public class LoginResult implements Serializable {
	private AccessToken accessToken;

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
