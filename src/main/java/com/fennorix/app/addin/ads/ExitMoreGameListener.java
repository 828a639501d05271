/*
 * Handles the neutral button when the exit dialog shows no ad or a cached picture: it closes the
 * dialog, opens the fixed website and records the click.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EmptyArgs;

final class ExitMoreGameListener implements DialogInterface.OnClickListener {
	final HouseAd owner;

	ExitMoreGameListener(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.openWebsite();
		this.owner.entry.trackEvent("clickGameExitMoreGame", EmptyArgs.EMPTY);
		System.gc();
	}
}
