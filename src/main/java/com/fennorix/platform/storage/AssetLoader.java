package com.fennorix.platform.storage;

import com.fennorix.platform.entry.Application;

import java.io.IOException;
import java.io.InputStream;

public final class AssetLoader {

  /** The packaged asset at path, e.g. "scene/scene.bin"; throws when it is missing. */
  public static InputStream open(String path) throws IOException {
    // Needs Application.onCreate to have run; before that getInstance is null.
    return Application.getInstance().getAssets().open(path);
  }
}
