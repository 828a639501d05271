package com.fennorix.app.addin.base;

import android.view.View;

import com.fennorix.app.entry.Entry;

/** An add-in that Entry starts, forwards its lifecycle to and hands the game's calls on to. */
public abstract class BaseAddin {
	protected Entry entry;

	/**
	 * Until this runs, entry is null, so it must come before any other call.
	 */
	public void initAds(Entry entry) {
		this.entry = entry;
	}

	/** Tags passed to invoke start with this prefix. */
	public abstract String getTagPrefix();

	/**
	 * Entry calls this only for tags whose string form starts with getTagPrefix().
	 */
	public abstract Object invoke(Object tag, Object... args);

	/**
	 * May return null, and Entry then adds no banner.
	 */
	public abstract View getBannerView();

	public abstract void handleEvent(String event);

	public abstract void onEventObject(Object evtObj);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onDestroy();

	public abstract void release();
}
