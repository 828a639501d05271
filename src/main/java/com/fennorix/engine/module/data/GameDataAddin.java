package com.fennorix.engine.module.data;

import com.fennorix.engine.core.GameEngine;
import com.fennorix.engine.module.BaseModule;
import com.fennorix.platform.storage.AssetLoader;

import java.io.DataInputStream;

/**
 * The game's saved values and saveable items, read from data/gamedata.bin: a short count of
 * short values, then a short count of items, each a byte type and an int value.
 */
public final class GameDataAddin extends BaseModule {
  /**
   * The lists start empty, not null, so callers can loop over them even when the file fails.
   */
  private GameDataEntry[] savedValues = new GameDataEntry[0];
  private GameDataEntry[] saveableItems = new GameDataEntry[0];

  /** A file that can't be read is logged and leaves both lists empty. */
  @Override
  public final void init(GameEngine gameEngine) {
    try (DataInputStream dis = new DataInputStream(AssetLoader.open("data/gamedata.bin"))) {
      // Example: 00 02 00 05 00 07 gives two values, 5 and 7. A negative count throws, and the
      // load counts as failed.
      GameDataEntry[] values = new GameDataEntry[dis.readShort()];
      for (int i = 0; i < values.length; i++)
        values[i] = new SavedValue(dis.readShort());
      GameDataEntry[] items = new GameDataEntry[dis.readShort()];
      for (int i = 0; i < items.length; i++)
        items[i] = new SaveableItem(dis.readByte(), dis.readInt());
      // Both lists are assigned only after both are read in full, so a failure never leaves one
      // half-filled.
      savedValues = values;
      saveableItems = items;
    } catch (Exception e) {
      System.out.println("data/gamedata.bin" + " load failed!");
    }
    // The module registers even when loading failed, so it still joins the others.
    super.register(this);
  }

  public final GameDataEntry[] getSavedValues() {
    return savedValues;
  }

  public final GameDataEntry[] getSaveableItems() {
    return saveableItems;
  }
}
