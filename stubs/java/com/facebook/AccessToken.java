// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): no one is ever signed in.
package com.facebook;

import java.io.Serializable;

public class AccessToken implements Serializable {
	private String userId;
	private String token;

	public static AccessToken getCurrentAccessToken() {
		return null;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
