package com.mivorio.dev86290.app252062;

/**
 * Loaded on the first getInstance call; class initialization creates the instance once.
 */
final class AnalyticsManagerHolder {
	/** Holds the singleton instance of the Analytics Manager */
	public static final AnalyticsManager instance = new AnalyticsManager((byte) 0);

}
