package com.fennorix.engine.scene;

import com.fennorix.engine.progress.Listener;
import com.fennorix.engine.progress.ProgressReporter;

/**
 * The first step of a scene load: reports where the load starts. It needs nothing of the save
 * manager that its siblings share.
 */
final class TickListener extends Listener {

  TickListener(SaveManager saveManager) {
  }

  @Override
  public final void onProgress(ProgressReporter progressBar, float progressIn, float progressOut, int newSceneId) {
    // The cast drops the fraction, so 42.9 shows as 42.
    progressBar.setProgress((int) progressIn);
  }
}
