/*
 * Forwards every call to the AnalyticsManager singleton, so callers need no instance. startSession
 * only runs init, and with a page it also records that screen. endSession sends an empty event,
 * and logEvent is the same as trackEvent. setEnabled passes the inverse of its flag as the
 * manager's opt-out.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;

/**
 * The static front the screens call; each call goes to the AnalyticsManager singleton, which does
 * nothing while analytics is off.
 */
public final class Analytics {
	private Analytics() {
	}

	public static void init(Context context) {
		AnalyticsManager.getInstance().init(context);
	}

	public static void startSession(Context context) {
		init(context);
	}

	public static void startSession(Context context, String page) {
		init(context);
		AnalyticsManager.getInstance().trackScreen(page);
	}

	public static void endSession(Context context) {
		AnalyticsManager.getInstance().sendEmptyEvent();
	}

	public static void trackEvent(String category, String action, String label) {
		AnalyticsManager.getInstance().trackEvent(category, action, label, null);
	}

	public static void logEvent(String category, String action, String label) {
		trackEvent(category, action, label);
	}

	/**
	 * Only the page name reaches the manager; the category and action are dropped.
	 */
	public static void trackPageView(String category, String action, String page) {
		AnalyticsManager.getInstance().trackScreen(page);
	}

	public static void trackPage(Context context, String page) {
		AnalyticsManager.getInstance().trackScreen(page);
	}

	public static void setEnabled(Context context, boolean enabled) {
		AnalyticsManager.getInstance().setOptOut(!enabled);
	}
}
