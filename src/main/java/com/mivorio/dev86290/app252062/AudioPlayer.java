package com.mivorio.dev86290.app252062;

import android.media.MediaPlayer;

/**
 * The service's MediaPlayer; it knows whether it is prepared, so commands are only sent in the
 * states the platform accepts them in.
 */
final class AudioPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
	private final MediaPlayer.OnPreparedListener listener;
	boolean prepared;

	AudioPlayer(MediaPlayer.OnPreparedListener listener) {
		this.listener = listener;
		setOnPreparedListener(this);
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		this.prepared = true;
		this.listener.onPrepared(mp);
	}

	final boolean supportsCommand(PlayerCommand command) {
		switch (command) {
		case PAUSE:
			return this.prepared && isPlaying();
		case SEEK_TO:
			return this.prepared;
		}
		return false;
	}

	@Override
	public final void release() {
		this.prepared = false;
		super.release();
	}
}
