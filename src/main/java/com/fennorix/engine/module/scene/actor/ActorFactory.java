package com.fennorix.engine.module.scene.actor;

import com.fennorix.engine.scene.SceneManager;

/** Makes the actors of a scene; every actor type is a Sprite here. */
public class ActorFactory {

  /**
   * Every call gives a new Sprite of that type.
   */
  public Actor create(SceneManager manager, int type) {
    return new Sprite(type);
  }
}
