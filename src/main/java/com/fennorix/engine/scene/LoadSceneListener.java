/*
 * Builds the scene for the requested id through the save manager and stores it as the current
 * scene, null when building failed.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.progress.Listener;
import com.fennorix.engine.progress.ProgressReporter;

final class LoadSceneListener extends Listener {
  final SaveManager manager;
  
  LoadSceneListener(SaveManager saveManager) {
    manager = saveManager;
  }

  @Override
  public final void onProgress(ProgressReporter progressBar, float progressIn, float progressOut, int newSceneId) {
    manager.currentScene = manager.createScene(progressBar, progressIn, progressOut, newSceneId);
  }
}
