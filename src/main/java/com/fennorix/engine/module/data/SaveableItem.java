package com.fennorix.engine.module.data;

import com.fennorix.engine.core.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An item whose value a save keeps: types 0 and 3 go to the system save, 1 and 4 to the game
 * record.
 */
public final class SaveableItem extends GameDataEntry {
  private final byte type;
  /**
   * Package-private. read and write move the value as a 4-byte int.
   */
  int value;

  SaveableItem(byte type, int value) {
    this.type = type;
    this.value = value;
  }

  public final byte getType() {
    return type;
  }

  /**
   * Only the value is written, since the type comes from the data file. Records must therefore be
   * read back in the same item order.
   */
  public final void write(DataOutputStream dos) throws IOException {
    dos.writeInt(value);
  }

  public final void read(DataInputStream dis) throws IOException {
    value = dis.readInt();
  }

  /**
   * Counts the items of types 0 and 3.
   */
  public static int countTypeZero() {
    return count(0, 3);
  }

  public static int countTypeOne() {
    return count(1, 4);
  }

  /** Counts the running engine's items of either type. */
  private static int count(int type1, int type2) {
    int count = 0;
    // Needs a running engine whose GameDataAddin has inited. The cast holds because that list is
    // filled only with SaveableItems.
    GameDataEntry[] items = Engine.getInstance().getGameDataAddin().getSaveableItems();
    for (int i = 0; i < items.length; i++) {
      byte type = ((SaveableItem) items[i]).type;
      if (type == type1 || type == type2)
        count++;
    }
    return count;
  }
}
