package com.fennorix.framework.graphics.display;

/** A drawing effect attached to a display item; the game subclasses it. */
public class Effect {
}
