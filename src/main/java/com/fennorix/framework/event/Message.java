package com.fennorix.framework.event;

/** What a display list dispatches to its items; the game subclasses it for its own messages. */
public class Message {
}
