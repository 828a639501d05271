// Stand-in for the AppLovin SDK (com.applovin.adview), which is not rebuilt here: with no SDK an
// ad is never ready, so the ads add-in goes on to its house ad.
package com.applovin.adview;

import android.content.Context;

public final class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	/**
	 * Empty here, while the real SDK shows the interstitial.
	 */
	public static void show(Context context) {
	}
}
