package com.fennorix.framework.graphics.display;

/** What a display item belongs to; a relative item is placed at the owner's offset. */
public interface Owner {
  /**
   * Added to a relative item's x; getOffsetY does the same for y.
   */
  int getOffsetX();

  int getOffsetY();
}
