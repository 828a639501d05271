package com.fennorix.engine.scene;

import com.fennorix.framework.lifecycle.Disposable;

/**
 * The scene manager's cache, emptied before each scene is entered; nothing in the scenes here
 * stores into it, so there is nothing to drop.
 */
public final class SceneCache implements Disposable {

  /**
   * There is nothing to drop while nothing stores into the cache.
   */
  public final void clear() {
  }

  @Override
  public final void dispose() {
  }
}
