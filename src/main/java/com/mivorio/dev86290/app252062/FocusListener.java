/*
 * Receives audio focus changes. canDuck is true only for a duckable transient loss.
 */
package com.mivorio.dev86290.app252062;

public interface FocusListener {
	void onFocusGained();

	void onFocusLost(boolean canDuck);
}
