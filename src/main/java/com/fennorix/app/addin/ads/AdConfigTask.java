package com.fennorix.app.addin.ads;

import com.fennorix.app.entry.Entry;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Reads the remote house-ad config named by remote_hs_ad_url and reports it to the add-in's listener. */
final class AdConfigTask implements Runnable {
	final AdAddin addin;

	/** The result goes to the add-in's listener on this task's own thread; entry is not needed for it. */
	AdConfigTask(AdAddin addin, Entry entry) {
		this.addin = addin;
	}

	@Override
	public final void run() {
		String url = addin.config.getProperty("remote_hs_ad_url");
		// An absent property and the literal text "null" both mean no remote config. The listener
		// is then never called.
		if (url == null || url.equals("null")) {
			return;
		}
		String content;
		try {
			InputStream stream = new URL(url).openStream();
			// The \\A delimiter makes next() return the whole body as one token. An empty body
			// throws, so it is reported as code 0.
			content = new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			addin.listener.onConfigLoaded(0, null);
			return;
		}
		addin.listener.onConfigLoaded(1, content);
	}
}
