package com.fennorix.engine.module.scene.actor;

import com.fennorix.framework.graphics.display.Owner;
import com.fennorix.framework.lifecycle.Disposable;

/** A thing placed in a scene; its position is the offset of the display items it owns. */
public abstract class Actor implements Owner, Disposable {
  /**
   * SceneImpl sets the id to the block index. Scene.getActor returns the first match.
   */
  public int id;
  public int type;
  /**
   * x and y are also the display offset, so moving the actor moves every item it owns.
   */
  public int x;
  public int y;

  @Override
  public final int getOffsetX() {
    return x;
  }

  @Override
  public final int getOffsetY() {
    return y;
  }
}
