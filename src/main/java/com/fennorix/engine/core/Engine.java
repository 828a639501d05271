package com.fennorix.engine.core;

/** Where the engine's parts find the running GameEngine. */
public final class Engine {
  /**
   * Set by the GameEngine constructor. It stays null until one exists, and the latest engine
   * replaces it.
   */
  static GameEngine instance;

  public static GameEngine getInstance() {
    return instance;
  }
}
