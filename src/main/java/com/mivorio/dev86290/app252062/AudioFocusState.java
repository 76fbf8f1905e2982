/*
 * Audio focus held, lost but allowed to duck, or lost outright.
 */
package com.mivorio.dev86290.app252062;

public enum AudioFocusState {
	NoFocusNoDuck,
	NoFocusCanDuck,
	Focused;
}
