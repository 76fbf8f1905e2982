/*
 * Gates a one-time dialog on a boolean flag kept in the default shared preferences under
 * NOTICE_SHOWN.
 */
package com.mivorio.dev86290.app252062;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shows the startup notice (dialog 0) once, on the app's first start.
 */
public final class StartupHelper {
	static final String NOTICE_SHOWN = "startup_notice_shown";

	private StartupHelper() {
	}

	public static void run(Activity activity) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		if (!preferences.getBoolean(NOTICE_SHOWN, false)) {
			// The flag is committed before the dialog is shown, so the dialog counts as seen even
			// if it is interrupted.
			preferences.edit().putBoolean(NOTICE_SHOWN, true).commit();
			activity.showDialog(0);
		}
	}
}
