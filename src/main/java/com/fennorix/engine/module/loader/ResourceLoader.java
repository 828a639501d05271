package com.fennorix.engine.module.loader;

import com.fennorix.engine.module.BaseModule;
import com.fennorix.platform.storage.AssetLoader;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader extends BaseModule {

  /** The bytes of the asset at path, or null (logged) when it can't be read. */
  public final byte[] load(String path) {
    try (InputStream is = AssetLoader.open(path)) {
      return is.readAllBytes();
    } catch (IOException e) {
      // The failure is only logged, so callers must check for null.
      System.out.println(path + " load failed!");
      return null;
    }
  }
}
