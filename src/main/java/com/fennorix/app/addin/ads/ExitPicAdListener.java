/*
 * Handles the neutral button when the picked ad's picture isn't cached: it closes the dialog,
 * opens the store listing at the owner's selectedIndex and records the click.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EmptyArgs;

final class ExitPicAdListener implements DialogInterface.OnClickListener {
	final HouseAd owner;

	ExitPicAdListener(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.openPlayStore();
		this.owner.entry.trackEvent("clickGameExitPicAd", EmptyArgs.EMPTY);
	}
}
