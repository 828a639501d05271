// Stand-in for the AdMob SDK (com.google.android.gms.ads): told when an interstitial closes or
// fails to load.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
