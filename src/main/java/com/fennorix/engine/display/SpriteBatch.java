package com.fennorix.engine.display;

import com.fennorix.engine.module.BaseModule;

/** The engine's drawing context; it holds the display list. */
public final class SpriteBatch extends BaseModule {
  private DisplayList displayList = new DisplayList();

  public final DisplayList getDisplayList() {
    return displayList;
  }

  /** Releases every item; the list stays usable and fills again on the next add. */
  public final void clearAll() {
    displayList.dispose();
  }

  @Override
  public final void dispose() {
    // Does the same as clearAll. GameEngine.dispose reaches it because SpriteBatch registers like
    // every module.
    displayList.dispose();
  }
}
