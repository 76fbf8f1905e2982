// Stand-in for the Google Analytics v3 service manager (dispatch of queued hits). Nothing is ever
// queued or sent: analytics stays off.
package com.google.analytics.tracking.android;

public class v {
	private static v instance;
	int dispatchPeriod;

	public static synchronized v a() {
		if (instance == null) {
			instance = new v();
		}
		return instance;
	}

	/**
	 * Dispatch period in seconds.
	 */
	public void a(int seconds) {
		dispatchPeriod = seconds;
	}
}
