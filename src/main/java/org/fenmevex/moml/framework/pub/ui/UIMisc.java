/*
 * Holds shared UI constants, here the seek bar background's height.
 */
package org.fenmevex.moml.framework.pub.ui;

public class UIMisc {
	// Height in px of the seek bar's background image.
	public static final int DEFAULT_SEEKBAR_BACKGROUND_HEIGHT = 30;
}
