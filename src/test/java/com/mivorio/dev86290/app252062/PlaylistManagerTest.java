/*
 * Drives Podcast4511_PlaylistManager through its action intents and checks the broadcasts it
 * sends, then tests the playlist classes it uses directly. run() starts one service with each
 * intent in turn, runs the service's own looper, and returns the last broadcast the application
 * sent; load() and expand() build the intents with the extras the manager reads. In the expand
 * test, the file the expand step saves is what the later load reads back, while the load test
 * begins with no file at all.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Intent actions, broadcast actions and extras are named by appending a suffix to these
	 * prefixes, for example ACTION + "LOAD" or EXTRA + "STATUS".
	 */
	static final String ACTION = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.";
	static final String BROADCAST = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.";
	static final String EXTRA = "com.mivorio.dev86290.app252062.PlaylistManager.extra.";
	static final String ASSET = "Podcast4511/podcast_playlist_252062_86290_4511";
	/**
	 * The app-private file that expand saves to, load reads from, and the stale-file test writes
	 * by hand.
	 */
	static final String FILE = "Podcast4511_playlist.json";

	final Application app = RuntimeEnvironment.getApplication();

	/** Starts the manager with each intent in turn, then runs its worker; returns its last broadcast. */
	Intent run(Intent... intents) {
		// The service is created once, and every intent is started with ids 1, 2, … before its
		// looper runs at all.
		ServiceController<Podcast4511_PlaylistManager> controller = Robolectric.buildService(Podcast4511_PlaylistManager.class).create();
		int startId = 0;
		for (Intent intent : intents)
			controller.withIntent(intent).startCommand(0, ++startId);
		// mServiceLooper is a private field read by reflection; idling it lets the queued starts
		// finish before the broadcasts are read.
		shadowOf((Looper) ReflectionHelpers.getField(controller.get(), "mServiceLooper")).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The list holds every broadcast sent so far, so the last entry is the outcome of the
		// final intent.
		return sent.get(sent.size() - 1);
	}

	Intent load(long maxAge) {
		return new Intent(ACTION + "LOAD").putExtra(EXTRA + "FILENAME", FILE).putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
	}

	/**
	 * Passes the resource ids of four parallel track arrays (files, titles, descriptions, types)
	 * plus the file to save to, with saving turned on.
	 */
	Intent expand(Playlist playlist) {
		return new Intent(ACTION + "EXPAND").putExtra(EXTRA + "PLAYLIST", playlist)
				.putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast4511_track_files)
				.putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast4511_track_titles)
				.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast4511_track_descriptions)
				.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast4511_track_types)
				.putExtra(EXTRA + "FILENAME", FILE).putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
	}

	/**
	 * Reads the tracks from the bundled asset, so every test that calls it shares the same
	 * episodes, with manual order, sequential play and repeat off.
	 */
	Playlist fromAsset() {
		return new PlaylistBuilder(app).setAssetPath(ASSET).loadTracks(app).setOrder(PlaylistOrder.MANUAL)
				.setShuffleMode(ShuffleMode.SEQUENTIAL).setRepeatMode(RepeatMode.OFF)
				.setDetailActivityClass("com.mivorio.dev86290.app252062.Podcast4511_Episode").build();
	}

	@Test
	public void expandSavesAndLoadsThePlaylistOfTheTrackArrays() {
		assertTrue(Playlist.isExpandable(app));
		// Built with no tracks, so it has size 0 until the manager expands it.
		Playlist skeleton = new PlaylistBuilder(app).setAssetPath(ASSET).setShuffleMode(ShuffleMode.SHUFFLE).build();
		assertEquals(0, skeleton.size());

		assertEquals(BROADCAST + "PLAYLIST_SAVED", run(expand(skeleton)).getAction());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Saving comes after expanding, so the expanded broadcast is the one just before
		// PLAYLIST_SAVED.
		Intent expanded = sent.get(sent.size() - 2);
		assertEquals(BROADCAST + "PLAYLIST_EXPANDED", expanded.getAction());
		Playlist playlist = expanded.getParcelableExtra(EXTRA + "PLAYLIST");
		String[] titles = app.getResources().getStringArray(R.array.Podcast4511_track_titles);
		assertEquals(titles.length, playlist.size());
		assertEquals(titles[1], playlist.getItem(1).getTitle());
		// The expanded playlist keeps the skeleton's identity and its shuffle mode.
		assertTrue(playlist.isSame(skeleton) && playlist.isShuffle());
		// The folder matches the directory part of ASSET.
		assertEquals("Podcast4511", playlist.getFolder());

		// 86400000 ms is one day, so the file just saved counts as fresh.
		Intent loaded = run(load(86400000L));
		assertEquals(BROADCAST + "PLAYLIST_LOADED", loaded.getAction());
		Playlist back = loaded.getParcelableExtra(EXTRA + "PLAYLIST");
		assertTrue(back.contentEquals(playlist) && back.isShuffle());
		assertEquals(playlist.getItem(2).getDescription(), back.getItem(2).getDescription());
		// The bundled asset playlist holds the same episodes as the track arrays.
		assertTrue(fromAsset().contentEquals(back));
		assertFalse(Podcast4511_PlaylistManager.isRunning(app));
	}

	@Test
	public void loadRefusesAStaleOrMissingFileUnlessAgeIsIgnored() throws Exception {
		// No file has been written yet, so the status is NOT_FOUND.
		Intent missing = run(load(86400000L));
		assertEquals(BROADCAST + "PLAYLIST_NOT_LOADED", missing.getAction());
		assertEquals("NOT_FOUND", missing.getStringExtra(EXTRA + "STATUS"));

		PlaylistData data = new PlaylistData(fromAsset());
		// Two days old against a one-day maximum, so the load reports STALE.
		data.timestamp = System.currentTimeMillis() - 2 * 86400000L;
		DataOutputStream out = new DataOutputStream(app.openFileOutput(FILE, 0));
		data.write(out);
		out.close();
		Intent stale = run(load(86400000L));
		assertEquals(BROADCAST + "PLAYLIST_NOT_LOADED", stale.getAction());
		assertEquals("STALE", stale.getStringExtra(EXTRA + "STATUS"));
		// A max age of 0 takes the playlist however old it is.
		assertEquals(BROADCAST + "PLAYLIST_LOADED", run(load(0L)).getAction());
	}

	@Test
	public void cancelAndMissingPlaylistEndInErrors() {
		// CANCEL is started right after LOAD, before the worker runs, and the load ends as a
		// CANCELLED_LOADING error.
		Intent cancelled = run(load(0L), new Intent(ACTION + "CANCEL"));
		assertEquals(BROADCAST + "ERROR", cancelled.getAction());
		assertEquals("CANCELLED_LOADING", cancelled.getStringExtra(EXTRA + "STATUS"));

		// An EXPAND carrying no playlist extra ends as ERROR_EXPANDING.
		Intent error = run(new Intent(ACTION + "EXPAND"));
		assertEquals(BROADCAST + "ERROR", error.getAction());
		assertEquals("ERROR_EXPANDING", error.getStringExtra(EXTRA + "STATUS"));

		PlaylistExpander expander = new PlaylistExpander("id", "title").tracks(new String[] {"a.mp3"},
				new String[] {"A"}, new String[] {""}, new String[] {"audio/mpeg"});
		expander.cancel();
		// Cancelled before build(), the one-track expander gives an empty playlist and reports it
		// is no longer running.
		assertEquals(0, expander.build().size());
		assertTrue(expander.isCancelled() && !expander.isRunning());
	}

	@Test
	public void assetParseKeepsFieldsAndKinds() {
		ItemParser parser = new ItemParser();
		// Six lines, one of them blank, with tab-separated path, title, type and an optional
		// description; the blank line yields no item, hence 5.
		PlaylistData data = parser.load(new java.io.ByteArrayInputStream(
				("ep1.mp3\tOne\taudio/mpeg\tFirst\n\nhttp://h/live\tLive\taudio/stream\n"
						+ "/sdcard/v.mp4\tClip\tvideo/mp4\t\nhttp://h/page\tPage\ttext/html\nhttp://h/list.m3u\tList\taudio/x-mpegurl\n")
						.getBytes()), "id", "title", "Podcast4511", MediaFormat.TEXT, "");
		assertEquals(5, parser.getItems().size());
		AudioItem asset = (AudioItem) data.tracks.get(0);
		assertEquals("First", asset.getDescription());
		// A bare file name is read as an asset audio file and is not downloadable, whereas
		// fromAsset's first track below is.
		assertTrue(asset.isAsset() && asset.isAudioFile() && !asset.isDownloadable());
		AudioItem live = (AudioItem) data.tracks.get(1);
		// An http URL of type audio/stream is remote, a live stream, and not downloadable.
		assertTrue(live.isRemote() && live.getTrackType().isLiveStream() && !live.isDownloadable());
		assertTrue(((AudioItem) data.tracks.get(2)).isLocalFile() && ((AudioItem) data.tracks.get(2)).isVideo());
		assertTrue(((AudioItem) data.tracks.get(3)).isExternalLink());
		assertTrue(((AudioItem) data.tracks.get(4)).isM3uPlaylist() && !((AudioItem) data.tracks.get(4)).isAudioFile());
		assertTrue(fromAsset().getItem(0).isDownloadable());
		// refresh() leaves the parser with no items.
		parser.refresh();
		assertTrue(parser.isEmpty());
	}

	@Test
	public void playlistKeepsTracksAndStateAcrossAParcel() {
		Playlist playlist = fromAsset();
		playlist.setCurrentTrack(1);
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		playlist.setPlaybackState(PlaybackState.Paused);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(playlist, 0);
		// Rewinding to position 0 is needed before reading back what was just written.
		parcel.setDataPosition(0);
		Playlist copy = parcel.readParcelable(Playlist.class.getClassLoader());
		assertTrue(copy.contentEquals(playlist));
		assertEquals(1, copy.getCurrentIndex());
		assertEquals(RepeatMode.ALL_TRACKS, copy.getRepeatMode());
		assertEquals(PlaybackState.Paused, copy.getPlaybackState());
		// The class name is the one given to setDetailActivityClass in fromAsset.
		assertEquals("com.mivorio.dev86290.app252062.Podcast4511_Episode", copy.getClassName());
		assertEquals(playlist.getItem(1).getTrackType(), copy.getItem(1).getTrackType());
	}

	@Test
	public void advanceFollowsRepeatMode() {
		Playlist playlist = fromAsset();
		int last = playlist.size() - 1;
		playlist.setCurrentTrack(last);
		// With ONE_TRACK, finishing the last track stays on it.
		playlist.setRepeatMode(RepeatMode.ONE_TRACK);
		playlist.next(AdvanceSource.COMPLETION);
		assertEquals(last, playlist.getCurrentIndex());
		playlist.setRepeatMode(RepeatMode.OFF);
		// With repeat OFF, a manual next at the last track stays put, but a completion there
		// leaves no current item.
		playlist.next(AdvanceSource.MANUAL);
		assertEquals(last, playlist.getCurrentIndex());
		playlist.next(AdvanceSource.COMPLETION);
		assertNull(playlist.getCurrentItem());
		playlist.setCurrentTrack(0);
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		// With ALL_TRACKS, previous from 0 wraps to the last track and next from the last wraps
		// back to 0.
		playlist.previous();
		assertEquals(last, playlist.getCurrentIndex());
		playlist.next(AdvanceSource.MANUAL);
		assertEquals(0, playlist.getCurrentIndex());
	}
}
