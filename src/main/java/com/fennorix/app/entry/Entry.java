/*
 * The game's Android activity: onCreate shows a progress bar, starts the engine and loads scene 0,
 * then creates the ad add-in and docks its banner at the bottom. Lifecycle callbacks, the Back key
 * and the game's calls are forwarded to that one add-in. The remaining public methods give the
 * game its data folder, package name, link opening, exit and screen height.
 */
package com.fennorix.app.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fennorix.app.addin.ads.AdAddin;
import com.fennorix.app.addin.base.BaseAddin;
import com.fennorix.engine.core.GameEngine;
import com.fennorix.engine.module.scene.actor.ActorFactory;
import com.fennorix.engine.progress.ProgressReporter;
import com.fennorix.platform.entry.Application;

import java.util.Arrays;

/** The launcher: starts the engine in scene 0 and the ads add-in, and hands the game's calls on to the add-in. */
public class Entry extends Activity {
	private GameEngine engine;
	private BaseAddin adAddin;
	private ProgressBar progressBar;
	/**
	 * Scene loading reports percent here, straight into the bar that onCreate creates before the
	 * scene is entered.
	 */
	private ProgressReporter progressReporter = new ProgressReporter() {

		@Override
		public void setProgress(int progress) {
			progressBar.setProgress(progress);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		// The constructor makes this the engine that Engine.getInstance returns, which start and
		// each module's init rely on.
		engine = new GameEngine((Application) getApplication());
		engine.start(new ActorFactory());
		engine.getSceneManager().enterScene(0, progressReporter, 0);

		adAddin = new AdAddin();
		adAddin.initAds(this);
		View bannerView = adAddin.getBannerView();
		// getBannerView may return null, and then no banner is added.
		if (bannerView != null) {
			layout.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adAddin.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adAddin.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		adAddin.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		adAddin.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Teardown runs in the reverse of creation order: the add-in first, then the engine, then
		// super.
		adAddin.onDestroy();
		adAddin.release();
		engine.dispose();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the activity directly: it becomes the gameExit event for the add-in,
		// and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleEvent("gameExit");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void handleEvent(String event) {
		adAddin.handleEvent(event);
	}

	/** Hands the call to the add-in whose prefix starts the tag; null when none does. */
	public final Object invoke(Object tag, Object... args) {
		// A null tag becomes the text null here rather than throwing.
		if (String.valueOf(tag).startsWith(adAddin.getTagPrefix())) {
			return adAddin.invoke(tag, args);
		}
		return null;
	}

	/** The analytics stand-in: each event is a log line with its arguments. */
	public final void trackEvent(String name, Object[] args) {
		Log.i("Entry", name + " " + Arrays.toString(args));
	}

	public final String getDataPath() {
		return getFilesDir().getAbsolutePath();
	}

	public final String getAppPackageName() {
		return getPackageName();
	}

	public final void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Only finishes the activity; onDestroy then releases the add-in and the engine.
	 */
	public final void exitGame() {
		finish();
	}

	public final int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
