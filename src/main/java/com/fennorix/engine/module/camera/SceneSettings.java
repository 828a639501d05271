package com.fennorix.engine.module.camera;

/** A scene's start position, as its camera file gives it. */
public final class SceneSettings {
  /**
   * Fixed when it is made, so later camera moves do not change it.
   */
  public final int x;
  public final int y;

  public SceneSettings(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
