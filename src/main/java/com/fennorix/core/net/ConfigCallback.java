package com.fennorix.core.net;

/** Told the result of a remote config load: code 1 with the text on success, another code on failure. */
public interface ConfigCallback {
	/**
	 * AdConfigTask calls this on its own thread, with null content on failure.
	 */
	void onConfigLoaded(int code, String content);
}
