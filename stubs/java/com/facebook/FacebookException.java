// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): its error.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
