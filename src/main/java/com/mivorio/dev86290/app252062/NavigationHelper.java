package com.mivorio.dev86290.app252062;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The app's sections are the activities of R.array.activity_classes, named relative to the
 * package, with their icons in R.array.activity_icons.
 */
public final class NavigationHelper {
	private NavigationHelper() {
	}

	/**
	 * The activity's place in the sections, -1 if it is none of them.
	 */
	public static int getNavigationIndex(Activity activity) {
		String[] names = activity.getResources().getStringArray(R.array.activity_classes);
		String prefix = activity.getPackageName() + ".";
		String thisClass = activity.getClass().getName();
		for (int i = 0; i < names.length; i++) {
			if (thisClass.equals(prefix + names[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The section's label in the manifest; the app's name for an index that is no section.
	 */
	public static String getNavigationTitle(Context context, int index) {
		String[] names = context.getResources().getStringArray(R.array.activity_classes);
		if (index >= 0 && index < names.length) {
			try {
				PackageManager pm = context.getPackageManager();
				return pm.getActivityInfo(new ComponentName(context, getSectionClassName(context, index)), 0).loadLabel(pm)
						.toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return context.getString(R.string.app_name);
	}

	static String getSectionClassName(Context context, int index) {
		return context.getPackageName() + "." + context.getResources().getStringArray(R.array.activity_classes)[index];
	}

	/**
	 * Opens the section at index, bringing its activity back if it is already running.
	 */
	static void openSection(Context context, int index) {
		Intent intent = new Intent();
		intent.setClassName(context, getSectionClassName(context, index));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void setupActionBar(ActionBar bar, int index) {
		NavigationAdapter adapter = new NavigationAdapter(bar.getThemedContext(), index);
		bar.setDisplayShowTitleEnabled(false);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		bar.setListNavigationCallbacks(adapter, adapter);
		restoreActionBar(bar, index);
	}

	public static void restoreActionBar(ActionBar bar, int index) {
		if (bar != null && index >= 0 && index < bar.getNavigationItemCount()) {
			bar.setSelectedNavigationItem(index);
		}
	}

	public static void setHomeButtonEnabled(ActionBar bar, boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	/**
	 * Adds the items every screen has (preferences).
	 */
	public static void setupOptionsMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.common_options_menu, menu);
	}

	/**
	 * Home goes back to the first section.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			openSection(activity, 0);
			return true;
		}
		return false;
	}
}
