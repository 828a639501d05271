package com.fennorix.engine.module;

import com.fennorix.engine.core.Engine;
import com.fennorix.engine.core.GameEngine;
import com.fennorix.framework.lifecycle.Disposable;

/** A part of the engine: registered when it inits, then told of every other part registered. */
public abstract class BaseModule implements Disposable {

  public void init(GameEngine gameEngine) {
    // An override of init must still call register, or the module is never announced.
    // GameDataAddin does this last.
    register(this);
  }

  @Override
  public void dispose() {
  }

  public void onModuleAdded(Object module) {
  }

  protected final void register(Object module) {
    // Goes through Engine, so a running engine must exist before any module inits.
    Engine.getInstance().register(module);
  }
}
