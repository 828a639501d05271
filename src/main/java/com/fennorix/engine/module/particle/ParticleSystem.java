package com.fennorix.engine.module.particle;

import com.fennorix.engine.module.BaseModule;

/** The engine's particle module; the scenes here emit no particles, so there is nothing to clear. */
public final class ParticleSystem extends BaseModule {

  /**
   * Lets callers clear particles without checking whether there are any.
   */
  public final void clear() {
  }
}
