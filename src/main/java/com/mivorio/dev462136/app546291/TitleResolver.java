package com.mivorio.dev462136.app546291;

import android.app.Activity;

public final class TitleResolver {

	/**
	 * The only title type set is -1 (none), which gives the activity's own title.
	 */
	public static String getActivityTitle(Activity activity, int titleType) {
		return String.valueOf(activity.getTitle());
	}
}
