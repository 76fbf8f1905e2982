// Stand-in for a Google Analytics v3 tracker: it keeps its settings and sends no hit (analytics
// stays off).
package com.google.analytics.tracking.android;

public class bn {
	final String trackingId;
	boolean startSession;
	String appVersion;

	bn(String trackingId) {
		this.trackingId = trackingId;
	}

	public void a(boolean startSession) {
		this.startSession = startSession;
	}

	public void b(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * A screen view; not sent.
	 */
	public void c(String screen) {
	}

	/**
	 * An event; not sent.
	 */
	public void a(String category, String action, String label, Long value) {
	}
}
