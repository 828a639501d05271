/*
 * Handles the positive button of every exit dialog variant: it closes the dialog, records the
 * click and then has the entry exit the game.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EmptyArgs;

final class ExitOkListener implements DialogInterface.OnClickListener {
	final HouseAd owner;

	ExitOkListener(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.entry.trackEvent("clickGameExitOK", EmptyArgs.EMPTY);
		this.owner.entry.exitGame();
	}
}
