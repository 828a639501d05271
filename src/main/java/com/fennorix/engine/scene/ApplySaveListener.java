/*
 * Hands the current scene the int arrays the save manager holds for that scene's id, leaving the
 * entries of other scenes in place.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.progress.Listener;
import com.fennorix.engine.progress.ProgressReporter;

import java.util.Iterator;

final class ApplySaveListener extends Listener {
  final SaveManager manager;
  
  ApplySaveListener(SaveManager saveManager) {
    manager = saveManager;
  }

  @Override
  public final void onProgress(ProgressReporter progressBar, float progressIn, float progressOut, int newSceneId) {
    // A scene that failed to build takes no arrays; they stay saved for the next load.
    if (manager.currentScene == null)
      return;
    // Each key packs the scene id in bits 24-29, the array id in the low 24 bits and a type in
    // bits 30-31; e.g. 0x0300002A is scene 3, array 42, type 0.
    Iterator<Integer> iterator = manager.savedData.keySet().iterator();
    
    while (iterator.hasNext()) {
      int mainKey = iterator.next();
      int sceneId = (mainKey >> 24) & 0x3f;
      
      if (manager.sceneId != sceneId)
        continue;

      int key = mainKey & 0xffffff;
      int[] value = manager.savedData.get(mainKey);
      int type = (mainKey >> 30) & 0x03;
      
      // Only type 0 entries reach the scene; keys built by putSavedArray never set bits 30-31, so
      // they are always type 0.
      switch (type) {
        case 0:
          manager.currentScene.putSavedArray(key, value);
      }
    }
  }
}
