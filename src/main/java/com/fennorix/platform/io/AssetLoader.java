package com.fennorix.platform.io;

import java.io.IOException;
import java.io.InputStream;

/** The app's assets by folder and name; the engine's storage AssetLoader opens them. */
public final class AssetLoader {

	public static InputStream openAsset(String dir, String name) throws IOException {
		// dir must end with its separator, since the two are joined as-is.
		return com.fennorix.platform.storage.AssetLoader.open(dir + name);
	}
}
