package com.fennorix.engine.module.script;

/** One collision script, kept as the bytes its file holds. */
public final class Script {
  /**
   * Held as given, not copied.
   */
  final byte[] data;

  public Script(byte[] data) {
    this.data = data;
  }
}
