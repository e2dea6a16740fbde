// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here):
// the results that Facebook's own screens would hand back through onActivityResult never come.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
					return false;
				}
			};
		}
	}
}
