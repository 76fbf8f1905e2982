/*
 * Checks resources without starting any screen: the launcher intent must resolve to Podcast4511
 * alone, and each layout must inflate and contain the views the code looks up, under the expected
 * ids and types. The layout check is driven by a table in which each row names a layout followed
 * by pairs of a view id and the class that view must be.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The manifest and the layouts the screens set, with the views each screen looks up in them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void launcherIsThePodcastList() {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's activities, so exactly one launcher entry is
		// expected.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals(app.getPackageName() + ".Podcast4511", found.get(0).activityInfo.name);
	}

	@Test
	public void layoutsHoldTheViewsTheCodeLooksUp() {
		// A row is a layout id then id/class pairs; a row with only a layout, like the progress
		// one at the end, is just inflated to prove it loads.
		Object[][] table = {
				{ R.layout.audio_list, R.id.track_title, TextView.class, R.id.time_current, TextView.class,
						R.id.background_frosting, View.class, R.id.contentLayout, LinearLayout.class,
						android.R.id.list, ListView.class },
				{ R.layout.audio_track_info, R.id.title_text, TextView.class, R.id.scrollview, ScrollView.class,
						R.id.artist_heading, View.class, R.id.artist_line, View.class, R.id.artist_text, TextView.class,
						R.id.album_heading, View.class, R.id.album_line, View.class, R.id.album_text, TextView.class,
						R.id.year_heading, View.class, R.id.year_line, View.class, R.id.year_text, TextView.class,
						R.id.shoutcast_heading, View.class, R.id.shoutcast_line, View.class, R.id.shoutcast_text, TextView.class,
						R.id.description_heading, View.class, R.id.description_line, View.class,
						R.id.description_text, TextView.class },
				{ R.layout.podcast_episode_podcast4511, R.id.play, ImageButton.class, R.id.pause, ImageButton.class,
						R.id.buttons, View.class, R.id.seekbar, SeekBar.class, R.id.status_text, TextView.class,
						R.id.time_current, TextView.class, R.id.time_total, TextView.class,
						R.id.background_frosting, View.class, R.id.title_text, TextView.class,
						R.id.track_text, TextView.class, R.id.date_text, TextView.class,
						R.id.description_text, TextView.class, R.id.artist_heading, TextView.class,
						R.id.artist_line, View.class, R.id.artist_text, TextView.class,
						R.id.download_progress, ProgressBar.class },
				{ R.layout.photo_feed_grid, R.id.gridview, GridView.class },
				{ R.layout.photo_feed_entry, R.id.photo, ImageView.class },
				{ R.layout.photo_feed_entry_text, R.id.photo, ImageView.class, R.id.photo_title, TextView.class },
				{ R.layout.rss_photo_content, R.id.photo, TouchImageView.class, R.id.photo_title, TextView.class,
						R.id.photo_description, TextView.class },
				{ R.layout.navigation_item, android.R.id.icon, ImageView.class, android.R.id.text1, TextView.class },
				{ R.layout.actionbar_indeterminate_progress } };
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (Object[] row : table) {
			// Inflated with no parent, since only the view tree is looked at.
			View root = inflater.inflate((Integer) row[0], null);
			// Steps over the pairs: for photo_feed_entry_text, i=1 checks photo as an ImageView
			// and i=3 checks photo_title as a TextView.
			for (int i = 1; i < row.length; i += 2) {
				View view = root.findViewById((Integer) row[i]);
				// The id's entry name becomes the assertion message, so a failure names the
				// missing or wrong view.
				String name = root.getResources().getResourceEntryName((Integer) row[i]);
				assertNotNull(name, view);
				// isInstance also accepts subclasses, so a View.class entry only requires the view
				// to exist.
				assertTrue(name, ((Class<?>) row[i + 1]).isInstance(view));
			}
		}
	}
}
