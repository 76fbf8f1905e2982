/*
 * Drives the audio and soundboard services under Robolectric through the same intents and binder a
 * screen uses, then checks their player, state and the broadcasts they send. setUp registers four
 * fake media sources of 5000 ms each and makes the fourth fail to open. It builds a four-track
 * playlist over them, wires the cache service's binder, records every broadcast of four actions
 * and gives the host the two service actions. Each test binds a service with bound(), hands it the
 * playlist, sends commands with send(), and advances the main looper with idle() before reading
 * the shadow player and received().
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	/**
	 * Prefix shared by every action, extra and broadcast name the tests build.
	 */
	static final String PKG = "com.mivorio.dev86290.app252062.";
	/**
	 * Tracks are URL + index + ".mp3", and the shadow media player answers them from the info
	 * registered in setUp.
	 */
	static final String URL = "http://127.0.0.1:1/episode";

	/**
	 * Broadcasts in arrival order; tests clear it between phases so received() sees only the
	 * latest phase.
	 */
	final List<Intent> broadcasts = new ArrayList<Intent>();
	Application app;
	AppHost host;
	AudioCacheService cache;
	Playlist playlist;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Each track lasts 5000 ms and takes 100 ms to prepare.
		for (int i = 0; i < 4; i++)
			ShadowMediaPlayer.addMediaInfo(toDataSource(URL + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(5000, 100));
		// Setting track 3 as the data source throws, which drives the error path at the end of the
		// first test.
		ShadowMediaPlayer.addException(toDataSource(URL + "3.mp3"), new IOException("unreachable"));
		List tracks = new ArrayList();
		for (int i = 0; i < 4; i++) {
			AudioItemBuilder builder = new AudioItemBuilder();
			builder.id = "e" + i;
			builder.url = URL + i + ".mp3";
			builder.title = "Episode " + i;
			tracks.add(builder.build());
		}
		PlaylistInfo info = new PlaylistInfo();
		info.id = "Podcast4511";
		playlist = new Playlist(info, tracks);
		// The service reaches the cache through its binder, as on the device.
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Binding an intent with the cache's START action and class yields a ServiceBinder over
		// the cache created above, so the test and the services share that one instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(PKG + "AudioCache.action.START").setClass(app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "STATE_CHANGED", "TRACK_CHANGED", "POSITION_CHANGED", "ERROR" })
			filter.addAction(PKG + "broadcast." + action);
		// A receiver's filter must hold every category an intent carries, so this lets broadcasts
		// sent with the default category match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
		host = new AppHost(app).bind(PKG + "audio.action.START", PKG + "soundboard.action.PLAY");
	}

	/** The service a screen gets through its binder. */
	AudioService bound(String action) {
		// The one-element array lets the anonymous connection hand the service back; it holds null
		// if no connection arrives before settle() returns.
		final AudioService[] service = new AudioService[1];
		app.bindService(new Intent(action), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// SoundboardService is reached through the same cast, and its caller narrows the
				// result further.
				service[0] = (AudioService) ((ServiceBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Runs the pending bind so onServiceConnected has fired before the result is read.
		host.settle();
		return service[0];
	}

	/**
	 * A track of zero or more adds TRACK_INDEX and PLAYER_TYPE 2, while a negative one sends the
	 * bare action. The trailing 100 ms idle covers the 100 ms preparation set in setUp.
	 */
	void send(String action, int track) {
		Intent intent = new Intent(PKG + "audio.action." + action);
		if (track >= 0) {
			intent.putExtra(PKG + "extra.TRACK_INDEX", track);
			intent.putExtra(PKG + "extra.PLAYER_TYPE", 2);
		}
		app.startService(intent);
		host.settle();
		idle(100);
	}

	/**
	 * Gathers, in arrival order, the named extra of each recorded broadcast with that action, as
	 * strings; String.valueOf turns an absent extra into "null".
	 */
	List<String> received(String action, String extra) {
		List<String> values = new ArrayList<String>();
		for (Intent intent : broadcasts)
			if (intent.getAction().equals(PKG + "broadcast." + action))
				values.add(String.valueOf(intent.getExtras().get(PKG + "extra." + extra)));
		return values;
	}

	/**
	 * Moves the main looper's clock forward, running posted and delayed work due within that span,
	 * such as preparation and completion.
	 */
	void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void playsPausesSkipsAndStopsThePlaylistItIsGiven() {
		AudioService service = bound(PKG + "audio.action.START");
		service.setPlaylist(playlist);
		send("PLAY", 1);
		idle(1000);
		assertTrue(shadowOf(service.player).isReallyPlaying());
		assertEquals(Arrays.asList("Preparing", "Playing"), received("STATE_CHANGED", "STATE"));
		assertEquals(Arrays.asList("1"), received("TRACK_CHANGED", "TRACK_INDEX"));
		assertTrue(received("POSITION_CHANGED", "FILE").contains(URL + "1.mp3"));
		broadcasts.clear();

		send("PAUSE", -1);
		assertFalse(shadowOf(service.player).isReallyPlaying());
		send("PLAY", 1);
		assertTrue(shadowOf(service.player).isReallyPlaying());
		assertEquals(Arrays.asList("Paused", "Playing"), received("STATE_CHANGED", "STATE"));
		broadcasts.clear();

		// NEXT from track 1 loads track 2 afresh, hence Preparing again.
		send("NEXT", -1);
		assertEquals(2, service.getCurrentIndex());
		assertEquals(toDataSource(URL + "2.mp3"), shadowOf(service.player).getDataSource());
		assertEquals(Arrays.asList("Preparing", "Playing"), received("STATE_CHANGED", "STATE"));

		send("STOP", -1);
		assertEquals(PlaybackState.Stopped, playlist.getPlaybackState());
		// Track 3 was set to throw on open, so PLAY reports one error naming its title and the
		// state stays Stopped.
		send("PLAY", 3);
		assertEquals(Arrays.asList("Unable to play Episode 3"), received("ERROR", "ERROR_MESSAGE"));
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	@Test
	public void soundboardRestartsWhatPlaysAndPlaysAGivenUrl() {
		SoundboardService service = (SoundboardService) bound(PKG + "soundboard.action.PLAY");
		// 1500 ms of idle covers the 100 ms preparation and leaves the position past 1000 ms.
		app.startService(new Intent(PKG + "soundboard.action.URL").putExtra(PKG + "extra.URL", URL + "0.mp3"));
		host.settle();
		idle(1500);
		assertTrue(shadowOf(service.player).isReallyPlaying());
		assertEquals(toDataSource(URL + "0.mp3"), shadowOf(service.player).getDataSource());
		assertTrue(service.getPosition() >= 1000);
		// PLAY while the URL plays restarts it, so the position drops under 100 ms.
		app.startService(new Intent(PKG + "soundboard.action.PLAY"));
		host.settle();
		assertTrue(service.getPosition() < 100);
		assertTrue(shadowOf(service.player).isReallyPlaying());

		// PLAY after PAUSE resumes the URL from where it paused.
		idle(1000);
		app.startService(new Intent(PKG + "soundboard.action.PAUSE"));
		host.settle();
		int paused = service.getPosition();
		assertEquals(PlaybackState.Paused, service.getState());
		app.startService(new Intent(PKG + "soundboard.action.PLAY"));
		host.settle();
		assertEquals(PlaybackState.Playing, service.getState());
		assertTrue(shadowOf(service.player).isReallyPlaying());
		// The unchanged position shows the player resumed where it paused, at least 1000 ms in
		// after the idle above.
		assertEquals(paused, service.getPosition());
		assertTrue(paused >= 1000);
	}

	@Test
	public void completionMovesOnOnlyWithAutoPlayAndAsRepeatSays() {
		// Dropping the failing track leaves tracks 0 to 2. Each idle(5200) outlasts a 5000 ms
		// track plus its 100 ms preparation, so one track completes within it.
		playlist.tracks.remove(3);
		AudioService service = bound(PKG + "audio.action.START");
		service.setPlaylist(playlist);
		send("PLAY", 1);
		// Without auto-play, completion of track 1 stops playback.
		idle(5200);
		assertEquals(PlaybackState.Stopped, service.getState());

		service.setAutoPlay(true);
		send("PLAY", 1);
		idle(5200);
		assertEquals(2, service.getCurrentIndex());
		assertTrue(service.isPlaying());
		// With auto-play but no repeat, track 2 is the last one, so its completion stops.
		idle(5200);
		assertEquals(PlaybackState.Stopped, service.getState());

		// ONE_TRACK replays track 1 instead of moving on.
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		send("PLAY", 1);
		idle(5200);
		assertEquals(1, service.getCurrentIndex());
		assertTrue(service.isPlaying());

		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		// ALL_TRACKS wraps from the last track, 2, back to 0.
		send("PLAY", 2);
		idle(5200);
		assertEquals(0, service.getCurrentIndex());
		assertTrue(service.isPlaying());
	}

	@Test
	public void aDownloadedEpisodePlaysFromItsFile() throws IOException {
		File file = File.createTempFile("episode", ".mp3");
		// The temp file needs its own media info because the shadow player only knows registered
		// sources.
		ShadowMediaPlayer.addMediaInfo(toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 100));
		// Marks track 0's URL as cached at the temp file, so the service opens the file rather
		// than the URL.
		cache.setPath(URL + "0.mp3", file.getPath());
		AudioService service = bound(PKG + "audio.action.START");
		service.setPlaylist(playlist);
		send("PLAY", 0);
		assertTrue(service.isPlayingLocalFile());
		assertFalse(service.isStreaming());
		assertEquals(toDataSource(file.getPath()), shadowOf(service.player).getDataSource());
		send("STOP", -1);
		// With the file gone, the same track falls back to streaming its URL.
		file.delete();
		send("PLAY", 0);
		assertTrue(service.isStreaming());
		assertEquals(toDataSource(URL + "0.mp3"), shadowOf(service.player).getDataSource());
	}

	@Test
	public void focusLossPausesDuckingLowersAndGainResumes() {
		AudioService service = bound(PKG + "audio.action.START");
		service.setPlaylist(playlist);
		send("PLAY", 0);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Takes the listener from the service's last focus request, so the test can deliver focus
		// changes directly.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		// A duckable transient loss lowers the volume and keeps playing.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertTrue(shadowOf(service.player).getLeftVolume() < 1.0f);
		assertTrue(service.isPlaying());
		// A plain transient loss pauses, and the gain after it resumes at full volume 1.0.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(service.isPaused());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(shadowOf(service.player).isReallyPlaying());
		assertEquals(1.0f, shadowOf(service.player).getLeftVolume(), 0.0f);
		// A pause the user asked for stays.
		send("PAUSE", -1);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.isPaused());
	}
}
