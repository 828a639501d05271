/*
 * Camera module that keeps the current position; load sets it from a scene's camera asset and
 * reset returns it to the origin.
 */
package com.fennorix.engine.module.camera;

import com.fennorix.engine.module.BaseModule;
import com.fennorix.platform.storage.AssetLoader;

import java.io.DataInputStream;
import java.io.IOException;

public final class Camera extends BaseModule {
  private int x;
  private int y;

  /** Reads scene/camera/<id>.bin (start x, y as ints), moves there and returns them. */
  public final SceneSettings load(int sceneId) throws IOException {
    // The asset is closed even when a read fails; if only y is missing, x has already changed.
    try (DataInputStream dis = new DataInputStream(AssetLoader.open("scene/camera/" + sceneId + ".bin"))) {
      x = dis.readInt();
      y = dis.readInt();
    }
    return new SceneSettings(x, y);
  }

  public final void reset() {
    x = 0;
    y = 0;
  }
}
