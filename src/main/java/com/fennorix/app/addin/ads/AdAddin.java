/*
 * Serves ads for the app. initAds reads ad unit ids from an assets config, builds an AdMob banner
 * and interstitial, and keeps a local house ad that a remote one replaces once the config callback
 * reports code 1. Game events arrive through handleEvent, and exit and interstitial requests are
 * posted to a Handler. For interstitials the Handler tries AdMob, then AppLovin, then the house
 * ad. Interstitial requests need a gap of more than 5 seconds since the last shown ad, and invoke
 * toggles banner visibility on the UI thread.
 */
package com.fennorix.app.addin.ads;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.fennorix.app.addin.base.BaseAddin;
import com.fennorix.app.entry.Entry;
import com.fennorix.core.net.ConfigCallback;
import com.fennorix.platform.io.AssetLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.Properties;

/** 广告 */
public class AdAddin extends BaseAddin {
	/**
	 * Built once in initAds and reused for the banner, the interstitial and every reload.
	 */
	AdRequest adRequest;
	AdView bannerView;
	boolean bannerVisible = true;
	InterstitialAd interstitialAd = null;
	long lastShownTime = 0L;
	/**
	 * Only code 1 builds a remote house ad from content, and getHouseAd then prefers it over the
	 * local one.
	 */
	ConfigCallback listener = new ConfigCallback() {

		@Override
		public void onConfigLoaded(int code, String content) {
			if (code == 1) {
				remoteHouseAd = new HouseAd(entry, content);
			}
		}
	};
	/**
	 * Requests a new interstitial after one closes or fails, so the next show has a fresh ad to
	 * use.
	 */
	private AdListener adListener = new AdListener() {

		@Override
		public void onAdClosed() {
			interstitialAd.loadAd(adRequest);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			interstitialAd.loadAd(adRequest);
		}
	};
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			// A what of 0 asks for an interstitial and carries the event name in obj; a what of 1
			// asks for the exit dialog.
			switch (msg.what) {
			case 0:
				// 显示全屏广告
				final String event = msg.obj.toString();
				// A gamePlus event never shows an interstitial.
				if (event == null || event.equals("gamePlus")) {
					break;
				}
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					lastShownTime = System.currentTimeMillis();
					interstitialAd.show();
					entry.trackEvent("showAdMobFullscreenAd", new Object[] { event });
				} else if (AppLovinInterstitialAd.isAdReadyToDisplay(entry)) {
					lastShownTime = System.currentTimeMillis();
					AppLovinInterstitialAd.show(entry);
					entry.trackEvent("showAppLovinFullscreenAd", new Object[] { event });
				} else {
					// Runs when neither network has an ad ready, and this path leaves
					// lastShownTime unchanged.
					HouseAd houseAd = getHouseAd();
					if (houseAd != null) {
						houseAd.showFullscreenAd();
					}
				}
				break;
			case 1:
				// 显示退出对话框
				HouseAd houseAd = getHouseAd();
				if (houseAd != null) {
					houseAd.showExitDialog();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	private HouseAd localHouseAd;
	Properties config;
	private Runnable loadBannerTask = new Runnable() {

		@Override
		public void run() {
			if (bannerView != null) {
				bannerView.loadAd(adRequest);
			}
		}
	};
	private Runnable bannerVisibilityTask = new Runnable() {

		@Override
		public void run() {
			if (bannerView != null) {
				bannerView.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);
			}
		}
	};
	HouseAd remoteHouseAd;

	@Override
	public final String getTagPrefix() {
		return "Ad_";
	}

	@Override
	public final Object invoke(Object tag, Object... args) {
		// Only this tag is handled, and args[0] must be a Boolean. The change is posted to the UI
		// thread because Android views may only be changed there.
		if ("Ad_bannerVisible".equals(tag)) {
			bannerVisible = (Boolean) args[0];
			entry.runOnUiThread(bannerVisibilityTask);
		}
		return null;
	}

	@Override
	public final void initAds(Entry entry) {
		super.initAds(entry);
		// If the asset can't be read, config stays empty and every getProperty below returns null,
		// so no AdMob view, interstitial or local house ad is created.
		config = new Properties();
		try {
			InputStream stream = AssetLoader.openAsset("configs/", "ads.config.xml");
			config.load(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 创建Ad请求
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adRequest = builder.build();

		// 载入横幅AdMob
		String adMobUnitId = config.getProperty("banner_ad_unit_id");
		// The literal text null also counts as absent.
		if (adMobUnitId != null && !adMobUnitId.equals("null")) {
			bannerView = new AdView(this.entry);
			bannerView.setAdSize(AdSize.SMART_BANNER);
			bannerView.setAdUnitId(adMobUnitId);
			bannerView.loadAd(adRequest);
		}

		// 载入全屏AdMob
		adMobUnitId = config.getProperty("interstitial_ad_unit_id");
		if (adMobUnitId != null && !adMobUnitId.equals("null")) {
			interstitialAd = new InterstitialAd(this.entry);
			interstitialAd.setAdUnitId(adMobUnitId);
			interstitialAd.setAdListener(adListener);
			interstitialAd.loadAd(adRequest);
		}

		// 载入本地HouseAd
		String localHouseAdJson = config.getProperty("local_hs_ad_json");
		if (localHouseAdJson != null && !localHouseAdJson.equals("null")) {
			localHouseAd = new HouseAd(this.entry, localHouseAdJson);
		}
		// Starting the clock here means no interstitial is requested in the first 5 seconds after
		// init.
		lastShownTime = System.currentTimeMillis();
		new Thread(new AdConfigTask(this, entry)).start();
	}

	@Override
	public final View getBannerView() {
		return bannerView;
	}

	/**
	 * The remote ad wins once loaded, and the result is null when neither ad exists.
	 */
	public final HouseAd getHouseAd() {
		return remoteHouseAd != null ? remoteHouseAd : localHouseAd;
	}

	@Override
	public final void handleEvent(String event) {
		if (event != null) {
			if (event.equals("gameExit")) {
				handler.sendEmptyMessage(1);
			} else if (event.equals("moreGame")) {
				HouseAd houseAd = getHouseAd();
				if (houseAd != null) {
					houseAd.showMoreGame();
				}
			} else if ((System.currentTimeMillis() - lastShownTime) > 5000) {
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = event;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public final void onEventObject(Object evtObj) {
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onRestart() {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final void release() {
		config.clear();
		config = null;
		adRequest = null;
		bannerView = null;
		loadBannerTask = null;
		adListener = null;
		interstitialAd = null;
		listener = null;
		if (localHouseAd != null) {
			localHouseAd.release();
			localHouseAd = null;
		}
		if (remoteHouseAd != null) {
			remoteHouseAd.release();
			remoteHouseAd = null;
		}
	}
}
