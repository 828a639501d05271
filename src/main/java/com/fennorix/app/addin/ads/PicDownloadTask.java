/*
 * Downloads house-ad pictures on a background thread. Each entry that passes the same test HouseAd
 * uses for showing has its missing picture fetched into the cache directory, under the name
 * DownloadUtil derives from the URL. The directory is created first if needed.
 */
package com.fennorix.app.addin.ads;

import com.fennorix.app.util.AppUtil;
import com.fennorix.core.net.DownloadUtil;

import java.io.File;

final class PicDownloadTask implements Runnable {
	final HouseAd owner;

	PicDownloadTask(HouseAd houseAd) {
		this.owner = houseAd;
	}

	@Override
	public final void run() {
		// config is set only after every list has parsed, so the arrays read below are present.
		if (owner.config != null) {
			try {
				for (int i = 0; i < owner.packageNames.length; ++i) {
					String packageName = owner.packageNames[i];
					if (!packageName.equals("false")
							&& !owner.picUrls[i].equals("false")
							&& !owner.targetUrls[i].equals("false")
							&& !AppUtil.isAppInstalled(owner.entry, packageName)) {
						String picFileName = DownloadUtil
								.getFileName(owner.picUrls[i]);
						File picFile = new File(owner.cacheDir, picFileName);
						if (!picFile.exists()) {
							File parentFile = picFile.getParentFile();
							if (!parentFile.exists()) {
								parentFile.mkdirs();
							}

							String picUrl = owner.picUrls[i];
							try {
								// Skips a URL that another task is already downloading, because
								// the list is shared across HouseAd instances.
								if (!HouseAd.downloadingUrls.contains(picUrl)) {
									HouseAd.downloadingUrls.add(picUrl);
									DownloadUtil.download(picFile, picUrl);
									HouseAd.downloadingUrls.remove(picUrl);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
