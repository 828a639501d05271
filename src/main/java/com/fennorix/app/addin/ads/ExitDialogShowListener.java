/*
 * Colors the neutral button red when the picture-ad exit dialog appears, and HouseAd attaches it
 * only in that branch.
 */
package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

final class ExitDialogShowListener implements DialogInterface.OnShowListener {
	final HouseAd owner;

	ExitDialogShowListener(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.RED);
	}
}
