/*
 * Static Android checks: whether external storage is mounted and where it is, and whether a
 * package is installed, with the Play Store package as one case.
 */
package com.fennorix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public final class AppUtil {

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra details; a missing package throws NameNotFoundException,
			// which gives false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasGooglePlay(Context context) {
		return isAppInstalled(context, "com.android.vending");
	}
}
