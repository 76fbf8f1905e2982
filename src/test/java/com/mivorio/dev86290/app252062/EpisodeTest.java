/*
 * Opens the episode activity over a three-track playlist and checks what it shows and does as the
 * user plays, pauses, seeks, downloads and uses its menus. setUp makes every media source last
 * 90000 ms, starts the host, takes the cache service from it and builds episodes 1 to 3 at
 * playlist indices 0 to 2. open() builds the activity, records each later status text into
 * statuses and settles the host. run() and click() advance the services and the main looper
 * together, so service replies reach the screen before views are read, and tearDown stops the
 * host.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The episode screen opened as the list opens it (TRACK_INDEX and PLAYLIST extras), with the real services bound
 * and the stub host serving the episodes as the app's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {
	static final String PKG = "com.mivorio.dev86290.app252062.";
	/**
	 * Episodes are numbered from 1, so track index i plays URL + (i + 1) + ".mp3".
	 */
	static final String URL = "http://podcast4511.example.com/episodes/episode";

	Application app;
	AppHost host;
	AudioCacheService cache;
	Playlist playlist;
	ActivityController<Podcast4511_Episode> controller;
	Podcast4511_Episode episode;
	/**
	 * Every text the status view takes after open(), in order, so tests can see passing states
	 * such as Downloading.
	 */
	final List<String> statuses = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Any data source lasts 90000 ms, shown as 1:30, and takes 100 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 100));
		app = RuntimeEnvironment.getApplication();
		host = AppHost.start(app);
		// Tests seed and read positions, paths and statuses through this cache instance.
		cache = (AudioCacheService) host.service(new Intent(PKG + "AudioCache.action.START"));
		List tracks = new ArrayList();
		for (int i = 1; i <= 3; i++) {
			AudioItemBuilder builder = new AudioItemBuilder();
			builder.id = "e" + i;
			builder.url = URL + i + ".mp3";
			builder.title = "Episode " + i;
			builder.description = "About episode " + i;
			builder.pubDate = "Mon, 1 Jun 2026 10:00:00 +0000";
			builder.duration = 90;
			tracks.add(builder.build());
		}
		PlaylistInfo info = new PlaylistInfo();
		info.id = "Podcast4511";
		playlist = new Playlist(info, tracks);
	}

	@After
	public void tearDown() {
		// Pairs with AppHost.start in setUp.
		host.stop();
	}

	void open(int track) {
		open(track, playlist);
	}

	void open(int track, Playlist playlist) {
		// TRACK_INDEX is a playlist position, so open(1) shows Episode 2 and open(-1) opens with
		// no track chosen.
		Intent intent = new Intent(app, Podcast4511_Episode.class).putExtra("TRACK_INDEX", track).putExtra("PLAYLIST", playlist);
		controller = Robolectric.buildActivity(Podcast4511_Episode.class, intent).setup();
		episode = controller.get();
		((TextView) episode.findViewById(R.id.status_text)).addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			public void onTextChanged(CharSequence text, int start, int before, int count) {}
			public void afterTextChanged(android.text.Editable text) {
				statuses.add(text.toString());
			}
		});
		host.settle();
	}

	/** Runs the services and the main looper for that long. */
	void run(int millis) {
		// Settling before the idle runs work already queued for the services; settling after runs
		// what the looper's timed work set off.
		host.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		host.settle();
	}

	void click(int id) {
		episode.findViewById(id).performClick();
		// One second covers the 100 ms preparation and the status updates that follow it.
		run(1000);
	}

	String text(int id) {
		return ((TextView) episode.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return episode.findViewById(id).getVisibility();
	}

	SeekBar seekBar() {
		return (SeekBar) episode.findViewById(R.id.seekbar);
	}

	/**
	 * A fresh menu through both create and prepare, so item visibility matches the screen's
	 * current state.
	 */
	MenuBuilder optionsMenu() {
		MenuBuilder menu = new MenuBuilder(episode);
		episode.onCreateOptionsMenu(menu);
		episode.onPrepareOptionsMenu(menu);
		return menu;
	}

	void select(int id) {
		episode.onOptionsItemSelected(optionsMenu().findItem(id));
		run(100);
	}

	ContextMenuBuilder contextMenu() {
		ContextMenuBuilder menu = new ContextMenuBuilder(episode);
		// The menu for a long press on the play button.
		episode.onCreateContextMenu(menu, episode.findViewById(R.id.play), null);
		return menu;
	}

	String entries(ContextMenuBuilder menu) {
		String titles = "";
		for (int i = 0; i < menu.size(); i++)
			titles += (i > 0 ? ", " : "") + menu.getItem(i).getTitle();
		return titles;
	}

	@Test
	public void showsTheEpisodeWithItsSavedPosition() {
		// A saved 30000 ms for Episode 2's URL shows as 0:30 and as the bar's progress, against a
		// total of 90000 ms, 1:30.
		cache.setPosition(URL + "2.mp3", 30000);
		open(1);
		assertEquals("Episode 2", text(R.id.title_text));
		assertEquals("2 of 3", text(R.id.track_text));
		assertEquals(View.VISIBLE, visibility(R.id.date_text));
		assertTrue(text(R.id.date_text).length() > 0);
		assertEquals("About episode 2", text(R.id.description_text));
		assertEquals("1:30", text(R.id.time_total));
		assertEquals("0:30", text(R.id.time_current));
		assertEquals(30000, seekBar().getProgress());
	}

	@Test
	public void playStreamsFromTheSavedPositionAndPausePauses() {
		cache.setPosition(URL + "2.mp3", 30000);
		open(1);
		click(R.id.play);
		AudioService service = episode.audioService;
		assertTrue(service.isPlaying() && service.isStreaming());
		assertEquals(toDataSource(URL + "2.mp3"), shadowOf(service.player).getDataSource());
		// Playback resumes from the saved 30000 ms, not from zero.
		assertTrue(service.getPosition() >= 30000);
		assertEquals(View.VISIBLE, visibility(R.id.pause));
		assertEquals(View.GONE, visibility(R.id.play));
		assertEquals("Playing", text(R.id.status_text));
		int at = seekBar().getProgress();
		run(2000);
		assertTrue(seekBar().getProgress() >= at + 1000);

		click(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals("Paused", text(R.id.status_text));
		assertEquals(View.VISIBLE, visibility(R.id.play));
		// Pausing stores the service's position in the cache.
		assertEquals(service.getPosition(), cache.getPosition(URL + "2.mp3"));
		// The paused time blinks.
		int before = visibility(R.id.time_current);
		run(500);
		assertTrue(before != visibility(R.id.time_current));
	}

	@Test
	public void downloadModeDownloadsThenPlaysTheFile() {
		// In DOWNLOAD mode, pressing play fetches the file first and then plays it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("playback_mode", "DOWNLOAD").commit();
		open(0);
		click(R.id.play);
		String path = cache.getPath(URL + "1.mp3");
		assertTrue(cache.isCached(URL + "1.mp3") && new File(path).length() == 4056);
		assertTrue(episode.audioService.isPlaying() && episode.audioService.isPlayingLocalFile());
		assertEquals(toDataSource(path), shadowOf(episode.audioService.player).getDataSource());
		// statuses keeps the Downloading text that has been replaced by the time the click
		// returns.
		assertTrue(statuses.stream().anyMatch(status -> status.startsWith("Downloading ")));
		assertEquals("Playing", text(R.id.status_text));
		assertEquals(View.GONE, visibility(R.id.download_progress));
	}

	@Test
	public void seekBarSeeksAndKeepsThePosition() {
		open(1);
		click(R.id.play);
		// setProgress's second argument only animates, so the listener is then called with
		// fromUser true, as for a drag.
		seekBar().setProgress(45000, false);
		shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), 45000, true);
		run(0);
		assertTrue(episode.audioService.getPosition() >= 45000);
		assertEquals("0:45", text(R.id.time_current));
		// The new position is also stored for Episode 2's URL.
		assertEquals(45000, cache.getPosition(URL + "2.mp3"));
	}

	@Test
	public void optionsMenuDownloadsDeletesRewindsAndStops() {
		open(0);
		MenuBuilder menu = optionsMenu();
		assertTrue(menu.findItem(R.id.download).isVisible());
		// Before any download, neither delete nor the jump to the current track is offered.
		assertFalse(menu.findItem(R.id.delete).isVisible() || menu.findItem(R.id.goto_current_track).isVisible());
		select(R.id.download);
		assertTrue(cache.isCached(URL + "1.mp3"));
		assertEquals("Downloaded", text(R.id.status_text));
		menu = optionsMenu();
		assertFalse(menu.findItem(R.id.download).isVisible());
		assertTrue(menu.findItem(R.id.delete).isVisible());
		File file = new File(cache.getPath(URL + "1.mp3"));
		select(R.id.delete);
		// Polls until the cache drops the URL, since the delete need not be done when select
		// returns.
		AppHost.until(() -> !cache.isCached(URL + "1.mp3"));
		assertFalse(file.exists());
		assertEquals("Deleted", text(R.id.status_text));
		// The Deleted status clears within the 4.5 s run.
		run(4500);
		assertEquals("", text(R.id.status_text));

		click(R.id.play);
		run(3000);
		// Rewind after three seconds returns under 500 ms and resets the bar to 0.
		select(R.id.rewind);
		assertTrue(episode.audioService.getPosition() < 500);
		assertEquals(0, seekBar().getProgress());
		select(R.id.stop);
		assertEquals(PlaybackState.Stopped, episode.audioService.getState());
		assertEquals(View.VISIBLE, visibility(R.id.play));
		select(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(episode).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoTrackChosenTheMenusOfferNoDownload() {
		// No track chosen, so neither download nor delete applies.
		open(-1);
		MenuBuilder menu = optionsMenu();
		assertFalse(menu.findItem(R.id.download).isVisible() || menu.findItem(R.id.delete).isVisible());
	}

	@Test
	public void cancelDownloadIsOfferedWhileDownloadingAndCancels() {
		open(0);
		// Marking the URL as downloading swaps Download for Cancel download.
		cache.setStatus(URL + "1.mp3", CacheStatus.DOWNLOADING);
		MenuBuilder menu = optionsMenu();
		assertTrue(menu.findItem(R.id.cancel_download).isVisible());
		assertFalse(menu.findItem(R.id.download).isVisible());
		episode.onOptionsItemSelected(menu.findItem(R.id.cancel_download));
		// Cancelling starts the downloader with CANCEL and the track's URL as FROM_URI.
		Intent cancel = shadowOf(app).getNextStartedService();
		assertEquals(PKG + "FileDownloader.action.CANCEL", cancel.getAction());
		assertEquals(URL + "1.mp3", cancel.getStringExtra(PKG + "extra.FROM_URI"));
	}

	@Test
	public void gotoCurrentTrackShowsTheTrackThatPlays() {
		open(1);
		click(R.id.play);
		// Shows track 0 while track 1 keeps playing, so the menu offers a way back to it.
		episode.onNewIntent(new Intent().putExtra("TRACK_INDEX", 0));
		assertEquals("Episode 1", text(R.id.title_text));
		MenuBuilder menu = optionsMenu();
		assertTrue(menu.findItem(R.id.goto_current_track).isVisible());
		episode.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
		assertEquals("Episode 2", text(R.id.title_text));
		assertFalse(optionsMenu().findItem(R.id.goto_current_track).isVisible());
	}

	@Test
	public void longPressMenuOffersAndRunsItsEntries() {
		open(1);
		ContextMenuBuilder menu = contextMenu();
		// A track neither cached nor playing offers only the three ways to start it.
		assertEquals("Download and play, Download, Stream", entries(menu));
		episode.onContextItemSelected(menu.findItem(14));
		run(1000);
		assertTrue(episode.audioService.isStreaming() && episode.audioService.isPlaying());
		// While it plays, pause, stop and rewind are added.
		assertEquals("Download and play, Download, Stream, Pause, Stop, Rewind", entries(contextMenu()));
		episode.onContextItemSelected(contextMenu().findItem(16));
		run(1000);
		assertTrue(episode.audioService.isPaused());

		// Once the file is cached, the download choices give way to Play and Delete download.
		cache.startDownload(URL + "2.mp3", false, false);
		run(100);
		menu = contextMenu();
		assertEquals("Play, Stop, Rewind, Delete download", entries(menu));
		episode.onContextItemSelected(menu.findItem(15));
		run(1000);
		assertTrue(episode.audioService.isPlaying());
	}

	@Test
	public void trackChangedFromTheServiceLoadsThatTrack() {
		open(1);
		click(R.id.play);
		// NEXT sent straight to the service moves it on from Episode 2, and the screen follows to
		// Episode 3, still playing.
		app.startService(new Intent(PKG + "audio.action.NEXT"));
		run(1000);
		assertEquals("Episode 3", text(R.id.title_text));
		assertEquals("3 of 3", text(R.id.track_text));
		assertEquals(View.VISIBLE, visibility(R.id.pause));
	}

	@Test
	public void openingTheTrackThatPlaysJoinsTheServicePlaylist() {
		// Starts track 1 in the service with the original playlist before the screen opens.
		AudioService service = (AudioService) host.service(new Intent(PKG + "audio.action.START"));
		service.setPlaylist(playlist);
		app.startService(new Intent(PKG + "audio.action.PLAY").putExtra(PKG + "extra.TRACK_INDEX", 1));
		run(2000);
		// The list's playlist reaches the screen as a parcelled copy.
		Parcel parcel = Parcel.obtain();
		playlist.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		open(1, (Playlist) Playlist.CREATOR.createFromParcel(parcel));
		// Identity, not equality: the screen adopts the service's playlist object in place of the
		// parcelled copy.
		assertTrue(episode.playlist == playlist);
		assertEquals(View.VISIBLE, visibility(R.id.pause));
		int at = seekBar().getProgress();
		run(2000);
		// The bar starts past 1000 ms, picked up from the running track, and keeps advancing.
		assertTrue(at >= 1000 && seekBar().getProgress() >= at + 1000);
	}

	@Test
	public void downloadErrorsAndMissingStorageAreShown() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("playback_mode", "DOWNLOAD").commit();
		AudioItemBuilder builder = new AudioItemBuilder();
		// A fourth track at URL 9, for which the host answers 404, so the download fails.
		builder.id = "missing";
		builder.url = URL + "9.mp3";
		playlist.tracks.add(builder.build());
		open(3);
		click(R.id.play);
		assertTrue(text(R.id.status_text).startsWith("Error: ") && text(R.id.status_text).contains("404"));
		assertEquals(View.GONE, visibility(R.id.download_progress));
		assertFalse(episode.audioService.isPlaying());

		// With storage removed, a download for track 0 fails at once with a toast and leaves its
		// cache status NONE.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		episode.onNewIntent(new Intent().putExtra("TRACK_INDEX", 0));
		click(R.id.play);
		assertEquals("Error: external storage not available (no SD card).", ShadowToast.getTextOfLatestToast());
		assertEquals(CacheStatus.NONE, cache.getStatus(URL + "1.mp3"));
	}

	@Test
	public void stateOfAnotherTrackLeavesTheShownOneStopped() {
		open(1);
		click(R.id.play);
		// The shown track is not the one playing, so the screen stays stopped and its bar stays
		// still, and a PAUSE of the other track leaves it at 0:00.
		episode.onNewIntent(new Intent().putExtra("TRACK_INDEX", 0));
		assertEquals(View.VISIBLE, visibility(R.id.play));
		int progress = seekBar().getProgress();
		run(2000);
		assertEquals(progress, seekBar().getProgress());
		app.startService(new Intent(PKG + "audio.action.PAUSE"));
		run(100);
		assertEquals(View.VISIBLE, visibility(R.id.play));
		assertEquals("0:00", text(R.id.time_current));
	}

	@Test
	public void stopReleasesTheServicesAndRecreationKeepsTheTrack() {
		open(1);
		click(R.id.play);
		// Stopping the screen drops its audio service and starts the saver with the playlist's
		// cache file name.
		controller.stop();
		assertNull(episode.audioService);
		Intent save = shadowOf(app).getNextStartedService();
		assertEquals(AudioCacheSaver.class.getName(), save.getComponent().getClassName());
		assertEquals("Podcast4511_cache.dat", save.getStringExtra(PKG + "extra.FILENAME"));
		// While stopped, the screen still shows Episode 2 after NEXT; once started again it shows
		// Episode 3.
		app.startService(new Intent(PKG + "audio.action.NEXT"));
		run(100);
		assertEquals("Episode 2", text(R.id.title_text));
		controller.start();
		app.startService(new Intent(PKG + "audio.action.NEXT"));
		run(100);
		assertEquals("Episode 3", text(R.id.title_text));

		// A screen rebuilt from the saved bundle keeps Episode 3, not the intent's index 1.
		Bundle state = new Bundle();
		episode.onSaveInstanceState(state);
		Podcast4511_Episode again = Robolectric.buildActivity(Podcast4511_Episode.class, episode.getIntent()).setup(state).get();
		assertEquals("Episode 3", ((TextView) again.findViewById(R.id.title_text)).getText().toString());
	}
}
