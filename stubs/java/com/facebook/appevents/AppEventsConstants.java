// Stand-in for the Facebook SDK (sign-in, share, invite and app events; the service is not here): event parameter names.
package com.facebook.appevents;

public class AppEventsConstants {
	public static final String EVENT_PARAM_CURRENCY = "fb_currency";
	public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
	public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
