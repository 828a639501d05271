package com.fennorix.framework.graphics.display;

import com.fennorix.framework.event.Message;

/**
 * An item of a display list. It keeps what the list sets on it; it is dispatchable while visible,
 * and needs a reset while it still holds the message of an earlier dispatch.
 */
public class DisplayItem {
  int x;
  int y;
  Effect effect;
  Owner owner;
  boolean relative;
  /**
   * Items are dispatchable only while visible. New items start hidden, since boolean fields
   * default to false.
   */
  boolean visible;
  Message message;
  private Listener listener;

  /** Told, after a dispatch pass, of each dispatchable item that has a listener. */
  public interface Listener {
    void handle(Owner owner, DisplayItem item);
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void setEffect(Effect effect) {
    this.effect = effect;
  }

  public void setOwner(Owner owner) {
    this.owner = owner;
  }

  public void setRelative(boolean relative) {
    this.relative = relative;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isDispatchable() {
    return visible;
  }

  public void dispatch(Message message) {
    // The message stays until reset, and needsReset reports it.
    this.message = message;
  }

  public boolean needsReset() {
    return message != null;
  }

  public void reset() {
    message = null;
  }

  public Listener getListener() {
    return listener;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Drops effect, owner, message and listener. Position, relative and visible are kept.
   */
  public void release() {
    effect = null;
    owner = null;
    message = null;
    listener = null;
  }
}
