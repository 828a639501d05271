package com.fennorix.engine.module.data;

/** One entry of the game data file: a saved value or a saveable item. */
public abstract class GameDataEntry {
}
