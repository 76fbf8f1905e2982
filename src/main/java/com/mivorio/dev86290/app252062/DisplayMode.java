package com.mivorio.dev86290.app252062;

/**
 * What a tap on a feed entry shows.
 */
public enum DisplayMode {
	SHOW_RSS_CONTENT
}
