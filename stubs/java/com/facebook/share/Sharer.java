// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): a share's result.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
