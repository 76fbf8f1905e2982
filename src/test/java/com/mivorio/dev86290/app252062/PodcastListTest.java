/*
 * Runs the Podcast4511 launcher activity with the app's audio and cache services in one process
 * and checks what the user sees and triggers. setUp sets every media file to report 90 s, starts
 * AppHost, keeps the cache service it returns, sets up the activity and settles the host; tearDown
 * stops the host. Helpers read the list rows, click controls, and build or pick from context and
 * options menus, and run() moves the services and main looper forward by a given time so playback
 * and downloads progress. Rows 0 to 2 show Episode 1 to 3, whose URLs are URL plus the episode
 * number plus .mp3.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * The launcher as a new user starts it: the playlist manager expands the podcast, the real audio and cache
 * services are bound, and the stub host serves the episodes as the app's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastListTest {
	/**
	 * Prefix for the app's action names and its preferences file name.
	 */
	static final String PKG = "com.mivorio.dev86290.app252062.";
	/**
	 * Episode n is served at URL + n + ".mp3", e.g. episode2.mp3 for row 1.
	 */
	static final String URL = "http://podcast4511.example.com/episodes/episode";

	Application app;
	AppHost host;
	AudioCacheService cache;
	ActivityController<Podcast4511> controller;
	Podcast4511 activity;

	@Before
	public void setUp() throws Exception {
		// Each data source reports a 90000 ms duration and takes 100 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 100));
		app = RuntimeEnvironment.getApplication();
		host = AppHost.start(app);
		// Held so tests can query and set cache status directly, not only through the list.
		cache = (AudioCacheService) host.service(new Intent(PKG + "AudioCache.action.START"));
		controller = Robolectric.buildActivity(Podcast4511.class).setup();
		activity = controller.get();
		host.settle();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Runs the services and the main looper for that long. */
	void run(int millis) {
		// Settling both before and after the time step lets service work queued earlier and work
		// the step posts finish before the test looks.
		host.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		host.settle();
	}

	/** The rows as the list shows them: "title | status". */
	String rows() {
		// Only children laid out in the list are read, e.g. "Episode 1 | , Episode 2 | Downloaded,
		// Episode 3 | ".
		ListView list = activity.getListView();
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++)
			rows += (i > 0 ? ", " : "") + ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + " | "
					+ ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText();
		return rows;
	}

	AudioService audio() {
		return activity.audioService;
	}

	void control(int id) {
		activity.findViewById(id).performClick();
		// One second gives the service time to act on the click.
		run(1000);
	}

	ContextMenuBuilder contextMenu(int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// No target view is given; position and id are both set to the row's position.
		activity.onCreateContextMenu(menu, activity.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
		return menu;
	}

	String entries(ContextMenuBuilder menu) {
		String titles = "";
		for (int i = 0; i < menu.size(); i++)
			titles += (i > 0 ? ", " : "") + menu.getItem(i).getTitle();
		return titles;
	}

	/** Picks the row's entry with that title (an entry not offered fails on the index). */
	void pick(int position, String title) {
		ContextMenuBuilder menu = contextMenu(position);
		int i = 0;
		while (!title.equals(menu.getItem(i).getTitle().toString()))
			i++;
		// The chosen entry goes through the activity's own handler, then a second of run time lets
		// the services react.
		activity.onContextItemSelected(menu.getItem(i));
		run(1000);
	}

	MenuBuilder optionsMenu() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		// Preparing the menu sets item visibility, such as goto_current_track, which creation
		// alone does not.
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	Intent nextStartedActivity() {
		// Each call takes the next started activity off the queue, so two calls return two
		// different starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listShowsTheEpisodesWithTheirCacheStatus() {
		// With nothing cached, every status column is empty.
		assertEquals("Episode 1 | , Episode 2 | , Episode 3 | ", rows());
		cache.startDownload(URL + "2.mp3", false, false);
		run(100);
		assertEquals("Episode 1 | , Episode 2 | Downloaded, Episode 3 | ", rows());
	}

	@Test
	public void controlsDriveTheAudioService() {
		control(R.id.play);
		assertTrue(audio().isPlaying());
		// Play with nothing chosen starts row 0, streaming episode 1 from its remote URL.
		assertEquals(toDataSource(URL + "1.mp3"), shadowOf(audio().player).getDataSource());
		control(R.id.pause);
		assertTrue(audio().isPaused());
		control(R.id.play);
		assertTrue(audio().isPlaying());
		control(R.id.next);
		assertEquals(1, audio().getCurrentIndex());
		control(R.id.prev);
		assertEquals(0, audio().getCurrentIndex());
		control(R.id.stop);
		assertEquals(PlaybackState.Stopped, audio().getState());
	}

	@Test
	public void contextMenuStreamsPausesRewindsAndStopsARemoteEpisode() {
		// A remote episode that is not playing offers these four entries.
		assertEquals("Download and play, Download, Stream, Share", entries(contextMenu(1)));
		pick(1, "Stream");
		assertTrue(audio().isPlaying() && audio().isStreaming());
		assertEquals(toDataSource(URL + "2.mp3"), shadowOf(audio().player).getDataSource());
		// Three seconds of playback puts the position past 2000 ms, and the playing row gains
		// Pause, Stop and Rewind.
		run(3000);
		assertEquals("Download and play, Download, Stream, Pause, Stop, Rewind, Share", entries(contextMenu(1)));
		pick(1, "Pause");
		assertTrue(audio().isPaused() && audio().getPosition() > 2000);
		pick(1, "Rewind");
		assertEquals(0, audio().getPosition());
		pick(1, "Stop");
		assertEquals(PlaybackState.Stopped, audio().getState());
	}

	@Test
	public void contextMenuDownloadsPlaysDeletesCancelsAndShares() {
		pick(0, "Download");
		assertTrue(cache.isCached(URL + "1.mp3"));
		// Once cached, the row offers Play and Delete download instead of the download and stream
		// entries.
		assertEquals("Play, Delete download, Share", entries(contextMenu(0)));
		pick(0, "Play");
		assertTrue(audio().isPlaying() && audio().isPlayingLocalFile());
		// The path is taken while still cached so the file's removal can be checked afterwards.
		File file = new File(cache.getPath(URL + "1.mp3"));
		pick(0, "Stop");
		pick(0, "Delete download");
		// Deleting completes only after a wait, so the condition is waited for before asserting.
		AppHost.until(() -> !cache.isCached(URL + "1.mp3"));
		assertFalse(cache.isCached(URL + "1.mp3") || file.exists());

		// Download and play both caches episode 3 and plays it locally as track 2.
		pick(2, "Download and play");
		assertTrue(cache.isCached(URL + "3.mp3"));
		assertEquals(2, audio().getCurrentIndex());
		assertTrue(audio().isPlaying() && audio().isPlayingLocalFile());

		// Forcing DOWNLOADING leaves only Cancel download and Share on that row.
		cache.setStatus(URL + "2.mp3", CacheStatus.DOWNLOADING);
		ContextMenuBuilder menu = contextMenu(1);
		assertEquals("Cancel download, Share", entries(menu));
		activity.onContextItemSelected(menu.getItem(0));
		// Cancelling is handed to the downloader as a started service intent, checked without
		// running the host.
		assertEquals(PKG + "FileDownloader.action.CANCEL", shadowOf(app).getNextStartedService().getAction());

		pick(1, "Share");
		Intent share = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text ends with the episode title and its URL.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" Episode 2 " + URL + "2.mp3"));
	}

	@Test
	public void optionsMenuRefreshesRepeatsStopsAndOpens() {
		MenuBuilder menu = optionsMenu();
		// Hidden while nothing is playing.
		assertFalse(menu.findItem(R.id.goto_current_track).isVisible());
		activity.playlist.setShuffleMode(ShuffleMode.SHUFFLE);
		activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
		// While the refresh runs, the item shows an action view; it is cleared once the expand has
		// finished.
		assertNotNull(menu.findItem(R.id.refresh).getActionView());
		// peek leaves the started service in the queue instead of taking it.
		assertEquals(PKG + "Podcast4511.PlaylistManager.action.EXPAND", shadowOf(app).peekNextStartedService().getAction());
		run(100);
		assertNull(menu.findItem(R.id.refresh).getActionView());
		assertEquals(3, activity.getListView().getChildCount());
		// The refreshed playlist keeps the shuffle mode of the one it replaces.
		assertEquals(ShuffleMode.SHUFFLE, activity.playlist.getShuffleMode());

		activity.onOptionsItemSelected(menu.findItem(R.id.repeat_mode_all));
		assertEquals(RepeatMode.ALL_TRACKS, activity.playlist.getRepeatMode());
		// The choice is kept in shared preferences as the enum's name.
		assertEquals("ALL_TRACKS", app.getSharedPreferences(PKG + "SoundBoardActivity", 0).getString("REPEAT_MODE", null));
		// The repeat indicator steps on from the current mode.
		View repeatBox = new View(activity);
		// onClick dispatches on the view id, so a bare View with the repeat box's id is enough;
		// from ALL_TRACKS the next mode is OFF.
		repeatBox.setId(R.id.indicator_repeat_box);
		activity.onClick(repeatBox);
		assertEquals(RepeatMode.OFF, activity.playlist.getRepeatMode());

		pick(1, "Stream");
		menu = optionsMenu();
		// Once a track streams, the option to go to it becomes visible and opens the episode
		// screen at index 1.
		assertTrue(menu.findItem(R.id.goto_current_track).isVisible());
		activity.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
		Intent episode = nextStartedActivity();
		assertEquals(Podcast4511_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));
		activity.onOptionsItemSelected(menu.findItem(R.id.stop));
		run(100);
		assertEquals(PlaybackState.Stopped, audio().getState());
		activity.onOptionsItemSelected(menu.findItem(R.id.preferences));
		assertEquals(PodcastPreferences.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingARowOpensTheEpisodeScreenForIt() {
		// Clicking row 2 opens the episode screen at index 2 with the whole three-track playlist.
		shadowOf(activity.getListView()).performItemClick(2);
		Intent intent = nextStartedActivity();
		assertEquals(Podcast4511_Episode.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("TRACK_INDEX", -1));
		assertEquals(3, ((Playlist) intent.getParcelableExtra("PLAYLIST")).size());
	}

	@Test
	public void pickingThePhotoFeedInTheActionBarOpensIt() {
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		// The navigation callback is posted, so the main looper must run before the start can be
		// seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Flickr3222.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDownloadWhoseFileIsGoneIsNoLongerPlayedFromTheCacheOnReturn() {
		pick(0, "Download");
		// The file is removed behind the cache's back while the cache still lists it as
		// downloaded.
		new File(cache.getPath(URL + "1.mp3")).delete();
		controller.pause().stop();
		// Coming back to the screen is what makes the cache notice the file is gone and drop its
		// entry.
		controller.start().resume();
		AppHost.until(() -> !cache.isCached(URL + "1.mp3"));
		assertFalse(cache.isCached(URL + "1.mp3"));
		assertFalse(entries(contextMenu(0)).contains("Play"));
	}

	@Test
	public void aTrackThatFailsToPlayShowsTheServiceError() throws Exception {
		// Preparing episode 3 throws, and the service's error then replaces the track title.
		ShadowMediaPlayer.addException(toDataSource(URL + "3.mp3"), new IOException("not found"));
		pick(2, "Stream");
		assertEquals("Unable to play Episode 3", ((TextView) activity.findViewById(R.id.track_title)).getText().toString());
	}
}
