package com.fennorix.engine.scene;

import com.fennorix.engine.module.camera.SceneSettings;
import com.fennorix.engine.module.scene.actor.Actor;
import com.fennorix.engine.module.scene.actor.Sprite;
import com.fennorix.engine.module.script.Script;
import com.fennorix.framework.lifecycle.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A loaded scene: its settings, scripts, actors and saved arrays. The global sprites are shared by
 * every scene and stand first in each scene's actor list.
 */
public abstract class Scene implements Disposable {
  /**
   * Static and shared across scenes. SceneImpl creates only the empty slots, so the same sprites
   * carry over from scene to scene.
   */
  private static Sprite[] sprites = new Sprite[0];
  private static int spriteCount;

  protected SceneSettings settings;
  protected Script[] scripts;
  protected List<Actor> actors = new ArrayList<>();
  protected HashMap<Integer, int[]> savedArrays = new HashMap<>();

  public static Sprite[] getSprites() {
    return sprites;
  }

  /**
   * Stores the array itself, so the slots SceneImpl fills also show in the caller's array.
   */
  public static void setSprites(Sprite[] sprites) {
    Scene.sprites = sprites;
  }

  public static int getSpriteCount() {
    return spriteCount;
  }

  public static void setSpriteCount(int spriteCount) {
    Scene.spriteCount = spriteCount;
  }

  public abstract void load(String file) throws IOException;

  public abstract SceneMap getMap();

  /** Hands the scene's saved arrays back to the save manager before a record is written. */
  public abstract void prepareSave();

  public final void setSettings(SceneSettings settings) {
    this.settings = settings;
  }

  public final void setScripts(Script[] scripts) {
    this.scripts = scripts;
  }

  /** The first actor with that id, or null. */
  public final Actor getActor(int id) {
    // Searches in order. The global sprites come first, so they win when an id is shared.
    for (int i = 0; i < actors.size(); i++) {
      if (actors.get(i).id == id)
        return actors.get(i);
    }
    return null;
  }

  public final Actor getSceneActor(int index) {
    // The first indices hold the global sprites. An index out of range throws.
    return actors.get(index);
  }

  public final int getActorCount(int type) {
    int count = 0;
    for (int i = 0; i < actors.size(); i++) {
      if (actors.get(i).type == type)
        count++;
    }
    return count;
  }

  public final List<Actor> getActorList() {
    return actors;
  }

  /**
   * Replaces any earlier array under the same key.
   */
  public final void putSavedArray(int key, int[] array) {
    savedArrays.put(key, array);
  }

  @Override
  public void dispose() {
    // The global sprites are in this list, so they are disposed too.
    for (int i = 0; i < actors.size(); i++)
      actors.get(i).dispose();
    actors.clear();
    savedArrays.clear();
  }
}
