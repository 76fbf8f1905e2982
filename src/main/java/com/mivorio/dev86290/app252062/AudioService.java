/*
 * Keeps one AudioPlayer at a time. Each new track releases the old player, builds a fresh one and
 * prepares it asynchronously, and onPrepared then starts it through notifyPlaybackStarted.
 * Playback state, track index and the pending seek are fields shared by the intent handlers, the
 * player callbacks and the focus callbacks. Every state change goes through setPlaybackState,
 * which copies it into the playlist and broadcasts it. A Handler runs the once-a-second position
 * updates and the delayed live-stream polls, and releasePlayer cancels all of them.
 */
package com.mivorio.dev86290.app252062;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the tracks of the playlist the screens hand it. Screens send it the audio actions and
 * follow it through the STATE_CHANGED, TRACK_CHANGED, POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED
 * and ERROR broadcasts. A track already downloaded by the AudioCacheService plays from its file;
 * other URLs are streamed.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, FocusListener, ServiceConnection {
	/**
	 * Live-stream polling timings in milliseconds, each with a connected and a disconnected value,
	 * plus the metadata retry limits for both cases.
	 */
	static final long STATUS_INTERVAL_CONNECTED = 30000;
	static final long STATUS_INTERVAL_DISCONNECTED = 120000;
	static final long METADATA_INTERVAL_CONNECTED = 15000;
	static final long METADATA_INTERVAL_DISCONNECTED = 60000;
	static final long METADATA_RETRY_DELAY_CONNECTED = 30000;
	static final long METADATA_RETRY_DELAY_DISCONNECTED = 90000;
	static final int METADATA_RETRIES_CONNECTED = 5;
	static final int METADATA_RETRIES_DISCONNECTED = 2;

	AudioPlayer player;
	/**
	 * Changed through setPlaybackState, so the playlist and the screens see every change.
	 */
	PlaybackState playbackState = PlaybackState.Stopped;
	AudioFocusHelper audioFocusHelper;
	AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
	/**
	 * Null until the first track or URL loads; getCurrentItem returns AudioItem.empty() in that
	 * case.
	 */
	AudioItem currentItem;
	/** The live stream being polled for its titles; null when none plays. */
	AudioItem streamSource;
	/**
	 * Reset to 0 when a live stream starts and again by onMetadataFound.
	 */
	int metadataRetryCount;

	Playlist playlist;
	/**
	 * -1 means the loaded item is not a playlist track, as after playUrl; onPlaybackComplete then
	 * stops instead of advancing.
	 */
	int currentIndex = -1;
	boolean autoPlay;
	RepeatMode repeatMode = RepeatMode.OFF;
	/**
	 * Set by every intent action. onFocusLost clears it only after it has paused playback itself,
	 * which is the one case onFocusGained resumes.
	 */
	boolean userAction;
	boolean active;
	/**
	 * The PLAYER_TYPE of the last PLAY intent; it is kept when the extra is missing and echoed in
	 * each STATE_CHANGED broadcast.
	 */
	int mode;
	/**
	 * startPlayer sets one of these two flags to match the data source, and releasePlayer clears
	 * both.
	 */
	boolean playingLocalFile;
	boolean streaming;
	String nowPlayingText = "";
	/** Where to start once the player is prepared, in milliseconds. */
	int seekTo;

	AudioCacheService audioCacheService;
	final Handler handler = new Handler();
	/**
	 * update() reposts this same runnable every second; pause, completion and release remove it.
	 */
	private final UpdateTask updateTask = new UpdateTask(this);
	/**
	 * The pending delayed polls are kept so that the next schedule or a cancel can remove them
	 * from the handler.
	 */
	private Runnable statusRequest;
	private Runnable metadataRequest;
	/**
	 * Each of these is non-null while its task runs, which blocks a second request of the same
	 * kind.
	 */
	private CancelableTask statusTask;
	private CancelableTask metadataTask;
	private CancelableTask assetInfoTask;

	@Override
	public void onCreate() {
		audioFocusHelper = new AudioFocusHelper(this, this);
		// The cache service lets startPlayer find downloaded files. Until it connects,
		// audioCacheService is null and every remote url is streamed.
		bindService(new Intent("com.mivorio.dev86290.app252062.AudioCache.action.START").setClass(this,
				AudioCacheService.class), this, BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		// The player and the polls are stopped before the cache service is unbound.
		releasePlayer();
		unbindService(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Any other binder is ignored. The cast relies on the ServiceBinder wrapping an
		// AudioCacheService.
		if (binder instanceof ServiceBinder) {
			audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		audioCacheService = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, which runs no action and only returns the start
		// type.
		String action = intent != null ? intent.getAction() : null;
		if (action != null) {
			// Every action comes from the user, so focus changes leave what it asks for alone.
			userAction = true;
			if (action.equals(getPlayAction())) {
				play(intent);
			} else if (action.equals(getPauseAction())) {
				pause();
			} else if (action.equals(getStopAction())) {
				stop();
			} else if (action.equals(getNextAction()) || action.equals(getSkipAction())) {
				skip();
			} else if (action.equals(getPreviousAction())) {
				previous();
			} else if (action.equals(getRewindAction())) {
				rewind();
			}
		}
		// The service is sticky only while playing, so the system recreates a killed service only
		// mid-playback.
		return isPlaying() ? getStartType() : getStopType();
	}

	int getStartType() {
		return START_STICKY;
	}

	int getStopType() {
		return START_NOT_STICKY;
	}

	public String getPlayAction() {
		return "com.mivorio.dev86290.app252062.audio.action.PLAY";
	}

	public String getPauseAction() {
		return "com.mivorio.dev86290.app252062.audio.action.PAUSE";
	}

	public String getStopAction() {
		return "com.mivorio.dev86290.app252062.audio.action.STOP";
	}

	public String getNextAction() {
		return "com.mivorio.dev86290.app252062.audio.action.NEXT";
	}

	public String getPreviousAction() {
		return "com.mivorio.dev86290.app252062.audio.action.PREVIOUS";
	}

	public String getSkipAction() {
		return getNextAction();
	}

	public String getRewindAction() {
		return "com.mivorio.dev86290.app252062.audio.action.REWIND";
	}

	/**
	 * Resumes a paused track; a PLAY intent starts one.
	 */
	void play() {
		// Resuming works only from Paused with a prepared player; in every other state the call
		// does nothing.
		if (playbackState == PlaybackState.Paused && isPrepared()) {
			setPlaybackState(PlaybackState.Playing);
			notifyPlaybackStarted();
		}
	}

	/**
	 * The TRACK_INDEX track of the playlist, from SEEK_TO. The track already loaded only resumes
	 * (or goes on playing).
	 */
	void play(Intent intent) {
		mode = intent.getIntExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", mode);
		// Without the extra, the index is the playlist's current track, or -1 when no playlist is
		// set.
		int index = intent.getIntExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX",
				playlist != null ? playlist.getCurrentIndex() : -1);
		if (index == -1 && currentItem == null) {
			// Nothing loaded yet: play starts the first track.
			index = 0;
		}
		int position = intent.getIntExtra("com.mivorio.dev86290.app252062.extra.SEEK_TO", 0);
		// Same index while still preparing: only the pending seek changes, and
		// notifyPlaybackStarted applies it. For example, with index 2 preparing and SEEK_TO 5000,
		// seekTo becomes 5000. Same index already prepared: it seeks only if SEEK_TO was sent, and
		// it restarts if paused. Any other case loads the track.
		if (index == currentIndex && playbackState == PlaybackState.Preparing) {
			seekTo = position;
		} else if (index == currentIndex && isPrepared()
				&& (playlist == null || AudioItem.isSame(playlist.getItem(index), currentItem))) {
			if (intent.hasExtra("com.mivorio.dev86290.app252062.extra.SEEK_TO")) {
				player.seekTo(position);
			}
			if (!player.isPlaying()) {
				setPlaybackState(PlaybackState.Playing);
				notifyPlaybackStarted();
			}
		} else {
			playTrack(index, position);
		}
	}

	/**
	 * Plays the URL extra, outside the playlist.
	 */
	void playUrl(Intent intent) {
		String url = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.URL");
		if (url != null) {
			// currentIndex -1 keeps onPlaybackComplete from advancing into the playlist after this
			// url.
			releasePlayer();
			AudioItemBuilder builder = new AudioItemBuilder();
			builder.url = url;
			builder.title = url;
			currentItem = builder.build();
			currentIndex = -1;
			seekTo = 0;
			startPlayer();
		}
	}

	private void playTrack(int index, int position) {
		// With no playlist or a bad index, nothing is released, and any current track goes on
		// playing.
		if (playlist == null || !playlist.isValidIndex(index)) {
			return;
		}
		// Releasing first also cancels the old item's stream polling and abandons focus before the
		// new player exists.
		releasePlayer();
		currentIndex = index;
		playlist.setCurrentTrack(index);
		currentItem = playlist.getItem(index);
		seekTo = position;
		startPlayer();
		// TRACK_CHANGED goes out once preparation has started, not after it finishes.
		Intent intent = new Intent("com.mivorio.dev86290.app252062.broadcast.TRACK_CHANGED");
		intent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX", index);
		broadcast(intent);
	}

	/**
	 * An asset plays from the playlist's asset folder, a downloaded URL from its cached file, any
	 * other URL is streamed.
	 */
	private void startPlayer() {
		active = true;
		// AudioPlayer sets its prepared flag and then calls this service's onPrepared.
		player = new AudioPlayer(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			String url = currentItem.getUrl();
			// This is empty when the cache service is not bound yet, which sends remote urls down
			// the streaming branch.
			String path = audioCacheService != null ? audioCacheService.getPath(url) : "";
			if (currentItem.isAsset()) {
				AssetFileDescriptor descriptor = openAsset();
				player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
						descriptor.getLength());
				descriptor.close();
				AssetInfoLoader loader = new AssetInfoLoader(new InfoListener(this));
				assetInfoTask = loader;
				// The asset is opened again because the descriptor given to the player was closed
				// above.
				loader.execute(new AssetFileDescriptor[] { openAsset() });
			} else if (currentItem.isLocalFile()) {
				player.setDataSource(url);
				playingLocalFile = true;
			} else if (path != null && path.length() > 0 && new File(path).exists()) {
				player.setDataSource(path);
				playingLocalFile = true;
			} else {
				player.setDataSource(url);
				streaming = true;
			}
			// Preparing is broadcast before prepareAsync, so a PLAY for the same index in this
			// window only records its seek.
			setPlaybackState(PlaybackState.Preparing);
			updateNowPlaying(getNowPlayingInfo());
			player.prepareAsync();
		} catch (IOException e) {
			// Data-source failures take the same path as player errors: release, Stopped and an
			// ERROR broadcast. The extra is MEDIA_ERROR_IO for I/O failures and 0 for runtime
			// failures.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		} catch (RuntimeException e) {
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private AssetFileDescriptor openAsset() throws IOException {
		return getAssets().openFd(playlist.getFolder() + "/" + currentItem.getUrl());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setPlaybackState(PlaybackState.Playing);
		notifyPlaybackStarted();
	}

	/**
	 * Starts the prepared player where it is to start, and what runs while it plays: the position
	 * updates and, for a live stream, the polling of its titles.
	 */
	void notifyPlaybackStarted() {
		if (player == null) {
			return;
		}
		// A seek of 0 is not sent. The field is cleared so that a later resume does not seek
		// again.
		if (seekTo > 0) {
			player.seekTo(seekTo);
		}
		seekTo = 0;
		// Focus is asked for on each start, but start does not wait for it to be granted.
		requestAudioFocus();
		player.start();
		// Removing the task before posting keeps a single update chain running.
		handler.removeCallbacks(updateTask);
		handler.post(updateTask);
		// The streamSource check keeps a resume of the same stream from restarting its polling.
		if (streamSource == null && currentItem.getTrackType().isLiveStream()) {
			streamSource = currentItem;
			metadataRetryCount = 0;
			requestStreamStatus(streamSource.getId());
		}
	}

	/**
	 * Reports the position every second while playing.
	 */
	void update() {
		// The chain ends by itself once the state leaves Playing or the player is released.
		if (playbackState == PlaybackState.Playing && player != null) {
			onProgressChanged(currentItem.getUrl(), player.getCurrentPosition());
			handler.postDelayed(updateTask, 1000);
		}
	}

	void pause() {
		// PAUSE is supported only while prepared and playing, so a pause during Preparing is
		// ignored.
		if (player != null && player.supportsCommand(PlayerCommand.PAUSE)) {
			player.pause();
			handler.removeCallbacks(updateTask);
			setPlaybackState(PlaybackState.Paused);
			onPlaybackPaused();
		}
	}

	void stop() {
		releasePlayer();
		active = false;
		setPlaybackState(PlaybackState.Stopped);
	}

	/**
	 * Drops the loaded track, as a screen does before it asks for another.
	 */
	void reset() {
		stop();
		// stop alone keeps a pending seek; reset also clears it.
		seekTo = 0;
	}

	void skip() {
		if (playlist != null) {
			// next moves the playlist's current index; playTrack ignores the result if that index
			// is invalid.
			playlist.next(AdvanceSource.MANUAL);
			playTrack(playlist.getCurrentIndex(), 0);
		}
	}

	void previous() {
		if (playlist != null) {
			playlist.previous();
			playTrack(playlist.getCurrentIndex(), 0);
		}
	}

	void rewind() {
		seekTo(0);
	}

	void seekTo(int position) {
		// Before the player is prepared, the position is stored and applied when playback starts.
		if (player != null && player.supportsCommand(PlayerCommand.SEEK_TO)) {
			player.seekTo(position);
		} else {
			seekTo = position;
		}
	}

	private void releasePlayer() {
		handler.removeCallbacks(updateTask);
		cancelStreamRequests();
		if (assetInfoTask != null) {
			assetInfoTask.cancel(true);
			assetInfoTask = null;
		}
		if (player != null) {
			player.release();
			player = null;
			// This runs only when a player existed, and it gives up focus.
			onPlaybackReleased();
		}
		playingLocalFile = false;
		streaming = false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// No final position is broadcast when a track completes.
		handler.removeCallbacks(updateTask);
		onPlaybackComplete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		releasePlayer();
		setPlaybackState(PlaybackState.Stopped);
		onPlaybackError();
		// Returning true tells MediaPlayer the error is handled, so it does not also call
		// onCompletion.
		return true;
	}

	/**
	 * With auto-play the playlist moves on as the repeat mode says; otherwise, or past the last
	 * track, playback stops.
	 */
	protected void onPlaybackComplete() {
		if (autoPlay && playlist != null && currentIndex != -1) {
			// Moving the playlist back to the finished track makes next advance from it, even if a
			// screen moved the playlist meanwhile.
			playlist.setCurrentTrack(currentIndex);
			playlist.setRepeatMode(repeatMode);
			playlist.next(AdvanceSource.COMPLETION);
			if (playlist.isValidIndex(playlist.getCurrentIndex())) {
				playTrack(playlist.getCurrentIndex(), 0);
				return;
			}
		}
		stop();
	}

	protected void onPlaybackError() {
		Intent intent = new Intent("com.mivorio.dev86290.app252062.broadcast.ERROR");
		intent.putExtra("com.mivorio.dev86290.app252062.extra.ERROR_MESSAGE", "Unable to play "
				+ getCurrentTitle());
		broadcast(intent);
	}

	/**
	 * The position where playback paused, so the screens show it.
	 */
	protected void onPlaybackPaused() {
		// getPosition is 0 when no prepared player exists.
		onProgressChanged(currentItem.getUrl(), getPosition());
	}

	protected void onPlaybackReleased() {
		// The focus state drops only if abandoning succeeds.
		if (audioFocusState == AudioFocusState.Focused && audioFocusHelper.abandonFocus()) {
			audioFocusState = AudioFocusState.NoFocusNoDuck;
		}
	}

	protected void onProgressChanged(String file, long position) {
		Intent intent = new Intent("com.mivorio.dev86290.app252062.broadcast.POSITION_CHANGED");
		intent.putExtra("com.mivorio.dev86290.app252062.extra.FILE", file);
		intent.putExtra("com.mivorio.dev86290.app252062.extra.SEEK_POSITION", (int) position);
		broadcast(intent);
	}

	protected void onStatusChanged(String text) {
		// The text is not attached to the broadcast; getNowPlayingText returns it.
		broadcast(new Intent("com.mivorio.dev86290.app252062.broadcast.NOW_PLAYING_TEXT_CHANGED"));
	}

	void requestAudioFocus() {
		if (audioFocusState != AudioFocusState.Focused
				&& audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
			audioFocusState = AudioFocusState.Focused;
		}
	}

	@Override
	public void onFocusGained() {
		audioFocusState = AudioFocusState.Focused;
		if (player != null) {
			// Volume returns to full after ducking to 0.1.
			player.setVolume(1.0f, 1.0f);
		}
		// Only a pause that the focus loss made is undone.
		if (playbackState == PlaybackState.Paused && !userAction) {
			play();
		}
	}

	@Override
	public void onFocusLost(boolean canDuck) {
		if (canDuck) {
			audioFocusState = AudioFocusState.NoFocusCanDuck;
			if (player != null) {
				player.setVolume(0.1f, 0.1f);
			}
		} else {
			audioFocusState = AudioFocusState.NoFocusNoDuck;
			if (playbackState == PlaybackState.Playing) {
				pause();
				userAction = false;
			}
		}
	}

	void setPlaybackState(PlaybackState state) {
		playbackState = state;
		if (playlist != null) {
			playlist.setPlaybackState(state);
		}
		notifyItemChanged();
	}

	/**
	 * Tells the screens the state together with the current item, as after a change of its titles.
	 */
	void notifyItemChanged() {
		Intent intent = new Intent("com.mivorio.dev86290.app252062.broadcast.STATE_CHANGED");
		intent.putExtra("com.mivorio.dev86290.app252062.extra.STATE", playbackState.name());
		intent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", mode);
		intent.putExtra("com.mivorio.dev86290.app252062.extra.CURRENT_ITEM", currentItem);
		broadcast(intent);
	}

	private void broadcast(Intent intent) {
		// The broadcast is limited to this package, and the default category is added, which
		// receivers filtering on that category need.
		intent.setPackage(getPackageName());
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	String getNowPlayingInfo() {
		if (currentItem == null) {
			return "";
		}
		String artist = currentItem.getArtist();
		// For example, title "Intro" and artist "Band" give "Intro - Band"; a null or empty artist
		// gives only the title.
		return artist != null && artist.length() > 0 ? currentItem.getTitle() + " - " + artist
				: currentItem.getTitle();
	}

	void updateNowPlaying(String text) {
		// The same text again sends no broadcast.
		if (!text.equals(nowPlayingText)) {
			nowPlayingText = text;
			onStatusChanged(text);
		}
	}

	void setStatusMessage(String message) {
		updateNowPlaying(message);
	}

	/**
	 * A stream reply for a stream that no longer plays is dropped.
	 */
	private String streamUrl(String key) {
		return streamSource != null && streamSource.getId().equals(key) ? streamSource.getUrl() : null;
	}

	void requestStreamStatus(String key) {
		// The runnable that called this has now fired, so nothing is left to remove.
		statusRequest = null;
		String url = streamUrl(key);
		// A request made while a status task runs is dropped; clearStatusTask allows the next one.
		if (url != null && statusTask == null) {
			StreamStatusTask task = new StreamStatusTask(new ServiceResultListener(this));
			statusTask = task;
			task.execute(new Object[] { url });
		}
	}

	void requestStreamStatus(String key, long delay) {
		// Only one delayed status poll is pending at a time, because a new schedule replaces the
		// earlier one.
		handler.removeCallbacks(statusRequest);
		statusRequest = new StatusRequestTask(this, key);
		handler.postDelayed(statusRequest, delay);
	}

	void requestStreamMetadata(String key) {
		metadataRequest = null;
		String url = streamUrl(key);
		if (url != null && metadataTask == null) {
			StreamMetadataTask task = new StreamMetadataTask(new SourceListener(this));
			metadataTask = task;
			task.execute(new Object[] { url });
		}
	}

	void requestStreamMetadata(String key, long delay) {
		handler.removeCallbacks(metadataRequest);
		metadataRequest = new MetadataRequestTask(this, key);
		handler.postDelayed(metadataRequest, delay);
	}

	void clearStatusTask() {
		statusTask = null;
	}

	void clearMetadataTask() {
		metadataTask = null;
	}

	private void cancelStreamRequests() {
		// With streamSource null, streamUrl rejects late replies and scheduled polls.
		streamSource = null;
		handler.removeCallbacks(statusRequest);
		handler.removeCallbacks(metadataRequest);
		if (statusTask != null) {
			statusTask.cancel(true);
			statusTask = null;
		}
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
	}

	static void onMediaInfoLoaded(AudioService service) {
		service.assetInfoTask = null;
	}

	static void onMetadataFound(AudioService service) {
		service.metadataRetryCount = 0;
	}

	/**
	 * A follow-up poll that a reply scheduled after its stream stopped is dropped.
	 */
	static void onMetadataRequestFinished(AudioService service) {
		if (service.streamSource == null) {
			service.cancelStreamRequests();
		}
	}

	/**
	 * Points the service's track at its place in the playlist a screen just handed over, and
	 * gives that playlist the playback state.
	 */
	void syncPlaylist() {
		if (playlist != null) {
			// When stopped, the index is not recomputed. If the item is missing from the new
			// playlist, currentIndex becomes -1, so completion then stops.
			if (playbackState != PlaybackState.Stopped && currentItem != null) {
				currentIndex = playlist.indexOf(currentItem);
				if (currentIndex != -1) {
					playlist.setCurrentTrack(currentIndex);
				}
			}
			playlist.setPlaybackState(playbackState);
		}
	}

	Playlist getPlaylist() {
		return playlist;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	AudioItem getCurrentItem() {
		return currentItem != null ? currentItem : AudioItem.empty();
	}

	String getCurrentTitle() {
		return currentItem != null ? currentItem.getTitle() : "";
	}

	String getNowPlayingText() {
		return nowPlayingText;
	}

	PlaybackState getState() {
		return playbackState;
	}

	ShuffleMode getShuffleMode() {
		return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	int getPosition() {
		return isPrepared() ? player.getCurrentPosition() : 0;
	}

	int getDuration() {
		return isPrepared() ? player.getDuration() : 0;
	}

	int getMode() {
		return mode;
	}

	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	boolean isPlaying() {
		return playbackState == PlaybackState.Playing;
	}

	boolean isPaused() {
		return playbackState == PlaybackState.Paused;
	}

	boolean isPrepared() {
		return player != null && player.prepared;
	}

	boolean isPlayingLocalFile() {
		return playingLocalFile;
	}

	boolean isStreaming() {
		return streaming;
	}

	void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	void setUserAction(boolean userAction) {
		this.userAction = userAction;
	}
}
