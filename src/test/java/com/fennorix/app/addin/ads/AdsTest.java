/*
 * Drives the ads add-in through a real Entry activity under Robolectric. Each test builds Entry
 * and takes its private adAddin field by reflection, then fires game events, key presses or add-in
 * events and checks the dialogs, views, log lines and intents that follow. Dialog and visibility
 * work is posted to the main looper, so idle() must run after a trigger before the latest dialog
 * or view is read. Started activities are read back one at a time, so each nextStarted() call uses
 * up one intent. Two tests run a loopback HttpServer to serve pictures or a remote config.
 */
package com.fennorix.app.addin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fennorix.app.entry.DialogText;
import com.fennorix.app.entry.Entry;
import com.fennorix.engine.core.Engine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The ads add-in as Entry starts it and the game reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * A picture read from the working directory and served as all three pictures in the download
	 * test.
	 */
	private static final String PIC = "stubs/hsad/pics/starminer.png";

	private ActivityController controller;
	private Entry entry;
	private AdAddin addin;

	/**
	 * The add-in sits in a private Entry field, so it is read by reflection; renaming that field
	 * makes every test here fail in setup.
	 */
	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(Entry.class).setup();
		entry = (Entry) controller.get();
		Field field = Entry.class.getDeclaredField("adAddin");
		field.setAccessible(true);
		addin = (AdAddin) field.get(entry);
	}

	@Test
	public void startEntersSceneAndInitialisesAds() {
		// After startup Entry is in scene 0, the banner's parent holds a ProgressBar left at 66,
		// the banner sits at the bottom, an interstitial is loaded, and the house ad lists at
		// least three package names.
		assertEquals(0, Engine.getInstance().getSceneManager().getCurSceneId());
		FrameLayout layout = (FrameLayout) addin.getBannerView().getParent();
		assertEquals(66, ((ProgressBar) layout.getChildAt(0)).getProgress());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) addin.getBannerView().getLayoutParams()).gravity);
		assertTrue(addin.interstitialAd.isLoaded());
		assertEquals("com.example.skyblocks", addin.getHouseAd().packageNames[2]);
	}

	@Test
	public void bannerVisibility() {
		// The visibility change is posted, hence idle() before each check.
		entry.invoke("Ad_bannerVisible", false);
		idle();
		assertEquals(View.GONE, addin.getBannerView().getVisibility());
		entry.invoke("Ad_bannerVisible", true);
		idle();
		assertEquals(View.VISIBLE, addin.getBannerView().getVisibility());
	}

	@Test
	public void exitDialogWithoutEligibleAd() {
		// With all three ad packages installed no ad is eligible, so the back key brings up the
		// plain dialog with Exit text, and its negative button only closes it.
		install("com.example.starminer", "com.example.caveracer", "com.example.skyblocks");
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(DialogText.EXIT, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(entry.isFinishing());

		// gameExit opens the same dialog; with no eligible ad its neutral button opens the
		// publisher site, and its positive button finishes the activity.
		entry.handleEvent("gameExit");
		idle();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("http://game.publisher.example", nextStarted().getDataString());
		entry.handleEvent("gameExit");
		idle();
		click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void exitDialogWithAd() throws Exception {
		// Nothing is installed, so the first ad is shown as text with an AD: prefix and a Quit
		// button, and the neutral button opens that app's page.
		entry.handleEvent("gameExit");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("AD:Star Miner", shadowOf(dialog).getMessage().toString());
		assertEquals(DialogText.QUIT, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("http://game.publisher.example/app?id=com.example.starminer", nextStarted().getDataString());

		// The picture of the next ad is cached: the dialog shows it, and a tap opens its target.
		cache(addin.getHouseAd(), "caveracer.png");
		// The second dialog moves on to the next ad; with that ad's picture on disk it shows an
		// ImageView in the custom area instead of text.
		entry.handleEvent("gameExit");
		idle();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(DialogText.MORE_GAMES, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		ImageView picView = (ImageView) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		// Height is the screen height times 0.7, truncated: an 800 px screen gives 560.
		assertEquals((int) (entry.getScreenHeight() * 0.7F), picView.getLayoutParams().height);
		picView.performClick();
		assertEquals("http://game.publisher.example/app?id=com.example.caveracer", nextStarted().getDataString());
	}

	@Test
	public void moreGameOpensNextAdThenWebsite() {
		// moreGame starts its intent at once, with no dialog or idle(): first the next ad's page,
		// then, once all ad packages are installed, the publisher site.
		entry.handleEvent("moreGame");
		assertEquals("http://game.publisher.example/app?id=com.example.starminer", nextStarted().getDataString());
		install("com.example.starminer", "com.example.caveracer", "com.example.skyblocks");
		entry.handleEvent("moreGame");
		assertEquals("http://game.publisher.example", nextStarted().getDataString());
	}

	@Test
	public void adsOffForOwnPackage() {
		// Each field is a pipe-separated list with one slot per ad; the first slot names this
		// app's own package with adEnabled false, and with this config neither moreGame nor the
		// fullscreen ad uses any slot.
		HouseAd houseAd = new HouseAd(entry, "{\"adName\":\"Self|Other\",\"adLargePicUrl\":\"http://127.0.0.1:9/a.png"
				+ "|http://127.0.0.1:9/b.png\",\"targetUrl\":\"http://t/self|http://t/other\",\"adPackageName\":\""
				+ entry.getPackageName() + "|com.example.other\",\"incentivizedAdName\":\"a|b\",\"adEnabled\":\"false|true\"}");
		houseAd.showMoreGame();
		assertEquals("http://game.publisher.example", nextStarted().getDataString());
		assertFalse(houseAd.showFullscreenAd());

		// A config that lacks a list field shows no ads.
		houseAd = new HouseAd(entry, "{\"adName\":\"A\",\"adLargePicUrl\":\"http://127.0.0.1:9/a.png\",\"targetUrl\":\"http://t/a\"}");
		// The dialog is posted, so idle() runs before it is read; its positive button shows the
		// plain Exit text.
		houseAd.showExitDialog();
		idle();
		assertEquals(DialogText.EXIT, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.getText().toString());
	}

	@Test
	public void fullscreenAdAfterGapButNeverForGamePlus() throws Exception {
		// A lastShownTime of 0 puts the last ad far enough back; gamePlus leaves it at 0, so that
		// event shows nothing, levelEnd logs an AdMob show, and levelEnd2 right after it logs
		// none; distinct event names keep the log lines apart.
		addin.lastShownTime = 0L;
		addin.handleEvent("gamePlus");
		idle();
		assertEquals(0L, addin.lastShownTime);
		addin.handleEvent("levelEnd");
		idle();
		assertTrue(logged("showAdMobFullscreenAd [levelEnd]"));
		addin.handleEvent("levelEnd2");
		idle();
		assertFalse(logged("showAdMobFullscreenAd [levelEnd2]"));

		// With no interstitial, the house ad screen shows the cached picture; a tap opens the target.
		addin.interstitialAd = null;
		// Resetting the time reopens the gap for the third event, and with the picture cached the
		// add-in starts HsFullscreenAd.
		addin.lastShownTime = 0L;
		cache(addin.getHouseAd(), "starminer.png");
		addin.handleEvent("levelEnd3");
		idle();
		Intent intent = nextStarted();
		assertEquals(HsFullscreenAd.class.getName(), intent.getComponent().getClassName());
		// The started intent is used to build the screen itself; tapping its first content child
		// opens the ad's target and finishes the screen.
		HsFullscreenAd screen = Robolectric.buildActivity(HsFullscreenAd.class, intent).setup().get();
		((FrameLayout) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals("http://game.publisher.example/app?id=com.example.starminer",
				shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void picturesDownloadedSkippingFalseSlotsAndInstalledApps() throws Exception {
		// Slot a's target is the string false and slot b's package is installed, so only c.png
		// should land in cacheDir, named after the last part of its URL.
		byte[] pic = Files.readAllBytes(Paths.get(PIC));
		HttpServer server = serve("/a.png", pic, "/b.png", pic, "/c.png", pic);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		install("com.example.b");
		HouseAd houseAd = new HouseAd(entry, "{\"adName\":\"A|B|C\",\"adLargePicUrl\":\"" + base + "/a.png|" + base
				+ "/b.png|" + base + "/c.png\",\"targetUrl\":\"false|http://t/b|http://t/c\",\"adPackageName\":"
				+ "\"com.example.a|com.example.b|com.example.c\",\"incentivizedAdName\":\"A|B|C\",\"adEnabled\":\"true|true|true\"}");
		File c = new File(houseAd.cacheDir, "c.png");
		// Downloads run off the test thread, so the test polls up to 100 times at 50 ms, about
		// five seconds, before stopping the server and checking all three files.
		for (int i = 0; i < 100 && !c.exists(); i++) {
			Thread.sleep(50);
		}
		server.stop(0);
		assertTrue(c.exists());
		assertFalse(new File(houseAd.cacheDir, "a.png").exists());
		assertFalse(new File(houseAd.cacheDir, "b.png").exists());
	}

	@Test
	public void remoteConfigReplacesLocalUnlessLoadFails() throws Exception {
		// A URL set to the string null and a URL that answers 404 both leave the same local house
		// ad in place; only a served config replaces it.
		HouseAd local = addin.getHouseAd();
		HttpServer server = serve("/remote.json", Files.readAllBytes(Paths.get("stubs/hsad/remote_hs_ad.json")));
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		addin.config.setProperty("remote_hs_ad_url", "null");
		// run() is called on the test thread, so each fetch has finished before the next line.
		new AdConfigTask(addin, entry).run();
		addin.config.setProperty("remote_hs_ad_url", base + "/missing.json");
		new AdConfigTask(addin, entry).run();
		assertSame(local, addin.getHouseAd());

		addin.config.setProperty("remote_hs_ad_url", base + "/remote.json");
		new AdConfigTask(addin, entry).run();
		server.stop(0);
		assertNotSame(local, addin.getHouseAd());
		assertEquals("Moss Runner", addin.getHouseAd().getIncentivizedAdNames()[0]);
	}

	@Test
	public void destroyReleasesAddinAndDisposesEngine() {
		// Pausing, stopping and destroying Entry clears the add-in's house ad and config and the
		// engine's save manager.
		controller.pause().stop().destroy();
		assertNull(addin.getHouseAd());
		assertNull(addin.config);
		assertNull(Engine.getInstance().getSceneManager().getSaveManager());
	}

	/**
	 * Bare PackageInfo entries in the shadow package manager are enough for the add-in to treat
	 * those packages as installed.
	 */
	private void install(String... packageNames) {
		for (String packageName : packageNames) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			shadowOf(entry.getPackageManager()).installPackage(info);
		}
	}

	/**
	 * Creates cacheDir first; Files.copy without a replace option throws if the file is already
	 * there, so each picture can be cached once per test.
	 */
	private static void cache(HouseAd houseAd, String name) throws IOException {
		new File(houseAd.cacheDir).mkdirs();
		Files.copy(Paths.get("stubs/hsad/pics/" + name), new File(houseAd.cacheDir, name).toPath());
	}

	/**
	 * The click's effects are posted, so the looper is drained before the caller checks them.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * Removes and returns the next intent Entry started, or null when none is left.
	 */
	private Intent nextStarted() {
		return shadowOf(entry).getNextStartedActivity();
	}

	/**
	 * Exact match on the message text, among log lines tagged Entry only.
	 */
	private static boolean logged(String message) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Entry");
		for (int i = 0; i < logs.size(); i++) {
			if (logs.get(i).msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs everything queued on the main looper, so posted UI work has taken effect.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A house-ad server on a free loopback port: path, body, path, body... */
	private static HttpServer serve(Object... files) throws IOException {
		// Arguments pair up as path then body; an odd count would throw at files[i + 1].
		final Map<Object, Object> bodies = new HashMap<>();
		for (int i = 0; i < files.length; i += 2) {
			bodies.put(files[i], files[i + 1]);
		}
		// Port 0 lets the system choose a free port, which callers read with
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Unknown paths get 404 with length -1, meaning no body; known paths get 200 and
				// the exact byte count.
				byte[] body = (byte[]) bodies.get(exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
