// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not rebuilt here: only the
// members the ads add-in calls. A request carries nothing; ads are not fetched.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final class Builder {

		/**
		 * Ignores deviceId; the real builder records it so that device gets test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
