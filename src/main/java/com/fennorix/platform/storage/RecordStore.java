package com.fennorix.platform.storage;

import com.fennorix.platform.entry.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Numbered records in named stores: store name becomes a folder under the app's files dir, each
 * record a file named by its id. One store is open at a time.
 */
public final class RecordStore {
  private static File store;

  public static void openStore(String name) {
    // Replaces any open store; only the last one opened is used.
    store = new File(Application.getInstance().getFilesDir(), name);
    store.mkdirs();
  }

  /** Returns null when the record was never written. */
  public static byte[] readRecord(int id) throws IOException {
    File record = new File(store, String.valueOf(id));
    // A missing record gives null, while a failed read throws.
    return record.exists() ? Files.readAllBytes(record.toPath()) : null;
  }

  public static void writeRecord(int id, byte[] data, int length) throws IOException {
    // Overwrites a record of the same id with the first length bytes of data.
    FileOutputStream out = new FileOutputStream(new File(store, String.valueOf(id)));
    try {
      out.write(data, 0, length);
    } finally {
      out.close();
    }
  }

  public static void closeStore() {
    store = null;
  }
}
