package com.mivorio.dev462136.app546291;

/**
 * Stand-in for the ad network's settings, which are not rebuilt here: the placement that
 * AdLoader is asked for.
 */
public final class AdSettings {

	public static final class AdPlacements {
		public static final int CONTENT = 1;
	}
}
