package com.fennorix.engine.module.script;

import com.fennorix.engine.module.BaseModule;
import com.fennorix.platform.storage.AssetLoader;

import java.io.DataInputStream;
import java.io.IOException;

public final class CollisionMap extends BaseModule {

  /** A script file is a short count, then each script as a short length and its bytes. */
  public final Script[] loadScripts(String file) throws IOException {
    try (DataInputStream dis = new DataInputStream(AssetLoader.open(file))) {
      // Example: 00 01 00 03 41 42 43 gives one script of three bytes. Counts and lengths are
      // signed, so above 32767 they read as negative and throw.
      Script[] scripts = new Script[dis.readShort()];
      for (int i = 0; i < scripts.length; i++) {
        byte[] data = new byte[dis.readShort()];
        // Throws EOFException if fewer bytes remain than the length says.
        dis.readFully(data);
        scripts[i] = new Script(data);
      }
      return scripts;
    }
  }
}
