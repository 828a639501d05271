package com.fennorix.app.entry;

/** The shared empty argument list for events that carry none. */
public final class EmptyArgs {
	/**
	 * Its length is zero, so no caller can change the shared array.
	 */
	public static final Object[] EMPTY = new Object[0];
}
