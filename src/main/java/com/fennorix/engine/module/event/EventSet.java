package com.fennorix.engine.module.event;

import com.fennorix.engine.module.BaseModule;

/** The engine's event module; nothing here raises events yet, so it only takes its place among the modules. */
public final class EventSet extends BaseModule {
}
