/*
 * Mirrors the audio playback service's broadcasts onto the episode screen that created it. State
 * changes update the play/pause buttons, the blinking time, the seek bar and the status text only
 * when the service is playing this screen's track; otherwise the controls are reset to a stopped
 * look. Position broadcasts move the seek bar and store the position in the cache service. Track
 * changes load the newly playing track.
 */
package com.mivorio.dev86290.app252062;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast4511_Episode$AudioServiceReceiver extends BroadcastReceiver {

	final Podcast4511_Episode episode;
	
	public Podcast4511_Episode$AudioServiceReceiver(Podcast4511_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if("com.mivorio.dev86290.app252062.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.STATE");
			int playerType = intent.getIntExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE",
					0);
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev86290.app252062.extra.CURRENT_ITEM");
			// All of these must hold: player type 2, a playlist, an item in the broadcast, the
			// playlist's current index equal to the shown track, and the item matching the
			// playlist's current item.
			if(playerType == 2 && episode.playlist != null && item != null
					&& episode.playlist.getCurrentIndex() == episode.currentTrackIndex
					&& item.matches(episode.playlist.getCurrentItem())) {
				// STATE must name a PlaybackState constant; valueOf throws for any other value,
				// including null.
				PlaybackState st = PlaybackState.valueOf(state);
				episode.updatePlayPauseButtons(st == PlaybackState.Playing);

				if(st == PlaybackState.Playing) {
					episode.refreshPlaybackUi();
					episode.stopBlinking();
					episode.setStatusText(
							episode.statusOrDefault(episode.getCurrentFileUrl(),
									CacheStatus.PLAYING));
				} else if(st == PlaybackState.Paused) {
					episode.startBlinking();
					episode.setStatusText(CacheStatus.PAUSED);
				} else if(st == PlaybackState.Stopped) {
					episode.resetProgress();
					episode.stopBlinking();
					episode.setStatusText(
							episode.statusOrDefault(episode.getCurrentFileUrl(),
									CacheStatus.STOPPED));
				} else if(st == PlaybackState.Preparing) {
					episode.stopBlinking();
					if(episode.playlist != null) {
						AudioItem currentTrack = episode.playlist.getItem(episode.currentTrackIndex);
						// The buffering message appears only for audio files that are not cached,
						// or when no cache service is bound to ask.
						if(currentTrack != null && currentTrack.isAudioFile()
								&& (episode.audioCacheService == null
									|| !episode.audioCacheService.isCached(
						        		currentTrack.getUrl()))) {
				    		episode.setStatusMessage(episode.getString(R.string.buffering));
						}
					}
				}

				if(PlaybackState.valueOf(state) == PlaybackState.Playing) {
        			episode.updateGotoMenuItem();
				}
			} else {
				episode.resetProgress();
		        episode.updatePlayPauseButtons(false);
		        episode.stopBlinking();
			}
		} else if("com.mivorio.dev86290.app252062.broadcast.POSITION_CHANGED".equals(action)) {
        	String filename = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILE");
        	// isCurrentFile rejects null and empty names, so a broadcast without the FILE extra is
        	// ignored.
        	if(episode.isCurrentFile(filename)) {
        		int pos = intent.getIntExtra("com.mivorio.dev86290.app252062.extra.SEEK_POSITION",
        				0);
        		
        		if(episode.getSeekBar() != null) {
		        	episode.seekBar.setProgress(pos);
			        episode.setCurrentTimeText(TimeFormat.formatTime(pos));
        		}
        		if(episode.audioCacheService != null) {
        			// Stores the position so refreshPlaybackUi and restoreCachedProgress can put
        			// the bar back there when the track is shown again.
        			episode.audioCacheService.setPosition(filename, pos);
        		}
        	}
		} else if("com.mivorio.dev86290.app252062.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(
					action)) {
			// nothing to update
        } else if("com.mivorio.dev86290.app252062.broadcast.TRACK_CHANGED".equals(action)) {
			int trackIndex = intent.getIntExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX", -1);
			// Reloads only when the service moved to a different index, which avoids redrawing the
			// track already shown.
			if(trackIndex != episode.currentTrackIndex)
				episode.loadTrack(trackIndex);
		} else if("com.mivorio.dev86290.app252062.broadcast.ERROR".equals(action)) {
			if(episode.audioService != null) {
				episode.setStatusText(CacheStatus.ERROR);
			}
		}
	}
}
