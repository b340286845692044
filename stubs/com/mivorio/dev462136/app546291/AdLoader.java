package com.mivorio.dev462136.app546291;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ads and leaves the ad
 * layout empty.
 */
public final class AdLoader {

	public static void loadAds(Activity activity, LinearLayout adLayout) {
	}

	public static void loadPlacementAds(Activity activity, LinearLayout adLayout, int placement,
			boolean suppressAdMob) {
	}
}
