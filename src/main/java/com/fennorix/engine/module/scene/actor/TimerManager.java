/*
 * Process-wide holder of the time and frame limits, reached through getInstance; write and read
 * move both as ints, time limit first.
 */
package com.fennorix.engine.module.scene.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The game's time and frame limits, which the game record keeps. */
public final class TimerManager {
  /**
   * Created once, when the class loads.
   */
  private static final TimerManager instance = new TimerManager();

  private int timeLimit;
  private int frameLimit;

  public static TimerManager getInstance() {
    return instance;
  }

  public final void setTimeLimit(int timeLimit) {
    this.timeLimit = timeLimit;
  }

  public final void setFrameLimit(int frameLimit) {
    this.frameLimit = frameLimit;
  }

  public final void write(DataOutputStream dos) throws IOException {
    dos.writeInt(timeLimit);
    dos.writeInt(frameLimit);
  }

  /**
   * Must read in the same order write uses, or the two limits swap.
   */
  public final void read(DataInputStream dis) throws IOException {
    timeLimit = dis.readInt();
    frameLimit = dis.readInt();
  }
}
