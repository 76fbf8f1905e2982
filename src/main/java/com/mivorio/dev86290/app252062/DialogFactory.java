package com.mivorio.dev86290.app252062;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Dialog 0 of the screens: the notice StartupHelper shows on the first start.
 */
public final class DialogFactory {
	private DialogFactory() {
	}

	public static Dialog create(Activity activity) {
		return new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(R.string.startup_notice)
				.setPositiveButton(android.R.string.ok, null).create();
	}

	/**
	 * The notice reads the same on every showing, so nothing is refreshed.
	 */
	public static void prepare(Dialog dialog) {
	}
}
