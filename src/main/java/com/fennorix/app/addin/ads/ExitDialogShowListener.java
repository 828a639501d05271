package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ExitDialogShowListener implements DialogInterface.OnShowListener {
	final HouseAd owner;

	ExitDialogShowListener(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		((AlertDialog) dialog).getButton(-3).setTextColor(-65536);
	}
}
