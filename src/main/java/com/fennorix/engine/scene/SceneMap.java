package com.fennorix.engine.scene;

/** A scene's map size, as its .scene file gives it. */
public final class SceneMap {
  private final int width;
  private final int height;

  /**
   * Package-private, so sizes come from within the scene package.
   */
  SceneMap(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }
}
