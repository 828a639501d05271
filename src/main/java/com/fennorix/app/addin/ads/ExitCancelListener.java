/*
 * Handles the negative button of the exit dialog: it closes the dialog, records the cancel click
 * and asks the VM for garbage collection.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EmptyArgs;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final HouseAd owner;

	ExitCancelListener(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.entry.trackEvent("clickGameExitCancel", EmptyArgs.EMPTY);
		System.gc();
	}
}
