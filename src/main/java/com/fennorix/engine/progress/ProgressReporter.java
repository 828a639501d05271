package com.fennorix.engine.progress;

/** Shows how far a scene load has come, in percent. */
public interface ProgressReporter {
  /**
   * Entry passes this straight to a ProgressBar, whose default range is 0 to 100.
   */
  void setProgress(int progress);
}
