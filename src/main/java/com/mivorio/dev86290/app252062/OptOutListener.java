/*
 * Passes the opposite of the opt-out flag to Analytics.setEnabled, using the manager's stored
 * context.
 */
package com.mivorio.dev86290.app252062;

final class OptOutListener implements com.google.analytics.tracking.android.as {
	final AnalyticsManager manager;

	OptOutListener(final AnalyticsManager manager) {
		this.manager = manager;
	}

	@Override
	public void a(boolean optOut) {
		Analytics.setEnabled(manager.context, !optOut);
	}
}
