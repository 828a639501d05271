/*
 * Runs cross-promotion ads from a JSON config whose values are '|'-separated lists, read as
 * parallel arrays where index i of each array describes one promoted app. The constructor parses
 * the config, decides whether ads are enabled for this app, and starts a PicDownloadTask to cache
 * the pictures. showFullscreenAd, showMoreGame and showExitDialog pick entries in rotation through
 * the shared currentIndex. The last two store their pick in selectedIndex, which openPlayStore and
 * the dialog listeners read afterwards.
 */
package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennorix.app.entry.DialogText;
import com.fennorix.app.entry.EmptyArgs;
import com.fennorix.app.entry.Entry;
import com.fennorix.app.util.AppUtil;
import com.fennorix.core.ad.AdController;
import com.fennorix.core.net.DownloadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HouseAd implements AdController {

	/** 正在下载的图片地址 */
	static List<String> downloadingUrls = Collections.synchronizedList(new ArrayList<>());
	Entry entry;
	JSONObject config;
	String[] picUrls;
	private String[] adNames;
	String[] targetUrls;
	String cacheDir;
	String[] packageNames;
	public String[] incentivizedAdNames;
	/**
	 * Rotation cursor shared by showFullscreenAd and nextAdIndex, kept within 0 to
	 * packageNames.length-1 by wrapping.
	 */
	private int currentIndex;
	/**
	 * Holds the result of the last nextAdIndex call, or -1, and openPlayStore indexes targetUrls
	 * with it.
	 */
	private int selectedIndex;
	/**
	 * Stays true unless this app's own package is listed with an adEnabled value other than true,
	 * ignoring case.
	 */
	private boolean adEnabled = true;
	private DialogInterface.OnClickListener exitOkListener = new ExitOkListener(
			this);
	private DialogInterface.OnClickListener exitCancelListener = new ExitCancelListener(
			this);
	private DialogInterface.OnClickListener exitMoreGameListener = new ExitMoreGameListener(
			this);
	private DialogInterface.OnClickListener exitPicAdListener = new ExitPicAdListener(
			this);
	private View.OnClickListener picClickListener = new PicAdClickListener(this);

	public HouseAd(Entry entry, String json) {
		this.entry = entry;
		this.parseConfig(json);
	}

	private void parseConfig(String json) {
		// A null json leaves config null, so the show methods find no ad.
		if (json != null) {
			// 设置缓存目录
			if (AppUtil.hasExternalStorage()) {
				// showFullscreenAd, showExitDialog and PicDownloadTask all look for the same
				// picture file names under this directory.
				this.cacheDir = AppUtil.getExternalStoragePath() + "/hsgame/data/ads/";
			} else {
				this.cacheDir = this.entry.getDataPath() + "/ads/";
			}

			// 解析广告配置
			try {
				JSONObject jsonObject = new JSONObject(json);
				this.adNames = parseList(jsonObject, "adName");
				this.picUrls = parseList(jsonObject, "adLargePicUrl");
				this.targetUrls = parseList(jsonObject, "targetUrl");
				this.packageNames = parseList(jsonObject, "adPackageName");
				this.incentivizedAdNames = parseList(jsonObject,
						"incentivizedAdName");
				String[] enabledArray = parseList(jsonObject, "adEnabled");
				// Set once every list field has parsed, so a config that lacks one shows no ads.
				this.config = jsonObject;
				String configPackageName = this.entry.getAppPackageName();
				// Finds this app's own row: for example, with packageNames [a, b] and adEnabled
				// [true, false], ads are disabled when the app is b. If the app isn't listed, ads
				// stay enabled.
				for (int i = 0; i < this.packageNames.length; ++i) {
					if (configPackageName.equals(this.packageNames[i])) {
						this.adEnabled = enabledArray[i]
								.equalsIgnoreCase("true");
						break;
					}
				}

				// 启动图片下载线程
				new Thread(new PicDownloadTask(this)).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final String[] getIncentivizedAdNames() {
		return this.incentivizedAdNames;
	}

	private static String[] parseList(JSONObject config, String key)
			throws JSONException {
		// Splits on a literal pipe, so A|B|C gives three entries. String.split drops trailing
		// empty entries, and a missing key throws JSONException.
		return config.getString(key).split("\\|");
	}

	public final boolean showFullscreenAd() {
		boolean result = true;
		if (this.config == null || !this.adEnabled) {
			this.entry.trackEvent("showHsFullscreenAd",
					new Object[] { "jsonObject=null or adEnabled=false" });
			result = false;
		} else {
			try {
				// Scans at most one full lap from currentIndex. An entry qualifies when its
				// package, picture and target aren't the text false and its package isn't
				// installed.
				for (int i = 0; i < this.packageNames.length; ++i) {
					String packageName = this.packageNames[this.currentIndex];
					if (!packageName.equals("false")
							&& !this.picUrls[this.currentIndex]
									.equals("false")
							&& !this.targetUrls[this.currentIndex]
									.equals("false")
							&& !AppUtil.isAppInstalled(this.entry, packageName)) {
						String fileName = DownloadUtil
								.getFileName(this.picUrls[this.currentIndex]);
						File picFile = new File(this.cacheDir, fileName);
						// result stays true even when the picture isn't cached yet and nothing is
						// shown, and the rotation still moves on.
						if (picFile.exists()) {
							// 显示全屏广告
							Intent intent = new Intent();
							String targetUrl = this.targetUrls[this.currentIndex];
							intent.putExtra("adURL", targetUrl);
							intent.putExtra("adPic", picFile.getAbsolutePath());
							intent.setClass(this.entry, HsFullscreenAd.class);
							this.entry.startActivity(intent);
							this.entry.trackEvent("showHsFullscreenAd",
									new Object[] { targetUrl });
						}

						// Moves past the chosen entry; for example, with length 3 a currentIndex
						// of 2 wraps to 0, so the next call starts at the first entry.
						++this.currentIndex;
						if (this.currentIndex == this.packageNames.length) {
							this.currentIndex = 0;
						}
						return result;
					} 
					++this.currentIndex;
					if (this.currentIndex == this.packageNames.length) {
						this.currentIndex = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached when no entry qualifies or an exception stops the scan.
			this.entry.trackEvent("showHsFullscreenAd",
					new Object[] { "no Ad" });
			result = false;
		}

		return result;
	}

	public final void showMoreGame() {
		this.selectedIndex = this.nextAdIndex();
		// The rotation still advances when ads are disabled, because nextAdIndex runs before this
		// check.
		if (this.selectedIndex == -1 || !this.adEnabled) {
			this.openWebsite();
		} else {
			this.openPlayStore();
			this.entry.trackEvent("clickMoreGame", EmptyArgs.EMPTY);
		}

	}

	final void openWebsite() {
		this.entry.openUrl("http://game.publisher.example");
		this.entry.trackEvent("openUrl",
				new Object[] { "http://game.publisher.example" });
	}

	public final void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.entry);
		// The back key and outside taps can't close it, so only a button can.
		builder.setCancelable(false);
		builder.setNegativeButton(DialogText.CANCEL,
				this.exitCancelListener);
		// A result of -1 means no entry qualified, and the no-ad branch then offers the website
		// instead.
		this.selectedIndex = this.nextAdIndex();
		if (this.selectedIndex == -1 || !this.adEnabled) {
			builder.setNeutralButton(
					DialogText.MORE_GAMES, this.exitMoreGameListener);
			builder.setPositiveButton(DialogText.EXIT,
					this.exitOkListener);
			builder.setTitle(DialogText.EXIT_TITLE);
			builder.show();
			this.entry.trackEvent("showGameExitNoAd", EmptyArgs.EMPTY);
		} else {
			builder.setPositiveButton(DialogText.QUIT,
					this.exitOkListener);
			String fileName = DownloadUtil.getFileName(this.picUrls[this.selectedIndex]);
			File picFile = new File(this.cacheDir, fileName);
			// The picture isn't downloaded yet, so a text dialog is shown whose neutral button
			// opens the store.
			if (!picFile.exists()) {
				builder.setNeutralButton(
						DialogText.DOWNLOAD,
						this.exitPicAdListener);
				builder.setTitle(DialogText.EXIT_TITLE);
				builder.setMessage("AD:" + this.adNames[this.selectedIndex]);
				builder.show();
				this.entry.trackEvent("showGameExitNoPicAd", EmptyArgs.EMPTY);
			} else {
				builder.setNeutralButton(
						DialogText.MORE_GAMES, this.exitMoreGameListener);
				ImageView picView = new ImageView(this.entry);
				AlertDialog dialog;
				try {
					picView.setImageBitmap(BitmapFactory.decodeFile(picFile
							.getAbsolutePath()));
					picView.setScaleType(ImageView.ScaleType.FIT_XY);
					picView.setOnClickListener(this.picClickListener);
					dialog = builder.create();
					dialog.setView(picView, 0, 0, 0, 0);
					dialog.setOnShowListener(new ExitDialogShowListener(this));
					dialog.show();
					// Layout params exist only after show has attached the view, so the height is
					// set here to 70% of the screen height; for example, 1920 px gives 1344.
					ViewGroup.LayoutParams layoutParams = picView
							.getLayoutParams();
					layoutParams.height = (int) (this.entry.getScreenHeight() * 0.7F);
					picView.setLayoutParams(layoutParams);
					dialog.getWindow().setGravity(Gravity.CENTER);
				} catch (Exception e) {
					e.printStackTrace();
					builder.setTitle(DialogText.EXIT_TITLE);
					builder.setMessage("AD:" + this.adNames[this.selectedIndex]);
					builder.show();
				}

				this.entry.trackEvent("showGameExitPicAd", EmptyArgs.EMPTY);
			}
		}
	}

	/**
	 * Uses the same lap scan and test as showFullscreenAd but skips the picture check. It returns
	 * the chosen index and moves currentIndex past it, or returns -1 with currentIndex back where
	 * it started.
	 */
	private int nextAdIndex() {
		int result = -1;
		if (this.config != null) {
			for (int i = 0; i < this.packageNames.length; ++i) {
				String packageName = this.packageNames[this.currentIndex];
				if (!packageName.equals("false")
						&& !this.picUrls[this.currentIndex].equals("false")
						&& !this.targetUrls[this.currentIndex].equals("false")
						&& !AppUtil.isAppInstalled(this.entry, packageName)) {
					result = this.currentIndex;
					++this.currentIndex;
					if (this.currentIndex == this.packageNames.length) {
						this.currentIndex = 0;
					}
					break;
				} 
				++this.currentIndex;
				if (this.currentIndex == this.packageNames.length) {
					this.currentIndex = 0;
				}
			}
		}

		return result;
	}

	final void openPlayStore() {
		String targetUrl = this.targetUrls[this.selectedIndex];
		// Opens the Play Store app with the listing URL and a referrer naming this package. If
		// Play is absent or the launch throws, entry.openUrl gets the target URL instead.
		if (AppUtil.hasGooglePlay(this.entry)) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(targetUrl + "&referrer=utm_source%3D"
								+ this.entry.getPackageName()));
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.entry.startActivity(intent);
				this.entry.trackEvent("getItOnGooglePlay",
						new Object[] { targetUrl });
				return;
			} catch (Exception ignored) {
			}
		}

		this.entry.openUrl(targetUrl);
	}

	@Override
	public final void release() {
		// Afterwards config is null, so showFullscreenAd, nextAdIndex and the download task find
		// no ads.
		this.config = null;
		this.picUrls = null;
		this.adNames = null;
		this.targetUrls = null;
		this.cacheDir = null;
		this.packageNames = null;
		this.incentivizedAdNames = null;
		this.exitOkListener = null;
		this.exitCancelListener = null;
		this.exitMoreGameListener = null;
		this.picClickListener = null;
		this.exitPicAdListener = null;
	}
}
