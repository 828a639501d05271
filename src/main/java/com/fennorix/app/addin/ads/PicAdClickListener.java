/*
 * Handles a click on the exit dialog's ad picture: it opens the store listing for the owner's
 * selectedIndex, records the click and leaves the dialog open.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

import com.fennorix.app.entry.EmptyArgs;

final class PicAdClickListener implements View.OnClickListener {
	final HouseAd owner;

	PicAdClickListener(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void onClick(View v) {
		this.owner.openPlayStore();
		this.owner.entry.trackEvent("clickGameExitPicAd", EmptyArgs.EMPTY);
	}
}
