// Stand-in for the AdMob SDK (com.google.android.gms.ads): a banner size, full width and the
// height in dp.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Fixed 50 dp; the SDK sizes smart banners by screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
