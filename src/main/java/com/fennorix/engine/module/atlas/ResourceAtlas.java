package com.fennorix.engine.module.atlas;

import com.fennorix.engine.module.BaseModule;

/** The engine's image atlas module; the scenes here draw nothing, so it only takes its place among the modules. */
public final class ResourceAtlas extends BaseModule {
}
