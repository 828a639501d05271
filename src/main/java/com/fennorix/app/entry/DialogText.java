package com.fennorix.app.entry;

/** Button and title texts of the exit dialog. */
public final class DialogText {
	public static final String CANCEL = "Cancel";
	public static final String MORE_GAMES = "More Games";
	public static final String EXIT = "Exit";
	/**
	 * The dialog's title. The other texts label its buttons.
	 */
	public static final String EXIT_TITLE = "Exit the game?";
	public static final String QUIT = "Quit";
	public static final String DOWNLOAD = "Download";
}
