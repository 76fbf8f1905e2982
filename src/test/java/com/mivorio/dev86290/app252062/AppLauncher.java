package com.mivorio.dev86290.app252062;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the app in Robolectric, its host here. It serves stubs/content
 * through the stub host as the http proxy, launches the manifest's launcher activity (or the activity
 * named by -Dlaunch=), wires the services it starts or binds, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	static final String PKG = "com.mivorio.dev86290.app252062.";

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost host = AppHost.start(app);
		String name = System.getProperty("launch", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, PKG + name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		List<String> lines = new ArrayList<String>();
		for (int i = 0, same = 0; i < 100 && same < 5; i++) {
			Thread.sleep(100);
			host.settle();
			List<String> shown = new ArrayList<String>();
			show(activity.getWindow().getDecorView(), shown);
			same = shown.equals(lines) && !shown.isEmpty() ? same + 1 : 0;
			lines = shown;
		}
		System.out.println(intent.getComponent().getShortClassName());
		for (String line : lines)
			System.out.println(line);
	}

	/** The selected section of each spinner, and the rows of each list or grid, as the texts they show. */
	private static void show(View view, List<String> lines) {
		if (view instanceof Spinner) {
			lines.add(0, "section: " + texts(((Spinner) view).getSelectedView()));
		} else if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
			AdapterView list = (AdapterView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				lines.add("  " + texts(list.getAdapter().getView(i, null, list)));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				show(((ViewGroup) view).getChildAt(i), lines);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = texts(((ViewGroup) view).getChildAt(i));
				if (!child.isEmpty())
					text.append(text.length() > 0 ? " | " : "").append(child);
			}
		return text.toString();
	}
}
