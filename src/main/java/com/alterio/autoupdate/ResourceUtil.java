/*
 * Each getter fixes the resource type and passes the name to getIdentifier, so layouts, views,
 * strings, drawables and styles are found by name at run time.
 */
package com.alterio.autoupdate;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceUtil {
	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	protected static int getIdentifier(Context context, String name, String type) {
		// Searches the running app's own package and returns 0 when no resource of that name and
		// type exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
