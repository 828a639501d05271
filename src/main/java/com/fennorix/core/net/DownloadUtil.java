package com.fennorix.core.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class DownloadUtil {

	/** The last path segment: "http://host/pics/a.png" gives "a.png". */
	public static String getFileName(String url) {
		// With no slash, lastIndexOf gives -1 and the whole url is returned.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Fetches the url with an HTTP GET into the file; a failed request throws before the file is written. */
	public static void download(File file, String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			// REPLACE_EXISTING overwrites any file already at that path.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}
}
