package com.fennorix.engine.progress;

/** One step of a scene load, run by a ListenerHub. */
public abstract class Listener {
  /**
   * TickListener reports progressIn, cast to int, as the percent.
   */
  public abstract void onProgress(ProgressReporter reporter, float progressIn, float progressOut, int newSceneId);
}
