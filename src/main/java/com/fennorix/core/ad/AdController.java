package com.fennorix.core.ad;

/** An ad source whose references are dropped when the add-in is released. */
public interface AdController {
	/**
	 * Called when the add-in is released.
	 */
	void release();
}
