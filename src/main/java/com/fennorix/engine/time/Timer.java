package com.fennorix.engine.time;

import com.fennorix.framework.lifecycle.Disposable;

/** A scene timer; SaveManager disposes one when it has one, and nothing here creates one. */
public final class Timer implements Disposable {

  /**
   * There is nothing to free, so repeated calls do nothing.
   */
  @Override
  public final void dispose() {
  }
}
