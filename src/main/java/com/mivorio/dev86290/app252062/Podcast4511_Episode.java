/*
 * Shows one episode of a playlist and drives its playback and caching. In onStart it binds to an
 * audio playback service and an audio cache service and registers three broadcast receivers that
 * feed state back into it; onStop asks the cache to save itself and then undoes all of this. The
 * shown track is currentTrackIndex into playlist. loadTrack fills the text views and syncs status,
 * seek bar and menus, while playTrack chooses between playing a cached file, streaming, or
 * downloading first. Menu handlers and the receivers share helpers such as setStatusText,
 * updateCacheMenuItems and refreshPlaybackUi.
 */
package com.mivorio.dev86290.app252062;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast4511_Episode extends SherlockActivity {
	private ImageButton playButton;
	private ImageButton pauseButton;
	private View buttonsView;
	/**
	 * Package-visible so the receivers can reach it. It is looked up lazily by getSeekBar and
	 * cleared in onStop, so code must fetch it again rather than assume it is non-null.
	 */
	SeekBar seekBar;
	boolean blinkVisible;
	/**
	 * Marks a bind request already made, so onStart and startAudioService do not issue a second
	 * one; onStop clears it together with audioBound when it unbinds.
	 */
	private boolean audioBinding;
	boolean audioBound;
	/**
	 * Set to null again in onStop, so every use checks it first.
	 */
	AudioService audioService;
	/**
	 * Same bind bookkeeping as the audio flags, for the cache service connection.
	 */
	private boolean cacheBinding;
	boolean cacheBound;
	
	AudioCacheService audioCacheService;
	/**
	 * Playlist whose items this screen shows; it comes from the PLAYLIST intent extra in onStart
	 * or onNewIntent.
	 */
	Playlist playlist;
    /**
     * Position of this podcast's class in the activity_classes array, used for the action bar
     * title and analytics; it stays -1 if no entry matches.
     */
    int navigationIndex = -1;
    /**
     * Index of the shown track in playlist, with -1 meaning none. It can differ from the track the
     * audio service is playing, and the go-to-current-track item exists for that case.
     */
    int currentTrackIndex = -1;
	private MenuItem gotoCurrentTrackItem;
	
	/**
	 * Found lazily by whichever code first needs it, including the receivers, and reused after
	 * that.
	 */
	ProgressBar downloadProgress;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	
	private boolean showShareAction = false;
	
	private Podcast4511_Episode$AudioServiceReceiver audioServiceReceiver;
	private Podcast4511_Episode$FileDownloaderReceiver fileDownloaderReceiver;
	private Podcast4511_Episode$AudioCacheServiceReceiver audioCacheReceiver;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		if(menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
			// Nothing beyond the header title is added unless the cache service is bound and a
			// playlist exists.
			if(audioCacheService != null && playlist != null) {
				AudioItem item = playlist.getItem(currentTrackIndex);
				// Uncached audio gets the download, cancel and stream choices; a cached file or a
				// non-audio item goes to the plain play, pause and stop branches.
				if(item != null && item.isAudioFile() && !audioCacheService.isCached(getCurrentFileUrl())) {
					// audio file not cached yet, so add download items
					if(isDownloadable(getCurrentFileUrl())) {
						addMenuItem(menu, 11, R.string.podcast_context_menu_download_and_play);
						addMenuItem(menu, 12, R.string.podcast_context_menu_download);
					}
					
					// Cancel is offered while the file is queued as well as while it is
					// downloading.
					if(isQueuedOrDownloading(getCurrentFileUrl())) {
						addMenuItem(menu, 13, R.string.podcast_context_menu_cancel_download);
					}
		
					String filename = getCurrentFileUrl();
					boolean isStreamable = false;
					if(audioCacheService != null) {
						CacheStatus status = audioCacheService.getStatus(filename);
						// Streaming is offered only when the file is not already streaming,
						// downloading, downloaded, playing or paused. For example, a QUEUED file
						// can still be streamed.
						isStreamable = status != CacheStatus.STREAMING &&
								status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED &&
								status != CacheStatus.PLAYING && status != CacheStatus.PAUSED;
					}
					if(isStreamable) addMenuItem(menu, 14, R.string.podcast_context_menu_stream);
					
					// Pause needs this track to be playing, while stop also accepts paused.
					// isCurrentTrackActive is false when audioService is null, so the calls after
					// && are never reached without a service.
					if(isCurrentTrackActive() && audioService.isPlaying())
						addMenuItem(menu, 16, R.string.podcast_context_menu_pause);
					if(isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
						addMenuItem(menu, 17, R.string.podcast_context_menu_stop);
				} else if(audioService != null) {
					// local file: show "Play" unless this track is playing
					if(!isCurrentTrackActive() || !audioService.isPlaying())
						addMenuItem(menu, 15, R.string.podcast_context_menu_play);
					if(isCurrentTrackActive() && audioService.isPlaying())
						addMenuItem(menu, 16, R.string.podcast_context_menu_pause);
					if(isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
						addMenuItem(menu, 17, R.string.podcast_context_menu_stop);
				} else {
					// With no service bound, isCurrentTrackActive is false, so the negation
					// short-circuits and Play is added without touching audioService.
					if(!isCurrentTrackActive() || !audioService.isPlaying())
						addMenuItem(menu, 15, R.string.podcast_context_menu_play);
				}
				
				// Rewind is offered only once the bar has moved past zero.
				if(seekBar != null && seekBar.getProgress() > 0) {
					addMenuItem(menu, 18, R.string.podcast_context_menu_rewind);
				}
				
				// file options
				if(audioCacheService.isCached(getCurrentFileUrl())) {
					addMenuItem(menu, 19, R.string.podcast_context_menu_delete);
				}
			}
		}
	}

	/**
	 * Skips ids already in the menu, so an action added by two branches appears only once.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int titleText) {
		if(menu.findItem(id) == null) {
			menu.add(Menu.NONE, id, 0, titleText);
		}
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
		// Ids 11 to 19 are the ones added in onCreateContextMenu; any other id goes to the
		// superclass.
		case 11:
			// download and play
			if(audioCacheService != null) {
				// When the cache is bound the request goes straight to it; otherwise the same
				// request is sent as a DOWNLOAD intent, where true here pairs with AUTOPLAY true.
				audioCacheService.startDownload(getCurrentFileUrl(), false, true);
			} else {
				Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DOWNLOAD");
				intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI",
						getCurrentFileUrl());
				intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", true);
				startService(intent);
			}
			Analytics.trackEvent("Podcast Episode",
					"Play", "Podcast4511");
			break;
		case 12:
			// download only
			if(audioCacheService != null) {
				audioCacheService.startDownload(getCurrentFileUrl(), false, false);
			} else {
				Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DOWNLOAD");
				intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI",
						getCurrentFileUrl());
				intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", false);
				startService(intent);
			}
			break;
		// Cancel has no intent fallback, so without a bound cache it does nothing.
		case 13:
			// cancel download
			if(audioCacheService != null) {
				audioCacheService.cancelDownload(getCurrentFileUrl());
			}
			break;
		case 14:
			// stream file
			playTrack(PlaybackMode.STREAM);
			Analytics.trackEvent("Podcast Episode",
					"Play", "Podcast4511");
			break;
		// Uses the playback mode read from preferences in onStart; outside STREAM mode an uncached
		// file is downloaded before it plays.
		case 15:
			// play
			playTrack(playbackMode);
			Analytics.trackEvent("Podcast Episode",
					"Play", "Podcast4511");
			break;
		case 16:
			// pause
			if(isCurrentTrackActive()) {
				pausePlayback();
			}
			break;
		// Stop is sent only when the service holds this same playlist; a service playing a
		// different playlist is left alone.
		case 17:
			// stop
			if(isServicePlayingPlaylist()) {
				startService(new Intent("com.mivorio.dev86290.app252062.audio.action.STOP"));
			}
			break;
		case 18:
			// rewind
			if(isServicePlayingPlaylist()) {
				// Position 0 is stored for the playlist's current item, which is the one the
				// service plays. The seek bar is reset only if that item is also the shown track.
				audioService.seekTo(0);
				if(audioCacheService != null && playlist != null) {
					AudioItem audioItem = playlist.getCurrentItem();
					if(audioItem != null)
						audioCacheService.setPosition(audioItem.getUrl(), 0);
				}
				if(getSeekBar() != null && isCurrentTrackActive()) {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			break;
		case 19:
			// delete local file
			if(audioCacheService != null) {
				audioCacheService.deleteItem(getCurrentFileUrl());
			} else {
				Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DELETE");
				intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI",
						getCurrentFileUrl());
				startService(intent);
			}
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}
	
	/**
	 * Does nothing without a playlist or with an index the playlist rejects. Otherwise it hands
	 * the shown track to the audio service as a PLAY intent, or starts a download first.
	 */
	void playTrack(PlaybackMode playbackMode) {
        if(playlist != null && playlist.isValidIndex(currentTrackIndex)) {
			// Gives the service this playlist and resets it before any play request, so the
			// TRACK_INDEX extra refers to this playlist.
			if(audioService != null) {
        		audioService.setPlaylist(playlist);
				audioService.reset();
				audioService.setActive(true);
			}

			AudioItem item = playlist.getItem(currentTrackIndex);
			if(item == null) {
        		return;
        	}
        	// External links and M3U playlists skip the cache and are played directly from the
        	// current seek position.
        	if(item.isExternalLink() || item.isM3uPlaylist()) {
        		Intent intent = new Intent("com.mivorio.dev86290.app252062.audio.action.PLAY");
        		intent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX", currentTrackIndex);
        		intent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
				// The seek position is the bar's current value, or 0 without a bar. It is also
				// written to the cache so the position survives leaving the screen.
				int seekTo = getSeekPosition();
        		intent.putExtra("com.mivorio.dev86290.app252062.extra.SEEK_TO", seekTo);
				if(audioCacheService != null)
					audioCacheService.setPosition(item.getUrl(), seekTo);
        		setStatusText(CacheStatus.PLAYING);
        		startAudioService(intent);

        	} else if(item.isVideo()) {

            } else if(item.isAudioFile()) {
        		// audio file

        		if(audioCacheService != null) {
            		if(audioCacheService.isCached(item.getUrl())) {

            			// play cached file from local storage
                		Intent intent = new Intent("com.mivorio.dev86290.app252062.audio.action.PLAY");
                		intent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX", currentTrackIndex);
                		intent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
						int seekTo = getSeekPosition();
                		intent.putExtra("com.mivorio.dev86290.app252062.extra.SEEK_TO", seekTo);
						audioCacheService.setPosition(item.getUrl(), seekTo);
                		// If the service is already streaming this file, the status stays
                		// STREAMING even though a cached copy exists; otherwise it reads PLAYING.
                		if(audioService != null && isCurrentFile(audioService.getCurrentItem().getUrl())
                				&& audioService.isStreaming())
                			setStatusText(CacheStatus.STREAMING);
                		else
                			setStatusText(CacheStatus.PLAYING);
                		startAudioService(intent);
            		} else {
            			// not cached
            			
            			if(playbackMode == PlaybackMode.STREAM) {
            				// don't download; play streaming
	                		Intent intent = new Intent("com.mivorio.dev86290.app252062.audio.action.PLAY");
	                		// The file is not cached and the mode is STREAM, so it plays from the
	                		// network without downloading; the seek position is saved the same way
	                		// as for cached files.
	                		intent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX", currentTrackIndex);
	                		intent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
							int seekTo = getSeekPosition();
	                		intent.putExtra("com.mivorio.dev86290.app252062.extra.SEEK_TO",
									seekTo);
							audioCacheService.setPosition(item.getUrl(), seekTo);
	                		// If the service is already playing this file from local storage, the
	                		// status reads PLAYING rather than STREAMING.
	                		if(audioService != null
	                				&& isCurrentFile(audioService.getCurrentItem().getUrl())
	                				&& audioService.isPlayingLocalFile()) {
	            				setStatusText(CacheStatus.PLAYING);
	                		} else {
	                			setStatusText(CacheStatus.STREAMING);
	                		}
	                		startAudioService(intent);
	                		
            			} else {
	                		// Any mode other than STREAM downloads first, and nothing happens if
	                		// isDownloadable reports the file as queued, downloading, downloaded
	                		// or playing.
	                		if(isDownloadable(item.getUrl())) {

	                			// start download
		            			String fileUrl = item.getUrl();
		            			if(fileUrl != null && fileUrl.length() > 0) {
		            				// Downloads need external storage; without it only an error
		            				// toast appears.
		            				if(NetworkUtils.isExternalStorageAvailable()) {
										int seekTo = getSeekPosition();
		            					audioCacheService.setPosition(item.getUrl(), seekTo);
		            					// Passes true, the same value the context menu's
		            					// download-and-play option uses. A false return from the
		            					// cache is reported with a toast.
		            					boolean downloadStarted = audioCacheService.startDownload(fileUrl, false, true);
		            					if(!downloadStarted)
		            						Toast.makeText(this, "Error: unable start download.",
		            								Toast.LENGTH_LONG).show();
		            				} else {
		            					Toast.makeText(this, "Error: external storage not available (no SD card).",
		            							Toast.LENGTH_LONG).show();
		            				}
		            			}
	                		}
            			}
            		}
        		} else {
        			Toast.makeText(this, "Error: unable to access cache.", Toast.LENGTH_LONG).show();
        		}
        	}
        }
	}

	/**
	 * Starts the service so it keeps running on its own, then binds only if not yet bound; when
	 * already bound, the playback UI is refreshed at once. audioBinding is set before the bind so
	 * onStart does not bind again while this request is pending.
	 */
	void startAudioService(Intent intent) {
    	startService(intent);
    	if(!audioBound) {
    		audioBinding = true;
    		bindService(intent, audioConnection,
    				Context.BIND_AUTO_CREATE);
    	} else {
    		refreshPlaybackUi();
    	}
	}

	/**
	 * Shows exactly one of the play and pause buttons and points the surrounding buttons view's
	 * click at the matching listener, so a tap pauses while playing and plays otherwise. Each view
	 * is looked up once and kept.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		if(playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if(pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if(buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
		
		if(buttonsView != null)
			buttonsView.setOnClickListener(isPlaying ? pauseClickListener : playClickListener);
		
		if(playButton != null)
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		if(pauseButton != null)
			pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns false without a bound cache. Otherwise any status other than queued, downloading,
	 * downloaded or playing allows a download; for example NONE, CANCELLED and ERROR all return
	 * true.
	 */
	private boolean isDownloadable(String fileUrl) {
		if(audioCacheService != null) {
			CacheStatus status = audioCacheService.getStatus(fileUrl);
			return status != CacheStatus.QUEUED && status != CacheStatus.DOWNLOADING
					&& status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING;
		}
		return false;
	}

	/**
	 * True when the service is bound and holds a playlist that Playlist.isSame treats as this one,
	 * whatever track it is on.
	 */
	private boolean isServicePlayingPlaylist() {
		return audioService != null && playlist != null
				&& playlist.isSame(audioService.getPlaylist());
	}

	/**
	 * Returns false without a bound cache, so callers hide the cancel options.
	 */
	private boolean isQueuedOrDownloading(String fileUrl) {
		if(audioCacheService != null) {
			CacheStatus status = audioCacheService.getStatus(fileUrl);
			return status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING;
		}
		return false;
	}

    /**
     * Stricter than isServicePlayingPlaylist: the service's current index must also equal the
     * shown track.
     */
    private boolean isCurrentTrackActive() {
    	return audioService != null && playlist != null
    			&& playlist.isSame(audioService.getPlaylist())
    			&& audioService.getCurrentIndex() == currentTrackIndex;
    }
	
	/**
	 * Returns null only if the layout has no seekbar view. Because the view is kept in a field,
	 * onStop clearing that field forces a fresh lookup.
	 */
	final SeekBar getSeekBar() {
		if(seekBar == null) {
    		seekBar = (SeekBar)findViewById(R.id.seekbar);
    	}
		return seekBar;
	}

	/**
	 * Returns the cache status for the file, with NONE, or no bound cache, replaced by the
	 * default. For example, NONE with default PLAYING gives PLAYING, while DOWNLOADED stays
	 * DOWNLOADED.
	 */
	final CacheStatus statusOrDefault(final String filename,
			CacheStatus defaultStatus) {
		CacheStatus status = this.audioCacheService != null
				? audioCacheService.getStatus(filename) : CacheStatus.NONE;
		if(status == CacheStatus.NONE) status = defaultStatus;
		
		return status;
	}

	/**
	 * Null and empty names never match, which matters because getCurrentFileUrl returns an empty
	 * string when no track is shown.
	 */
	final boolean isCurrentFile(String filename) {
    	return filename != null && filename.length() > 0
    			&& filename.equals(getCurrentFileUrl());
    }

	/**
	 * Pauses only when the service is on this playlist and on the shown track. The cache status is
	 * written here directly rather than left to a later state broadcast.
	 */
	final void pausePlayback() {
		if(audioService != null && playlist != null
				&& playlist.isSame(audioService.getPlaylist()) && audioService.getCurrentIndex() == currentTrackIndex) {
			if(audioCacheService != null) {
				audioCacheService.setStatus(getCurrentFileUrl(),
						CacheStatus.PAUSED);
			}
	    	startService(new Intent("com.mivorio.dev86290.app252062.audio.action.PAUSE"));
		}
    }

	/**
	 * Free-text status used for errors, download progress, deletion and buffering; it shares the
	 * lazily found status view with setStatusText.
	 */
	final void setStatusMessage(String msg) {
		if(statusText == null) {
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if(statusText != null) statusText.setText(msg);
	}

	private int getSeekPosition() {
		return getSeekBar() != null ? seekBar.getProgress() : 0;
	}

	private TextView statusText;

    final void updateCacheStatus(String filename) {
    	if(audioCacheService != null) {
    		CacheStatus status = audioCacheService.getStatus(filename);
    		setStatusText(status);
    	}
	}

	/**
	 * STOPPED and READY clear the text instead of showing a label; every other status shows its
	 * own getText value.
	 */
	void setStatusText(CacheStatus status) {
		if(statusText == null)
			statusText = (TextView)findViewById(R.id.status_text);
		if(statusText != null) {
			if(status == CacheStatus.STOPPED || status == CacheStatus.READY) {
				statusText.setText("");
			} else {
				statusText.setText(status.getText(this));
			}
		}
	}
    
    /**
     * Empty string when no playlist is set or no track is chosen.
     */
    final String getCurrentFileUrl() {
    	// This URL is the key for all cache lookups and for matching broadcasts to this screen.
    	return playlist != null && playlist.isValidIndex(currentTrackIndex)
    			? playlist.getItem(currentTrackIndex).getUrl() : "";
    }
    
    /**
     * Moves the bar only for a saved position above 0; a value of 0 or less leaves the bar as it
     * was.
     */
    final void restoreCachedProgress(String filename) {
    	if(audioCacheService != null) {
    		int savedPosition = audioCacheService.getPosition(filename);
    		if(savedPosition > 0 && getSeekBar() != null) {
				seekBar.setProgress(savedPosition);
				setCurrentTimeText(TimeFormat.formatTime(savedPosition));
    		}
    	}
    }

	TextView timeCurrentText;
    
    final void setCurrentTimeText(String text) {
    	if(timeCurrentText == null) {
    		timeCurrentText = (TextView)findViewById(R.id.time_current);
    	}
		if(timeCurrentText != null) timeCurrentText.setText(text);
	}
    
    /**
     * Puts the bar and the current-time text back to the start without touching the service.
     */
    final void resetProgress() {
		if(seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		if(seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
    }
    
    /**
     * Needs both a seek bar and a bound service, and does nothing otherwise. It rebuilds the bar
     * from the service when the service is prepared on the shown track, and from the position
     * saved in the cache in all other cases.
     */
    final void refreshPlaybackUi() {
		// Always looked up again here, since onStop clears the field.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if(seekBar != null && audioService != null) {
			boolean onThisTrack = (audioService != null 
	    			&& playlist != null
	    			&& playlist.isSame(audioService.getPlaylist()))
	    			&& audioService.getCurrentIndex() == currentTrackIndex;
	        // The bar's range is the service's duration, so positions from getPosition fit it
	        // directly; a position of 0 or less shows 0:00.
	        if (audioService.isPrepared() && onThisTrack) {
	            // Display the seek bar, position, and duration
	        	seekBar.setMax(audioService.getDuration());

				int pos = audioService.getPosition();
				if(pos > 0) {
					seekBar.setProgress(pos);
					setCurrentTimeText(TimeFormat.formatTime(pos));
				} else {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				int tot = audioService.getDuration();
				if(tot > 0) {
					setTotalTimeText(TimeFormat.formatTime(tot));
				} else {
					setTotalTimeText("0:00");
				}

	            // progressRunnable is scheduled after 1000 ms only while playing, so a paused or
	            // stopped service leaves the bar still.
	            if(audioService.isPlaying()) {
		            // Update the progress bar
	    	        seekBar.postDelayed(progressRunnable, 1000);
	            }
	        } else {
				AudioItem item = playlist != null
						? playlist.getItem(currentTrackIndex) : null;
				// When the service is elsewhere, the cached position is shown instead. For
				// example, a saved 30000 puts the bar at 30000 with its formatted time, while no
				// saved value resets both.
				if(audioCacheService != null && item != null) {
					int savedPosition = audioCacheService.getPosition(item.getUrl());
					if(savedPosition > 0) {
						seekBar.setProgress(savedPosition);
						setCurrentTimeText(TimeFormat.formatTime(savedPosition));
					} else {
		            	seekBar.setProgress(0);
						setCurrentTimeText("0:00");
	        		}
	        	} else {
	            	seekBar.setProgress(0);
	        	}
	        }
	        
	        // A new SeekListener is attached on every refresh.
	        seekBar.setOnSeekBarChangeListener(new SeekListener(this));

            // Pause is shown only if the service is playing and is on this track.
            updatePlayPauseButtons(audioService.isPlaying()
    				&& onThisTrack);
		}
	}

	private TextView timeTotalText;
    
    private void setTotalTimeText(String text) {
    	if(timeTotalText == null) {
    		timeTotalText = (TextView)findViewById(R.id.time_total);
    	}
		if(timeTotalText != null) timeTotalText.setText(text);
	}

	PlaybackMode playbackMode = PlaybackMode.STREAM;

	final Handler handler = new Handler();

	private PlayClickListener playClickListener = new PlayClickListener(this, (byte) 0);
	private ControlClickListener pauseClickListener = new ControlClickListener(this, (byte) 0);
	private ImageView backgroundFrosting;
	
	private ServiceConnection audioConnection = new EpisodeServiceConnection(this);

	private ServiceConnection cacheConnection = new EpisodeCacheConnection(this);

	private PlayerModel blinkTicker = new PlayerModel(
			new EpisodeBlinkRunnable(this));
	Runnable progressRunnable = new EpisodeProgressUpdater(this);

	/**
	 * Posts the blink task only once. The running flag keeps repeated calls, such as several
	 * Paused broadcasts, from queueing more than one task.
	 */
	final void startBlinking() {
		if(blinkTicker != null) {
			PlayerModel ticker = blinkTicker;
			if(!ticker.running) {
				ticker.handler.postDelayed(ticker.task, ticker.delay);
				ticker.running = true;
			}
		}
	}

	/**
	 * Does nothing until the current-time view has been looked up. After that it cancels pending
	 * blink posts and forces the time text visible.
	 */
	final void stopBlinking() {
		if(blinkTicker != null && timeCurrentText != null) {
			PlayerModel ticker = blinkTicker;
			ticker.handler.removeCallbacks(ticker.task);
			ticker.running = false;
			timeCurrentText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Lets AdManager react before the screen finishes.
		AdManager.onBackPressed(this);
		
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_episode_podcast4511);
		
		Analytics.startSession(this);
		
		// Both buttons and the buttons view are also registered for context menus, which hold the
		// download, stream and delete actions.
		if(playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
        if(playButton != null) {
        	playButton.setOnClickListener(playClickListener);
        	registerForContextMenu(playButton);
        }
		if(pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
        if(pauseButton != null) {
        	pauseButton.setOnClickListener(pauseClickListener);
        	registerForContextMenu(pauseButton);
        }
		if(buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
        if(buttonsView != null)
        	registerForContextMenu(buttonsView);
        
        // Finds this podcast by comparing the package prefix plus each array entry with the class
        // name. For example, an entry Podcast4511 matches when the package is
        // com.mivorio.dev86290.app252062. No match leaves -1, and the title falls back to the app
        // name.
        if(navigationIndex == -1) {
        	String[] names = getResources().getStringArray(R.array.activity_classes);
        	String prefix = getPackageName() + ".";
        	String podcastClass = "com.mivorio.dev86290.app252062.Podcast4511";
			int pos = -1;
			for(int i = 0, n = names.length; i < n; i++) {
				if(podcastClass.equals(prefix + names[i])) {
					pos = i;
					break;
				}
			}
        	navigationIndex = pos;
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
        	NavigationHelper.setHomeButtonEnabled(actionBar, true);
        	if(this.navigationIndex >= 0) {
        		actionBar.setTitle(
        				NavigationHelper.getNavigationTitle(this, this.navigationIndex));
        	} else {
        		actionBar.setTitle(getString(R.string.app_name));
        	}
        }

		View bgView = findViewById(R.id.background_frosting);
		if(bgView != null) {
			bgView.setBackgroundColor(0x7f333333);
		}
		
		// Restores the track index saved by onSaveInstanceState; a track is loaded here only if a
		// playlist is already set.
		if(savedInstanceState != null) {
			this.currentTrackIndex = savedInstanceState.getInt(BUNDLE_TRACK_INDEX);
			if(playlist != null && this.currentTrackIndex != -1) {
				loadTrack(this.currentTrackIndex);
			}
		}
		if(playlist != null && currentTrackIndex == -1) {
			Intent intent = getIntent();
			if(intent != null) {
				int trackIndex = intent.getIntExtra(
						"TRACK_INDEX", -1);
				playlist = intent.getParcelableExtra(
						"PLAYLIST");
				loadTrack(trackIndex);
			}
		}

		AdManager.onCreate(this);
		
		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.podcast_episode_options_menu, menu);
		// Keeps references to the items that updateGotoMenuItem, updateCacheMenuItems and
		// onPrepareOptionsMenu show and hide.
		this.gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
		this.downloadItem = menu.findItem(R.id.download);
		this.cancelDownloadItem = menu.findItem(R.id.cancel_download);
		this.deleteItem = menu.findItem(R.id.delete);
		
		// BEGIN SHARE
		if(this.showShareAction) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if(shareItem != null) {
				ShareActionProvider actionProvider = (ShareActionProvider)shareItem.getActionProvider();
				actionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);

		        // Builds the listening_to text, the title, a bracket of whichever of artist, album
		        // and date are present, and the URL. A date that fails to parse is dropped, and no
		        // bracket appears when all three are empty. For example, an artist A with a
		        // parseable date gives the listening_to text, Title (A, date), then the URL.
		        String msg = "";
		        String listeningTo = getString(R.string.listening_to);
		        String title = getTitle().toString();
		        if(playlist != null) {
		        	AudioItem item = playlist.getItem(currentTrackIndex);
		        	if(item != null) {
		        		msg = listeningTo + " " + item.getTitle();

			            String artist = item.getArtist();
			            String album = item.getAlbum();
			            String pubDate = item.getPubDate();
		        		boolean hasArtist = artist != null && artist.length() > 0;
		        		boolean hasAlbum = album != null && album.length() > 0;
		        		boolean hasPubDate = pubDate != null && pubDate.length() > 0;
		        		if(hasArtist || hasAlbum || hasPubDate) {
		        			msg += " (";
		        			if(hasArtist) {
		        				msg += artist;
		        				if(hasAlbum)
		        					msg += ", " + album;
		        				if(hasPubDate) {
		        					Date d = DateParser.parse(pubDate);
		        					if(d != null) {
		        						msg += ", " + DateUtils.formatDateTime(this,
		        								d.getTime(),
		        								DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
		        					}
		        				}
		        			} else if(hasAlbum) {
		        				msg += album;
		        				if(hasPubDate) {
		        					Date d = DateParser.parse(pubDate);
		        					if(d != null) {
		        						msg += ", " + DateUtils.formatDateTime(this,
				        						d.getTime(),
				        						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
		        					}
		        				}
		        			} else if(hasPubDate) {
		        				Date d = DateParser.parse(pubDate);
		        				if(d != null) {
		        					msg += DateUtils.formatDateTime(this,
		        							d.getTime(),
			        						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
		        				}
		        			}
		        			msg += ")";
		        		}
		        		msg += " " + item.getUrl();
		        	}
		        } else {
		        	// Without a playlist, the activity title is shared instead of a track.
		        	msg = listeningTo + " " + title;
		        }
		        Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("text/plain");
		        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		        
				actionProvider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		// END SHARE
		
		NavigationHelper.setupOptionsMenu(menuInflater, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the image and background from the frosting view and then the field, so the
		// activity no longer holds those drawables.
		if(backgroundFrosting != null) {
			backgroundFrosting.setImageDrawable(null);
			// This pairs with the image being cleared on the line above.
			backgroundFrosting.setBackgroundDrawable(null);
			backgroundFrosting = null;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null) {
			// The intent is stored so later getIntent calls, such as the one in onStart, see it.
			// The playlist is replaced only if the intent supplies one, and a track is loaded only
			// if an index is given.
			setIntent(intent);
			Playlist newPlaylist = intent.getParcelableExtra(
					"PLAYLIST");
			if(newPlaylist != null) playlist = newPlaylist;
			int trackIndex = intent.getIntExtra(
					"TRACK_INDEX", -1);
			if(trackIndex != -1) {
				loadTrack(trackIndex);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
		// These cases mirror the context menu's download-only, cancel, rewind, delete and stop
		// handling.
		case R.id.download:
			// download only
			if(audioCacheService != null) {
				audioCacheService.startDownload(getCurrentFileUrl(), false, false);
			} else {
				Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DOWNLOAD");
				intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI",
						getCurrentFileUrl());
				intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", false);
				startService(intent);
			}
			break;
		case R.id.cancel_download:
			// cancel download
			if(audioCacheService != null) {
				audioCacheService.cancelDownload(getCurrentFileUrl());
			}
			break;
		case R.id.rewind:
			// rewind
			if(isServicePlayingPlaylist()) {
				audioService.seekTo(0);
				if(audioCacheService != null && playlist != null) {
					AudioItem audioItem = playlist.getCurrentItem();
					if(audioItem != null)
						audioCacheService.setPosition(audioItem.getUrl(), 0);
				}
				if(getSeekBar() != null && isCurrentTrackActive()) {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			break;
		case R.id.delete:
			// delete local file
			if(audioCacheService != null) {
				audioCacheService.deleteItem(getCurrentFileUrl());
			} else {
				Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DELETE");
				intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI",
						getCurrentFileUrl());
				startService(intent);
			}
			break;
		case R.id.stop:
			if(isServicePlayingPlaylist()) {
				startService(new Intent("com.mivorio.dev86290.app252062.audio.action.STOP"));
			}
			break;
		case R.id.preferences:
			startActivity(new Intent(this, PodcastPreferences.class));
			break;
		// Jumps the screen to the track the playlist marks as current, or shows a toast when there
		// is no playlist or no current track.
		case R.id.goto_current_track:
			if(playlist != null) {
				int index = playlist.getCurrentIndex();
				if(index != -1) {
					loadTrack(index);
				} else {
					Toast.makeText(this, R.string.error_no_current_track,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			// Unknown items go to NavigationHelper first and then to the superclass; handled
			// becomes false only if neither takes the item.
			if(!(NavigationHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)))
				handled = false;
			break;
		}
		
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AdManager.onPause();
		AdManager.hideAds();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		// Dialog id 0 is built here and prepared in onPrepareDialog, both by DialogFactory; other
		// ids use the default handling.
		case 0:
			dialog = DialogFactory.create(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 0:
			DialogFactory.prepare(dialog);
			break;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(this.gotoCurrentTrackItem != null) {
			if(playlist != null && audioService != null) {
				boolean isMatch = playlist.isSame(audioService.getPlaylist());
				int index = playlist.getCurrentIndex();

				// The go-to item shows when the service has this playlist, the playlist has a
				// current track, and that track is not the shown one. For example, it shows when
				// the service is on index 3 while index 1 is shown.
				boolean visible = isMatch && index != -1 && index != this.currentTrackIndex;
				this.gotoCurrentTrackItem.setVisible(visible);
			} else {
				this.gotoCurrentTrackItem.setVisible(false);
			}
		}
		
		// special state handling--update the cache menu items' state
		if(audioCacheService != null && playlist != null) {
			String url = getCurrentFileUrl();
			AudioItem audioItem = playlist.getItem(currentTrackIndex);
			
			// Download and cancel apply only to uncached audio, and delete applies only to a
			// cached file.
			boolean uncachedAudio = audioItem != null && audioItem.isAudioFile()
					&& !audioCacheService.isCached(url);
			if(this.downloadItem != null) {
				this.downloadItem.setVisible(uncachedAudio && isDownloadable(url));
			}
			if(this.cancelDownloadItem != null) {
				this.cancelDownloadItem.setVisible(uncachedAudio && isQueuedOrDownloading(url));
			}
			if(this.deleteItem != null) {
				this.deleteItem.setVisible(!uncachedAudio && audioCacheService.isCached(getCurrentFileUrl()));
			}
		} else {
			if(this.downloadItem != null) {
				this.downloadItem.setVisible(false);
			}
			if(this.cancelDownloadItem != null) {
				this.cancelDownloadItem.setVisible(false);
			}
			if(this.deleteItem != null) {
				this.deleteItem.setVisible(false);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdManager.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	private static final String BUNDLE_TRACK_INDEX = "Track";
	
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		// Only the track index is saved; the playlist is read again from the intent in onStart.
		savedState.putInt(BUNDLE_TRACK_INDEX, currentTrackIndex);
	}

	@Override
	protected void onStart() {
		super.onStart();

        AdManager.onStart();
        
        // The playlist from the launch intent is used only if none is held yet, for example one
        // set earlier by onNewIntent.
        if(playlist == null) {
        	playlist = getIntent().getParcelableExtra(
        			"PLAYLIST");
        }

        if(playlist != null) {
	        // A track index kept from before wins over the intent's TRACK_INDEX, so returning to
	        // the screen keeps the shown track.
	        if(currentTrackIndex != -1) {
	        	loadTrack(currentTrackIndex);
	        } else {
				Intent intent = getIntent();
				if(intent != null) {
					int trackIndex = intent.getIntExtra(
							"TRACK_INDEX", -1);
					if(trackIndex != -1)
						loadTrack(trackIndex);
				}
	        }
        }
        
        // Read again on every start, so changes made on the preferences screen apply on return.
        playbackMode = PodcastPreferences.getPlaybackMode(this);
        
        // Binds only if not bound and no bind is pending; onStop resets both flags.
        if(!audioBound && !audioBinding) {
        	audioBinding = true;
			Intent intent = new Intent("com.mivorio.dev86290.app252062.audio.action.START");
			intent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
    		bindService(intent, audioConnection,
    				Context.BIND_AUTO_CREATE);
    	}

        if(!cacheBound && !cacheBinding) {
        	cacheBinding = true;
			Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.START");
    		bindService(intent, cacheConnection, Context.BIND_AUTO_CREATE);
    	}
        
        // Each receiver is registered only while its field is null, and onStop unregisters it and
        // sets the field back to null, so repeated start/stop cycles never register it twice.
        if(audioServiceReceiver == null) {
        	IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev86290.app252062.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev86290.app252062.broadcast.POSITION_CHANGED");
    		filter.addAction("com.mivorio.dev86290.app252062.broadcast.TRACK_CHANGED");
    		filter.addAction("com.mivorio.dev86290.app252062.broadcast.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioServiceReceiver = new Podcast4511_Episode$AudioServiceReceiver(this);
			if(this.audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
        }
        if(fileDownloaderReceiver == null) {
        	IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.FileDownloader.broadcast.DOWNLOADED");
        	filter.addAction("com.mivorio.dev86290.app252062.FileDownloader.broadcast.PROGRESS");
        	filter.addAction("com.mivorio.dev86290.app252062.FileDownloader.broadcast.CANCELLED");
        	filter.addAction("com.mivorio.dev86290.app252062.FileDownloader.broadcast.ERROR");
        	filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.fileDownloaderReceiver = new Podcast4511_Episode$FileDownloaderReceiver(this);
			if(this.fileDownloaderReceiver != null) {
				registerReceiver(fileDownloaderReceiver, filter);
			}
        }
        if(audioCacheReceiver == null) {
        	IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.AudioCache.broadcast.DOWNLOADED");
        	filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.STATUS_CHANGE");
        	filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ALREADY_IN_CACHE");
        	filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.DELETED");
        	filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.CANCELLED");
        	filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ERROR");
        	filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioCacheReceiver = new Podcast4511_Episode$AudioCacheServiceReceiver(this);
			if(this.audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, filter);
			}
        }
		
		// refreshPlaybackUi returns early if the audio service is not connected yet.
		refreshPlaybackUi();

		Analytics.trackPage(this, "Podcast Episode");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Saves the cache under the same file name that the cache receiver's LOADED branch checks
		// for; without a bound cache, the save is sent as a SAVE_CACHE intent.
		if(audioCacheService != null) {
			audioCacheService.saveCache("Podcast4511_cache.dat");
		} else {
			Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.SAVE_CACHE");
			intent.putExtra("com.mivorio.dev86290.app252062.extra.FILENAME",
					"Podcast4511_cache.dat");
			startService(intent);
		}
		
		// Unbinding also clears the flags and the service field, so nothing uses a stale service
		// and onStart binds again.
		if(audioBound) {
            unbindService(audioConnection);
	        audioBound = false;
	        audioBinding = false;
	        audioService = null;
        }
        if(cacheBound) {
            unbindService(cacheConnection);
	        cacheBound = false;
	        cacheBinding = false;
	        audioCacheService = null;
        }
        if(audioServiceReceiver != null) {
        	unregisterReceiver(audioServiceReceiver);
        	audioServiceReceiver = null;
        }
        if(fileDownloaderReceiver != null) {
        	unregisterReceiver(fileDownloaderReceiver);
        	fileDownloaderReceiver = null;
        }
        if(audioCacheReceiver != null) {
        	unregisterReceiver(audioCacheReceiver);
        	audioCacheReceiver = null;
        }
        // Cleared so the next start looks these views up again.
        this.statusText = null;
        this.seekBar = null;

        AdManager.onStop();
		Analytics.endSession(this);
	}

	/**
	 * Makes the item at index the current track and shows it; if the playlist returns no item,
	 * nothing changes. After the text views it syncs cache status, saved position, duration and
	 * menus, and also the play state when the service is bound.
	 */
	void loadTrack(int index) {
		if(playlist != null) {
			AudioItem item = playlist.getItem(index);
			if(item != null) {
				currentTrackIndex = index;
		        String title = item.getTitle();
		        String description = item.getDescription();
		        String artist = "";
		        String pubDate = item.getPubDate();
		        String pubDateString = "";
		        // The date is shown relative to now in abbreviated form, and the raw string is
		        // shown when parsing fails.
		        if(pubDate != null && pubDate.length() > 0) {
		        	Date d = DateParser.parse(pubDate);
			        Date now = new Date();
		        	if(d != null) {
						pubDateString = DateUtils.getRelativeTimeSpanString(d.getTime(),
								now.getTime(), DateUtils.MINUTE_IN_MILLIS,
								DateUtils.FORMAT_ABBREV_RELATIVE).toString();
			        } else {
			        	pubDateString = item.getPubDate();
			        }
		        }
		        
		        TextView titleText = (TextView)findViewById(R.id.title_text);
		        if(titleText != null) titleText.setText(title);

		        TextView trackText = (TextView)findViewById(R.id.track_text);
		        if(currentTrackIndex != -1 && playlist != null) {
		            // The track counter is 1-based: index 0 in a 5-item playlist passes 1 and 5 to
		            // the x_of_y string.
		            String trackTextValue = getString(R.string.x_of_y, currentTrackIndex + 1, playlist.size());
		        	if(trackText != null) {
		        		trackText.setText(trackTextValue);
		        		trackText.setVisibility(View.VISIBLE);
		        	}
		        } else {
		        	if(trackText != null)
		        		trackText.setVisibility(View.GONE);
		        }
		        
		        TextView pubDateText = (TextView)findViewById(R.id.date_text);
		        if(pubDateString != null && pubDateString.length() > 0) {
			        if(pubDateText != null) {
			        	pubDateText.setText(pubDateString);
			        	pubDateText.setVisibility(View.VISIBLE);
			        }
		        } else {
		        	if(pubDateText != null)
		        		pubDateText.setVisibility(View.GONE);
		        }

		        TextView textDescription = (TextView)findViewById(R.id.description_text);
		        if(textDescription != null) {
		        	if(description != null) {
		        		textDescription.setText(description);
		        	} else {
		        		// A null description shows the no_description text instead of a blank.
		        		textDescription.setText(getString(R.string.no_description));
		        	}
		        }

		        TextView artistTitle = (TextView)findViewById(R.id.artist_heading);
		        View artistDivLine = findViewById(R.id.artist_line);
		        TextView artistText = (TextView)findViewById(R.id.artist_text);
		        if(artist.length() > 0) {
			        if(artistTitle != null)
			        	artistTitle.setVisibility(View.VISIBLE);
			        if(artistDivLine != null)
			        	artistDivLine.setVisibility(View.VISIBLE);
			        if(artistText != null) {
			        	artistText.setText(artist);
			        	artistText.setVisibility(View.VISIBLE);
			        }
		        } else {
		        	if(artistTitle != null)
		        		artistTitle.setVisibility(View.GONE);
		        	if(artistDivLine != null)
		        		artistDivLine.setVisibility(View.GONE);
		        	if(artistText != null)
		        		artistText.setVisibility(View.GONE);
		        }
		        
		        updateCacheStatus(item.getUrl());
		        restoreCachedProgress(item.getUrl());
		        
		        // The duration is applied only when positive, and the bar maximum is the duration
		        // times 1000, so 90 gives 90000. refreshPlaybackUi later replaces it with the
		        // service duration when the service is prepared on this track.
		        if(item.getDuration() > 0) {
			        setTotalTimeText(TimeFormat.formatSeconds(item.getDuration()));
		        	if(getSeekBar() != null) {
		        		seekBar.setMax(item.getDuration() * 1000);
		        	}
		        }

		        updateGotoMenuItem();
		        updateCacheMenuItems();
		        
		        // Same state handling as the audio receiver's STATE_CHANGED branch, but based on
		        // the service's current state, so a freshly loaded track shows a state without
		        // waiting for a broadcast.
		        if(audioService != null) {
		            updatePlayPauseButtons(audioService.isPlaying());
		            
					PlaybackState state = audioService.getState();
					if(state == PlaybackState.Playing) {
						refreshPlaybackUi();
						stopBlinking();
						setStatusText(
								statusOrDefault(getCurrentFileUrl(),
										CacheStatus.PLAYING));
					} else if(state == PlaybackState.Paused) {
						startBlinking();
						setStatusText(CacheStatus.PAUSED);
					} else if(state == PlaybackState.Stopped) {
						resetProgress();
						stopBlinking();
						setStatusText(
								statusOrDefault(getCurrentFileUrl(),
										CacheStatus.STOPPED));
					} else if(state == PlaybackState.Preparing) {
						stopBlinking();
						if(playlist != null) {
							AudioItem currentTrack = playlist.getItem(currentTrackIndex);
							if(currentTrack != null && currentTrack.isAudioFile()
									&& (audioCacheService == null
										|| !audioCacheService.isCached(
							        		currentTrack.getUrl()))) {
					    		setStatusMessage(getString(R.string.buffering));
							}
						}
					}

		        }

		        // The analytics category uses the navigation title found in onCreate.
		        Analytics.trackEvent("Podcast (" + NavigationHelper.getNavigationTitle(this, this.navigationIndex)
						+ ")", "Show Track", title);
			}
		}
	}

	/**
	 * The item is visible when the service plays this playlist on a track other than the shown
	 * one. invalidateOptionsMenu is called only when visibility changes, and that runs
	 * onPrepareOptionsMenu again.
	 */
	void updateGotoMenuItem() {
		if(gotoCurrentTrackItem != null) {
			boolean prevVisible = gotoCurrentTrackItem.isVisible();
	        boolean visible = audioService != null && currentTrackIndex != -1
	        		&& isServicePlayingPlaylist()
	        		// index is different
	        		&& !(playlist != null && playlist.getCurrentIndex() == currentTrackIndex);
			if(prevVisible != visible) {
				gotoCurrentTrackItem.setVisible(visible);
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Keeps download, cancel and delete in step with the cache state, setting each item only when
	 * its visibility changes and invalidating the menu once at the end if any did. Cancel shows
	 * here only while downloading. Without a cache or playlist all three are hidden, and before
	 * onCreateOptionsMenu the item fields are null, so nothing changes.
	 */
	void updateCacheMenuItems() {
		boolean changed = false;
		if(audioCacheService != null && playlist != null) {
			String filename = getCurrentFileUrl();
			AudioItem item = playlist.getItem(currentTrackIndex);
			boolean uncachedAudio = item != null && item.isAudioFile()
					&& !audioCacheService.isCached(filename);
			if(downloadItem != null) {
				boolean prevVisible = downloadItem.isVisible();
				boolean visible = uncachedAudio
						&& isDownloadable(filename);
				if(prevVisible != visible) {
					downloadItem.setVisible(visible);
					changed = true;
				}
			}
			if(cancelDownloadItem != null) {
				boolean prevVisible = cancelDownloadItem.isVisible();
				boolean visible = uncachedAudio
						&& audioCacheService != null && audioCacheService.getStatus(filename) == CacheStatus.DOWNLOADING;
				if(prevVisible != visible) {
					cancelDownloadItem.setVisible(visible);
					changed = true;
				}
			}
			if(deleteItem != null) {
				boolean prevVisible = deleteItem.isVisible();
				boolean visible = !uncachedAudio
						&& audioCacheService.isCached(getCurrentFileUrl());
				if(prevVisible != visible) {
					deleteItem.setVisible(visible);
					changed = true;
				}
			}
		} else {
			if(downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
				changed = true;
			}
			if(cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);
				changed = true;
			}
			if(deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);
				changed = true;
			}
		}
		
		if(changed) invalidateOptionsMenu();
	}

}
