// Stand-in for the Google Analytics v3 library object (one per app) that hands out trackers and
// keeps the app's opt-out flag. Nothing is ever sent: analytics stays off.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;

public class ap {
	private static ap instance;
	private final HashMap trackers = new HashMap();
	private boolean optOut;

	public static synchronized ap a(Context context) {
		if (instance == null) {
			instance = new ap();
		}
		return instance;
	}

	/**
	 * The tracker of a tracking id, the same one on each call.
	 */
	public synchronized bn a(String trackingId) {
		bn tracker = (bn) trackers.get(trackingId);
		if (tracker == null) {
			tracker = new bn(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/**
	 * Reports the current opt-out flag to the listener.
	 */
	public void a(as listener) {
		listener.a(optOut);
	}

	public void b(boolean optOut) {
		this.optOut = optOut;
	}
}
