/*
 * An AudioService variant for short soundboard clips. It binds through ServiceBinder and maps its
 * own action strings onto the inherited play, pause, skip, stop, rewind and playUrl calls. When
 * play arrives while a clip is already playing, it restarts that clip. Once the player is prepared
 * it marks playback as Playing, sets a status message and calls notifyPlaybackStarted, while the
 * progress, status, completion, error, pause and release callbacks do nothing.
 */
package com.mivorio.dev86290.app252062;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs after the player finishes preparing, so the state becomes Playing only once audio
		// can start; a title "Bell" shows as "Bell (playing)".
		setPlaybackState(PlaybackState.Playing);
		setStatusMessage(getCurrentTitle() + " (playing)");
		notifyPlaybackStarted();
	}

	@Override
	final void play(Intent intent) {
		// Replaying while a clip plays first rewinds to 0 when the player supports SEEK_TO, then
		// hands the intent to the base play; without seek support the base play runs directly.
		if (playbackState == PlaybackState.Playing)
		{
			// Rewind to the start before playing again if the player can seek
			if (player != null)
			{
				if (player.supportsCommand(PlayerCommand.SEEK_TO)) {
					player.seekTo(0);
				}
			}
		}
		super.play(intent);
	}

	@Override
	final int getStartType() {
		return START_STICKY;
	}

	@Override
	final int getStopType() {
		return START_NOT_STICKY;
	}

	@Override
	public final String getPlayAction() {
		return "com.mivorio.dev86290.app252062.soundboard.action.PLAY";
	}

	@Override
	public final String getPauseAction() {
		return "com.mivorio.dev86290.app252062.soundboard.action.PAUSE";
	}

	@Override
	public final String getStopAction() {
		return "com.mivorio.dev86290.app252062.soundboard.action.STOP";
	}

	@Override
	public final String getSkipAction() {
		return "com.mivorio.dev86290.app252062.soundboard.action.SKIP";
	}

	@Override
	public final String getRewindAction() {
		return "com.mivorio.dev86290.app252062.soundboard.action.REWIND";
	}

	@Override
	final void requestAudioFocus() {
		// Asks only when focus is not already held, requesting transient focus that lets other
		// audio duck; the state stays unchanged if the helper is null or refuses.
		if (audioFocusState != AudioFocusState.Focused) {
			if (audioFocusHelper != null) {
				if (audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
					audioFocusState = AudioFocusState.Focused;
				}
			}
		}
	}

	/**
	 * These callbacks are overridden to do nothing, so the events have no effect in this service.
	 */
	@Override
	protected final void onPlaybackComplete() {
		// Do nothing
	}

	@Override
	protected final void onPlaybackError() {
		// Do nothing
	}

	@Override
	protected final void onPlaybackPaused() {
		// Do nothing
	}

	@Override
	protected final void onPlaybackReleased() {
		// Do nothing
	}

	@Override
	protected final void onProgressChanged(String file, long position) {
		// Do nothing
	}

	@Override
	protected final void onStatusChanged(String text) {
		// Do nothing
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Each start intent is matched against the action strings above, and an unrecognised
		// action does nothing.
		String action = intent.getAction();
		if (action.equals(getPlayAction())) {
			play(intent);
		} else if (action.equals(getPauseAction())) {
			pause();
		} else if (action.equals(getSkipAction())) {
			skip();
		} else if (action.equals(getStopAction())) {
			stop();
		} else if (action.equals(getRewindAction())) {
			rewind();
		} else if (action.equals("com.mivorio.dev86290.app252062.soundboard.action.URL")) {
			playUrl(intent);
		}
		// Returned for every action, so the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}
}
