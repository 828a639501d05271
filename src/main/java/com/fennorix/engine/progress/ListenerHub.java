/*
 * Ordered list of scene-load steps; run passes the same reporter, progress range and scene id to
 * each step in turn.
 */
package com.fennorix.engine.progress;

import java.util.ArrayList;
import java.util.List;

/** Runs its listeners in the order they were added. */
public final class ListenerHub {
  private List<Listener> listeners = new ArrayList<>();

  public final void add(Listener listener) {
    listeners.add(listener);
  }

  public final void run(ProgressReporter reporter, float progressIn, float progressOut, int newSceneId) {
    for (int i = 0; i < listeners.size(); i++)
      listeners.get(i).onProgress(reporter, progressIn, progressOut, newSceneId);
  }

  /**
   * Empties the list; the hub can be filled and run again afterwards.
   */
  public final void dispose() {
    listeners.clear();
  }
}
