package com.fennorix.platform.entry;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The app's Application (named in the manifest); keeps the running instance for the loaders. */
public class Application extends android.app.Application {
  private static Application instance;

  @Override
  public void onCreate() {
    super.onCreate();
    // Set only here, so getInstance returns null until Android has created the app.
    instance = this;
  }

  public static Application getInstance() {
    return instance;
  }

  /** The bytes of dir + name under external storage, or null when it can't be read. */
  public byte[] loadFile(String dir, String name) {
    try {
      // dir and name are joined without a separator, so dir must end with one.
      return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), dir + name).toPath());
    } catch (IOException e) {
      return null;
    }
  }

  public static void saveFile(String dir, String name, byte[] data) throws IOException {
    File file = new File(Environment.getExternalStorageDirectory(), dir + name);
    // Files.write fails when the parent folders are missing.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), data);
  }
}
