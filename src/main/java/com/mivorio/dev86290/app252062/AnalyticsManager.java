/*
 * Singleton that reports screens and events to Google Analytics only while the static enabled flag
 * is set. init must run first, with a non-null context, to create the trackers, and trackScreen
 * and trackEvent do nothing until then. On a call that starts with no context and ends with a
 * tracker, init also registers OptOutListener and installs a new default uncaught-exception
 * handler.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;

public final class AnalyticsManager {
	private static boolean enabled = false;
	Context context;
	private com.google.analytics.tracking.android.ap tracker;
	private com.google.analytics.tracking.android.bn defaultTracker;

	private AnalyticsManager() {
	}

	/**
	 * The byte parameter gives AnalyticsManagerHolder a package-level way to build the single
	 * instance while the no-argument constructor stays private.
	 */
	AnalyticsManager(byte token) {
		this();
	}

	public static AnalyticsManager getInstance() {
		return AnalyticsManagerHolder.instance;
	}

	public final void init(Context appContext) {
		// This is read before the context is assigned, so the one-time hook-up below runs only on
		// a call that begins without a context.
		boolean wasNoContext = context == null;
		if (appContext != null && enabled) {
			this.context = appContext.getApplicationContext();

			tracker = com.google.analytics.tracking.android.ap.a(appContext);

			defaultTracker = tracker.a("UA-XXXXXXXX-X");
			defaultTracker.a(true);
			defaultTracker.b("3.2.9");
		}

		if (wasNoContext && defaultTracker != null) {
			setOptOutListener(new OptOutListener(this));

			com.google.analytics.tracking.android.v.a().a(300);

			// The current default handler is read before it is replaced and is passed to the new
			// handler.
			Thread.setDefaultUncaughtExceptionHandler(new com.google.analytics.tracking.android.s(defaultTracker,
					com.google.analytics.tracking.android.v.a(), Thread.getDefaultUncaughtExceptionHandler(), context));
		}
	}

	public final void setOptOutListener(com.google.analytics.tracking.android.as listener) {
		if (tracker != null) {
			tracker.a(listener);
		}
	}

	public final void trackScreen(String path) {
		if (defaultTracker != null && enabled) {
			defaultTracker.c(path);
		}
	}

	public final void trackEvent(String category, String action, String label, Long value) {
		if (defaultTracker != null && enabled) {
			// A null label is sent as the package name string.
			defaultTracker.a(category, action, label == null ? "com.mivorio.dev86290.app252062" : label, value);
		}
	}

	public final void setOptOut(boolean optOut) {
		if (tracker != null) {
			tracker.b(optOut);
		}
	}

	public final void sendEmptyEvent() {
		trackEvent("", "", "", 0L);
	}
}
