/*
 * Robolectric tests of small shared rules with exact expected values. They cover time and size
 * formatting, date parsing in feed and ISO forms, and the list navigation of Podcast4511's action
 * bar. They also cover the playback mode preference and StreamInfoTask's status URL and page
 * parser. Each test calls the helpers directly, so a change to a format shows up here first.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-wide rules the screens rest on: times and sizes, dates, sections, preferences, stream status. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

	@Test
	public void timesAndSizes() {
		assertEquals("0:00", TimeFormat.formatTime(0));
		// 75999 ms truncates to 75 s, so the spare 999 ms never rounds up to 1:16.
		assertEquals("1:15", TimeFormat.formatTime(75999));
		assertEquals("1:01:05", TimeFormat.formatSeconds(3665));
		// 1536 / 1024 = 1.5 after one division, so the unit becomes KB.
		assertEquals("1.5 KB", TimeFormat.formatSize(1536, "%.1f %s"));
		// 512 stays below 1024 and keeps B, while 2097152 divides twice to 2.0 MB.
		assertEquals("512.0 B of 2.0 MB", TimeFormat.formatProgress(512, 2097152, "%1$s of %2$s"));
		// 3 GB is past the int range in bytes, not in progress units.
		assertEquals(3145728, TimeFormat.toProgressUnits(3L * 1024 * 1024 * 1024));
	}

	@Test
	public void datesOfFeedsAndTags() {
		long expected = 1212491130000L; // 2008-06-03 11:05:30 UTC
		assertEquals(expected, DateParser.parse("Tue, 03 Jun 2008 11:05:30 GMT").getTime());
		// +0200 is two hours ahead of UTC, so 13:05:30 there is the same instant as 11:05:30 GMT;
		// a one-digit day is also accepted.
		assertEquals(expected, DateParser.parse("Tue, 3 Jun 2008 13:05:30 +0200").getTime());
		assertEquals(expected, DateParser.parse("2008-06-03T11:05:30Z").getTime());
		// Fractional seconds add 250 ms on top of the offset-corrected instant.
		assertEquals(expected + 250, DateParser.parse("2008-06-03T13:05:30.250+02:00").getTime());
		assertNull(DateParser.parse("last Tuesday"));
		// Month 13 and day 45 must give null rather than a date rolled forward.
		assertNull(DateParser.parse("2008-13-45"));
		assertNull(DateParser.parse(null));
	}

	@Test
	public void sectionsOfTheActionBar() {
		// The list screen alone: its services stay unbound.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.mivorio.dev86290.app252062.audio.action.START");
		// With both audio actions unbindable, the screen's bind attempts fail instead of creating
		// real services.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.mivorio.dev86290.app252062.AudioCache.action.START");
		Podcast4511 list = Robolectric.buildActivity(Podcast4511.class).setup().get();
		assertEquals(0, NavigationHelper.getNavigationIndex(list));
		ActionBar bar = list.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(2, bar.getNavigationItemCount());
		assertEquals(0, bar.getSelectedNavigationIndex());

		assertEquals("Photos", NavigationHelper.getNavigationTitle(list, 1));
		// An index outside the sections falls back to the app name.
		assertEquals(list.getString(R.string.app_name), NavigationHelper.getNavigationTitle(list, -1));

		// The bar reporting the screen's own section opens nothing.
		assertFalse(new NavigationAdapter(list, 0).onNavigationItemSelected(0, 0));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void playbackModeFromPreferences() {
		Application app = RuntimeEnvironment.getApplication();
		// With no stored value the mode defaults to STREAM.
		assertSame(PlaybackMode.STREAM, PodcastPreferences.getPlaybackMode(app));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("playback_mode", "DOWNLOAD").commit();
		assertSame(PlaybackMode.DOWNLOAD, PodcastPreferences.getPlaybackMode(app));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("playback_mode", "CD").commit();
		// An unknown name also falls back to STREAM instead of failing.
		assertSame(PlaybackMode.STREAM, PodcastPreferences.getPlaybackMode(app));
	}

	@Test
	public void streamStatusPage() throws Exception {
		// The host and port are kept and the path ;stream.mp3 is replaced by /7.html.
		assertEquals("http://radio.example.com:8000/7.html",
				StreamInfoTask.getStatusUrl("http://radio.example.com:8000/;stream.mp3").toString());
		// Text outside <body> is dropped case-insensitively, and the split into at most seven
		// fields lets the title keep its comma.
		StreamInfo info = StreamInfoTask.parse("<HTML><meta http-equiv=\"Pragma\" content=\"no-cache\"></head>"
				+ "<body>12,1,40,100,9,128,Band, The - Song</body></html>");
		assertEquals(12, info.getCurrentListeners());
		assertEquals(1, info.getStatus());
		assertEquals(40, info.getPeakListeners());
		assertEquals(100, info.getMaxListeners());
		assertEquals(9, info.getUniqueListeners());
		assertEquals(128, info.getBitrate());
		assertEquals("Band, The - Song", info.getDescription());
		// A body with too few numeric fields returns the shared empty instance, checked by
		// identity.
		assertSame(StreamInfo.empty(), StreamInfoTask.parse("<html><body>Not Found</body></html>"));
	}
}
