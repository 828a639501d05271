package com.fennorix.framework.lifecycle;

/** Something that drops what it holds when it is no longer used. */
public interface Disposable {
  /**
   * Drop held references here; the object is not expected to be used afterwards.
   */
  void dispose();
}
