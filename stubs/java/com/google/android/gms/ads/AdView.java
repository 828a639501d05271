// Stand-in for the AdMob SDK (com.google.android.gms.ads): a banner view that fetches no ad. It
// takes the banner's height and, once loadAd is called, shows a solid placeholder bar.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
	private AdSize adSize = AdSize.SMART_BANNER;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Unlike the SDK, never throws when size or unit ID is unset.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(0xFF2E7D32);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}
}
