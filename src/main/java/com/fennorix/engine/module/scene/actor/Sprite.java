/*
 * Sprite actors carry three state arrays of four entries each, but write and read move only the
 * position, as two ints in x, y order.
 */
package com.fennorix.engine.module.scene.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** An actor whose state the game record keeps; shortState[0] holds its type. */
public class Sprite extends Actor {
  public short[] shortState = new short[4];
  public int[] intState = new int[4];
  public int[] intState2 = new int[4];

  public Sprite(int type) {
    this.type = type;
    shortState[0] = (short) type;
  }

  /**
   * Keeps the caller's arrays by reference, so the caller's later changes show here; intState is
   * left as it was.
   */
  public final void setState(short[] shortState, int[] intState2) {
    this.shortState = shortState;
    this.intState2 = intState2;
  }

  public final void write(DataOutputStream dos) throws IOException {
    dos.writeInt(x);
    dos.writeInt(y);
  }

  public final void read(DataInputStream dis) throws IOException {
    x = dis.readInt();
    y = dis.readInt();
  }

  @Override
  public void dispose() {
    shortState = null;
    intState = null;
    intState2 = null;
  }
}
