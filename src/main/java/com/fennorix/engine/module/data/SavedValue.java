/*
 * One short from the game data file's value list, which the game can read and overwrite.
 */
package com.fennorix.engine.module.data;

public final class SavedValue extends GameDataEntry {
  private short value;

  SavedValue(short value) {
    this.value = value;
  }

  public final short getValue() {
    return value;
  }

  public final void setValue(short value) {
    this.value = value;
  }
}
