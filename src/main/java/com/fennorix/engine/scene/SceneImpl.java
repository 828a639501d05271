package com.fennorix.engine.scene;

import com.fennorix.engine.module.scene.actor.Actor;
import com.fennorix.engine.module.scene.actor.Sprite;
import com.fennorix.platform.storage.AssetLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds a scene from its .scene file and the scene table: the global sprites first, then one
 * actor per block of the scene's own block list.
 */
final class SceneImpl extends Scene {
  private final SceneManager manager;
  private final SaveManager saveManager;
  private SceneMap map;

  SceneImpl(SceneManager manager, SaveManager saveManager) {
    this.manager = manager;
    this.saveManager = saveManager;
  }

  /** The file holds the map width and height as shorts; a missing file throws. */
  @Override
  public final void load(String file) throws IOException {
    try (DataInputStream dis = new DataInputStream(AssetLoader.open(file))) {
      // Java evaluates arguments left to right, so width is read first: 00 40 00 20 gives a 64 by
      // 32 map.
      map = new SceneMap(dis.readShort(), dis.readShort());
    }

    Sprite[] sprites = getSprites();
    for (int i = 0; i < sprites.length; i++) {
      // Slot i gets actor type i.
      if (sprites[i] == null)
        sprites[i] = (Sprite) manager.createActor(i);
      actors.add(sprites[i]);
    }

    // Block list i belongs to scene i; an actor's id is its block index, x and y its first two data shorts.
    int sceneId = saveManager.getSceneId();
    short[] indices = manager.getBlockIndices(sceneId);
    byte[] types = manager.getActorTypes(sceneId);
    short[][] data = manager.getBlockData(sceneId);
    for (int j = 0; j < indices.length; j++) {
      // types, indices and data run in parallel, so all three need the same length for this scene.
      if (!manager.shouldLoadActor(types[j]))
        continue;
      Actor actor = manager.createActor(types[j]);
      actor.id = indices[j];
      // The shorts widen to int with their sign, so -1 stays -1.
      actor.x = data[j][0];
      actor.y = data[j][1];
      actors.add(actor);
    }
  }

  @Override
  public final SceneMap getMap() {
    return map;
  }

  @Override
  public final void prepareSave() {
    // Hands over the arrays themselves, not copies.
    Iterator<Map.Entry<Integer, int[]>> iterator = savedArrays.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Integer, int[]> entry = iterator.next();
      saveManager.putSavedArray(entry.getKey(), entry.getValue());
    }
  }
}
