package com.fennorix.engine.debug;

/**
 * A static switch that stays false unless code sets it.
 */
public final class DebugSettings {
  /** In auto-test mode each saved record is also written as a file and read from it when the store has none. */
  public static boolean autoTestMode;
}
