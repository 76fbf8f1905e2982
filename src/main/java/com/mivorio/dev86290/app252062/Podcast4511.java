/*
 * Shows one podcast's episode list and lets the user play, stream, download, rewind, delete, share
 * or inspect episodes, or set them as ringtones. The playlist is either built at once from bundled
 * assets or requested from Podcast4511_PlaylistManager, whose LOADED or EXPANDED broadcasts
 * replace the playlist field, hand it to the audio service and refresh the PodcastListAdapter.
 * Playback and caching go through AudioService and AudioCacheService, bound in onStart and
 * released in onStop together with four broadcast receivers, so both service fields are checked
 * for null before use. List positions become playlist indexes by adding listOffset.
 */
package com.mivorio.dev86290.app252062;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Podcast4511 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Sync task started when the cache index file is reported loaded; onStop cancels it and drops
     * the reference.
     */
    CacheSyncTask cacheStatusTask;
    private View trackInfoView;
    /**
     * Vertical scroll of the track info dialog, read from its scroll view in onSaveInstanceState
     * and restored from the bundle in onCreate, defaulting to 0.
     */
    int trackInfoScrollY;
    /**
     * The track info fields are kept across recreation in the saved bundle; onPrepareDialog shows
     * each one with its heading and divider only when it is non-empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    String metadataTitle;
    String trackLink;
    /**
     * Item whose info is being fetched for dialog 3. Set by context menu group 6 before
     * showDialog, saved in the bundle, and cleared when the asset cannot be opened or the activity
     * is destroyed.
     */
    AudioItem gettingTrackInfoItem;
    /**
     * The running info lookup, cancelled with interruption in onDestroy.
     */
    CancelableTask trackInfoTask;
    /**
     * True when the playlist comes through Podcast4511_PlaylistManager rather than straight from
     * the asset builder; onStop then saves it.
     */
    private boolean playlistIsExpandable;
    private boolean retainingInstance;
    /**
     * ListView scroll state captured in onSaveInstanceState, read back in onRestoreInstanceState
     * and applied once in onResume, after which it is set to null.
     */
    private Parcelable listState;
    /**
     * Set only while needRefreshAction is true. A refresh can start before the options menu is
     * built, so startProgressWhenActionReady carries the pending spinner until onCreateOptionsMenu
     * applies it.
     */
    private MenuItem refreshMenuItem;
    private boolean startProgressWhenActionReady;
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    /**
     * Added to each list position to give a playlist index in the click and context menu handlers.
     */
    private int listOffset;
    Playlist playlist;
    CacheListener cacheStatusListener;
    /**
     * Updated from POSITION_CHANGED broadcasts only while non-null; onStop sets it to null.
     */
    SeekBar seekBar;
    TextView currentTimeText;
    boolean blinkVisible;
    private TextView trackTitleText;
    private ImageView artworkView;
    private String statusText;
    AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    /**
     * The bound flags record a completed connection; the binding flags stop a second bindService
     * while one is pending. onStop clears each pair after unbinding.
     */
    boolean audioCacheServiceBound;
    private boolean audioCacheServiceBinding;
    AudioCacheService audioCacheService;
    private AudioCacheServiceReceiver audioCacheServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * -1 means not yet resolved, in which case onCreate asks NavigationHelper for it. The index
     * drives the action bar setup and the fallback share title.
     */
    int navigationIndex = -1;
    /**
     * Read from PodcastPreferences each time the activity starts.
     */
    private PlaybackMode playMode = PlaybackMode.STREAM;
    /**
     * One toast reused by setRepeatMode, so repeated taps on the repeat box replace the message
     * instead of queueing new toasts.
     */
    private Toast toast = null;
    boolean audioServiceBound = false;
    private boolean audioServiceBinding = false;
    /**
     * These flags gate the context menu's ringtone, notification and alarm groups 1 to 3 and the
     * share group 4; of them only sharing starts enabled.
     */
    private boolean canSetRingtone = false;
    private boolean canSetNotificationSound = false;
    private boolean canSetAlarmSound = false;
    private boolean canShare = true;
    /**
     * When true the share item is backed by a ShareActionProvider; otherwise onCreateOptionsMenu
     * removes it.
     */
    private boolean useShareActionProvider = false;
    boolean trackInfoPending = false;
    static boolean autoPlay = true;
    /**
     * Posts the error and unavailable notices from onPrepareDialog so they run after the dialog
     * preparation has returned.
     */
    private final Handler handler = new Handler();
    /**
     * Both connection objects receive this activity and are the ones passed to bindService and
     * unbindService in onStart, playTrack, bindAudioService and onStop.
     */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
    private ServiceConnection audioCacheServiceConnection = new CacheServiceConnection(this);
    private PlayerModel blinkTicker = new PlayerModel(new BlinkRunnable(this));
    Runnable updateRunnable = new ProgressUpdater(this);

    /**
     * Builds the share text for one item. With a title it is "<listening_to> Title (details) url",
     * where the details are only the present ones among album, artist and date, and the
     * parentheses are dropped when none is present. Without a title it is "<listening_to> url" if
     * the url is non-empty, else "". A null item also gives "". Example: title "Ep 5", album
     * "Show", artist "Host" and no date give "<listening_to> Ep 5 (Show, Host) " followed by the
     * url.
     */
    private String getShareText(AudioItem item) {
        boolean hasDate = true;
        String text = "";
        if (item != null) {
            String listeningTo = getString(R.string.listening_to);
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                String line = listeningTo + " " + title;
                String album = item.getAlbum();
                String artist = item.getArtist();
                String date = item.getPubDate();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                // hasDate begins true and is only cleared here, so it is false exactly when the
                // date is null or empty.
                if (date == null || date.length() <= 0) {
                    hasDate = false;
                }
                if (hasAlbum || hasArtist || hasDate) {
                    // The first present detail follows "(" directly and each later one gets a ", "
                    // prefix, keeping the order album, artist, date.
                    String details = line + " (";
                    if (hasAlbum) {
                        details = details + album;
                        if (hasArtist) {
                            details = details + ", " + artist;
                        }
                        if (hasDate) {
                            // The publication date string is parsed by DateParser and rendered by
                            // DateUtils as an abbreviated date without a time.
                            details = details + ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (hasArtist) {
                        details = details + artist;
                        if (hasDate) {
                            details = details + ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (hasDate) {
                        details = details + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                    line = details + ")";
                }
                // line is non-empty on this path because the title was non-empty, so one space
                // separates it from the url.
                text = (line.length() > 0 ? line + " " : line) + item.getUrl();
            } else {
                String uri = item.getUrl();
                if (uri != null && uri.length() > 0) {
                    text = listeningTo + " " + item.getUrl();
                }
            }
        }
        return text;
    }

    /**
     * Checks in turn for mounted external storage, an attached playlist, a valid index with an
     * item, and a non-live track, showing a long toast at the first failure. On success the item,
     * the playlist folder and the RingtoneManager type are sent to SetRingtoneService as a started
     * service, whose result broadcasts go to SetRingtoneReceiver.
     */
    private void setAsRingtone(int index, int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item;
                if (playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                } else {
                    item = null;
                }
                if (item != null) {
                    // A live stream item is refused with a toast that names the requested type,
                    // for example the ringtone string for TYPE_RINGTONE.
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev86290.app252062.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev86290.app252062.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev86290.app252062.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The first call creates the adapter with the playlist and cache service; later calls keep the
     * adapter, push the new playlist into it, and pass the cache service only when it is non-null.
     * Then the scroll position stored by saveListPosition is restored, falling back to index 0
     * with offset 0, the top of the list. A null view skips everything.
     */
    private void setupListAdapter(ListView view) {
        if (view != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PodcastListAdapter(this, playlist, audioCacheService));
            } else {
                PodcastListAdapter listAdapter = (PodcastListAdapter) getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                    if (audioCacheService != null) {
                        listAdapter.setAudioCacheService(audioCacheService);
                    }
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Applies the mode to the service and the playlist, whichever exist, then stores its enum name
     * under REPEAT_MODE in a separately named preferences file with a synchronous commit. The
     * toast appears only for a non-empty message, so the options menu passes null to switch
     * silently while the repeat box passes text.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev86290.app252062.SoundBoardActivity",
                MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Keeps the text for the saved bundle and shows it in the track title view, found lazily;
     * playTrack and onStop null the cached view so the next call looks it up again.
     */
    private void setStatusText(String text) {
        this.statusText = text;
        if (trackTitleText == null) {
            trackTitleText = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(text);
        }
    }

    /**
     * True only when the cache service is bound, the uri is non-empty and a file exists at the
     * path the cache service maps it to; with no bound service the result is false.
     */
    boolean isDownloaded(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * index is a playlist index, and the adapter is read at the same index. The service is given
     * and synced with this playlist before the play intent goes out, so TRACK_INDEX refers to this
     * list. A saved position of zero or more from the cache service is sent as SEEK_TO; a negative
     * value adds no extra. With no connected service only the playlist's current track changes.
     */
    private void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentTrack(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.syncPlaylist();
            audioService.setUserAction(true);
            Intent intent = new Intent(audioService.getPlayAction());
            intent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX", index);
            if (audioCacheService != null) {
                int savedPosition = audioCacheService.getPosition(item.getUrl());
                if (savedPosition >= 0) {
                    intent.putExtra("com.mivorio.dev86290.app252062.extra.SEEK_TO", savedPosition);
                }
            }
            // The play intent is delivered as a started service command; the same intent is then
            // used for binding when no binding exists yet.
            startService(intent);
            // Dropping the cached title view makes the next setStatusText look it up again.
            trackTitleText = null;
            if (!audioServiceBound) {
                audioServiceBinding = true;
                bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    // Hands the new playlist to the audio service, keeping the service's current track selected in it.
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service already holds a playlist with the same content as the current
                // field, no index repair is done and only the state is copied below.
                if (!servicePlaylist.contentEquals(playlist)) {
                    // A service playlist that is not the same playlist as the new one is left
                    // alone; the method returns without handing anything over.
                    if (!servicePlaylist.isSame(newPlaylist)) {
                        return;
                    }
                    // The service's own index is kept when it still points at the service's
                    // current item; otherwise that item is looked up in the new playlist, first as
                    // an item and then by URL. Example: index -1 and the current item found by URL
                    // at position 4 make 4 the new current track; when it is not found the index
                    // stays -1 and no current track is set.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1
                            || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            trackIndex = newPlaylist.indexOf(item);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(item.getUrl());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentTrack(trackIndex);
                    }
                }
                // The player state is copied in every case that reaches here. This is the state
                // the context menu reads through playlist.getPlaybackState().
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // Also reached when the service had no playlist, in which case neither a track nor the
            // state was copied.
            audioService.setPlaylist(newPlaylist);
            audioService.syncPlaylist();
        }
    }

    /**
     * Maps the three RingtoneManager types to display strings for the toasts; any other value
     * throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String name;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return name;
    }

    /**
     * Requests a fresh expansion: a base playlist built from the asset path without loadTracks,
     * with manual order, the current shuffle mode and repeat off, goes to the manager's EXPAND
     * action with the resource ids of the track file, title, description and type arrays. The
     * manager is told to save to the same JSON file that LOAD reads. The spinner stays until a
     * PLAYLIST_EXPANDED broadcast, or an ERROR with status ERROR_EXPANDING, hides it.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.EXPAND", null,
                this, Podcast4511_PlaylistManager.class);
        Playlist expandable = new PlaylistBuilder(this).setAssetPath("Podcast4511/podcast_playlist_252062_86290_4511")
                .setOrder(PlaylistOrder.MANUAL).setShuffleMode(getShuffleMode()).setRepeatMode(RepeatMode.OFF)
                .setDetailActivityClass("com.mivorio.dev86290.app252062.Podcast4511_Episode").build();
        if (expandable != null) {
            intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.PLAYLIST", expandable);
            intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Podcast4511_track_files);
            intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Podcast4511_track_titles);
            intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Podcast4511_track_descriptions);
            intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Podcast4511_track_types);
            intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.FILENAME",
                    "Podcast4511_playlist.json");
            intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            // When the builder returns null, a toast reports it and the adapter is set up with
            // whatever playlist is already held.
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            setupListAdapter(getListView());
        }
    }

    /**
     * Prefers the playlist's mode, then the service's, and falls back to SEQUENTIAL when neither
     * exists.
     */
    final ShuffleMode getShuffleMode() {
        ShuffleMode shuffleMode = null;
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.getShuffleMode();
            } else if (audioService != null) {
                shuffleMode = audioService.getShuffleMode();
            } else {
                shuffleMode = ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * Stores the first visible row and the pixel offset of its top edge, 0 when no row is laid
     * out, for setupListAdapter to restore. Example: row 7 starting 12 pixels above the list top
     * gives listIndex 7 and listTop -12. With a playlist, its playback state name and current
     * index are stored too. Called from onPause and before a refresh.
     */
    private void saveListPosition() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View childAt = getListView().getChildAt(0);
        int top = childAt == null ? 0 : childAt.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisiblePosition);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Same lazy view lookup as setStatusText, for the current time label.
     */
    void setCurrentTimeText(String text) {
        if (currentTimeText == null) {
            currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(text);
        }
    }

    /**
     * True only when the service and the playlist exist and the service holds this same playlist;
     * prev, next and the audio receiver use it to decide whether the service is acting on the list
     * shown here.
     */
    final boolean isServicePlaylistCurrent() {
        return audioService != null && playlist != null && playlist.isSame(audioService.getPlaylist());
    }

    /**
     * Takes the text from three sources in order: the active service's now-playing text, skipped
     * when it equals the no_track string, followed by its current item's URL; otherwise the
     * playlist's current item through getShareText; otherwise "<listening_to> " plus the
     * navigation title, so the text is never empty. Example: now playing "Ep 5" with URL u gives
     * "<listening_to> Ep 5 u".
     */
    private Intent createShareIntent() {
        String text = "";
        if (audioService != null && audioService.isActive()) {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to) + " " + nowPlaying;
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (text.length() > 0) {
                    text = text + " ";
                }
                text = text + item.getUrl();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            text = getShareText(playlist.getCurrentItem());
        }
        if (text.length() == 0) {
            text = getString(R.string.listening_to) + " " + NavigationHelper.getNavigationTitle(this, navigationIndex);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    // Shows the progress spinner now, or remembers to show it once the refresh action exists.
    private void showRefreshProgress() {
        // Swapping the item's action view for the indeterminate progress layout is what shows the
        // spinner.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenActionReady = false;
        } else {
            startProgressWhenActionReady = true;
        }
    }

    /**
     * Also clears the pending flag, so a later onCreateOptionsMenu does not bring back a spinner
     * for a finished refresh.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenActionReady = false;
    }

    /**
     * Runs a new CacheSyncTask with no arguments; keeping the reference lets onStop cancel it.
     */
    void startCacheStatusTask() {
        cacheStatusTask = new CacheSyncTask(this);
        if (cacheStatusTask != null) {
            cacheStatusTask.execute(new Void[0]);
        }
    }

    /**
     * Sends the current playlist to the manager's SAVE action under the file name that LOAD and
     * EXPAND use. Called after each load and from onStop for expandable playlists.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.SAVE", null, this,
                Podcast4511_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.FILENAME", "Podcast4511_playlist.json");
        intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.PLAYLIST", playlist);
        startService(intent);
    }

    /**
     * Both flags are checked so that onStart and download autoplay do not issue a second binding
     * while one exists or is pending. Player type 2 matches the value sent with the play intents
     * from this screen.
     */
    final void bindAudioService() {
        if (!audioServiceBound && !audioServiceBinding) {
            audioServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev86290.app252062.audio.action.START");
            intent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * AdManager is notified before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AdManager.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the player buttons. Play re-syncs the service with this playlist and plays its
     * current index, or 0 when there is no playlist. Pause and stop go straight to the service.
     * Prev and next go to the service only when it holds this playlist; otherwise only the local
     * playlist moves and the list is redrawn, and with no playlist an error toast appears. A null
     * view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.syncPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction());
                    intent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
                    startService(intent);
                    Analytics.trackEvent("Podcast", "Play", "Podcast4511");
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction()));
                }
            } else if (id == R.id.prev) {
                if (isServicePlaylistCurrent()) {
                    startService(new Intent(audioService.getPreviousAction()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isServicePlaylistCurrent()) {
                    startService(new Intent(audioService.getNextAction()));
                } else if (playlist != null) {
                    playlist.next(AdvanceSource.MANUAL);
                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getShuffleMode() == ShuffleMode.SEQUENTIAL) {
                    ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
                } else {
                    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the playlist's
                // mode or from OFF when there is no playlist. Example: ONE_TRACK becomes
                // ALL_TRACKS with the toast "Repeating all songs.".
                RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The group id carries the action and the item id the list position set in
     * onCreateContextMenu. Known groups return true even when a guard skips the action; unknown
     * groups and item id -1 go to the superclass. Groups 1 to 3 set ringtone, notification or
     * alarm sounds, 4 shares, 6 shows track info, 11 to 13 download and play, download, or cancel,
     * 14 and 15 play, 16 and 17 pause and stop, 18 rewinds and 19 deletes the cached file.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if (itemId != -1) {
            // Turns the list position back into a playlist index the same way onCreateContextMenu
            // did when building the menu.
            int index = listOffset + itemId;
            switch (item.getGroupId()) {
                case 1:
                    if (canSetRingtone) {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (canSetNotificationSound) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (canSetAlarmSound) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    // Shares the chosen item rather than the playing one, falling back to the
                    // navigation title when getShareText returns "".
                    if (canShare) {
                        Intent intent;
                        if (playlist != null) {
                            AudioItem selected = playlist.getItem(index);
                            if (selected != null) {
                                String text = getShareText(selected);
                                if (text.length() == 0) {
                                    text = getString(R.string.listening_to) + " " + NavigationHelper.getNavigationTitle(this, this.navigationIndex);
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            // onPrepareDialog reads the item from this field, so it has to be set
                            // before showDialog(3).
                            gettingTrackInfoItem = selected;
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        // Only remote, non-live items are downloaded. With the cache service bound
                        // the download starts directly; otherwise the same request goes out as a
                        // DOWNLOAD intent with AUTOPLAY true, the flag AudioCacheServiceReceiver
                        // checks on DOWNLOADED and ALREADY_IN_CACHE broadcasts before starting
                        // playback.
                        if (selected != null && selected.isRemote() && !selected.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(selected.getUrl(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DOWNLOAD");
                                intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", selected.getUrl());
                                intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent("Podcast", "Play", "Podcast4511");
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        // Same as group 11 except that the last argument and the AUTOPLAY extra
                        // are false, so playback is not requested.
                        if (selected != null && selected.isRemote() && !selected.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(selected.getUrl(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DOWNLOAD");
                                intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", selected.getUrl());
                                intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs a bound cache service; unlike download and delete it has no
                    // intent fallback.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            audioCacheService.cancelDownload(selected.getUrl());
                        }
                    }
                    break;
                case 14:
                    // Groups 14 and 15 both go through playTrack, which also resumes from a saved
                    // position.
                    playTrack(index);
                    Analytics.trackEvent("Podcast", "Play", "Podcast4511");
                    break;
                case 15:
                    playTrack(index);
                    Analytics.trackEvent("Podcast", "Play", "Podcast4511");
                    break;
                case 16:
                    // Pause and stop act only when this row is the service's current track in the
                    // same playlist; otherwise the selection is consumed with no effect.
                    if (audioService != null && playlist != null && playlist.isSame(audioService.getPlaylist())
                            && playlist.isCurrentTrack(index)) {
                        audioService.syncPlaylist();
                        audioService.setUserAction(true);
                        startService(new Intent(audioService.getPauseAction()));
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null && playlist.isSame(audioService.getPlaylist())
                            && playlist.isCurrentTrack(index)) {
                        audioService.syncPlaylist();
                        audioService.setUserAction(true);
                        startService(new Intent(audioService.getStopAction()));
                    }
                    break;
                case 18:
                    // Rewind on the service's current track seeks to 0 and clears the saved
                    // position; on any other row it only clears the saved position, which needs
                    // the cache service. The list is redrawn only when one of these happened.
                    if (audioService != null && playlist != null) {
                        boolean changed = false;
                        if (playlist.isSame(audioService.getPlaylist()) && playlist.isCurrentTrack(index)) {
                            audioService.syncPlaylist();
                            audioService.setUserAction(true);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setPosition(playlist.getUri(index), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setPosition(playlist.getUri(index), 0);
                            changed = true;
                        }
                        if (changed) {
                            BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            if (audioCacheService != null) {
                                // Deletes through the bound cache service, or with a DELETE intent
                                // when it is not bound; the DELETED broadcast then shows a toast
                                // if the URL is in this playlist.
                                audioCacheService.deleteItem(selected.getUrl());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev86290.app252062.AudioCache.action.DELETE");
                                intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", selected.getUrl());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * The layout is set first because getListView and findViewById need it. Saved state is
     * restored before the playlist step so that step can see whether track info was active. The
     * playlist then comes from one of three paths: a LOAD request to the manager for an expandable
     * playlist, an immediate asset build otherwise, or no new request when the manager is already
     * running. AdManager, the music volume stream and StartupHelper are set up last.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        Analytics.init(this);
        if (this.navigationIndex == -1) {
            this.navigationIndex = NavigationHelper.getNavigationIndex(this);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            NavigationHelper.setHomeButtonEnabled(supportActionBar, false);
            NavigationHelper.setupActionBar(supportActionBar, this.navigationIndex);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View view = findViewById(R.id.background_frosting);
        if (view != null) {
            view.setBackgroundColor(2134061875);
        }
        boolean trackInfoActive;
        if (bundle != null) {
            showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            gettingTrackInfoItem = bundle.getParcelable("GettingTrackInfo");
            // Track info counts as active when a lookup was in flight or the dialog was showing
            // when the state was saved.
            trackInfoActive = gettingTrackInfoItem != null ? true : showingTrackInfo;
            trackInfoTitle = bundle.getString("TrackInfoTitle");
            trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            trackInfoArtist = bundle.getString("TrackInfoArtist");
            trackInfoYear = bundle.getString("TrackInfoYear");
            trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            trackInfoDescription = bundle.getString("TrackInfoDescription");
            trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            statusText = bundle.getString("StatusText");
            // Restored status text is put back on screen at once.
            if (statusText != null) {
                setStatusText(statusText);
            }
            startProgressWhenActionReady = bundle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            playlistIsExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoActive = false;
        }
        // Checking isRunning keeps a second request from being sent while an earlier one, for
        // example from before a rotation, is still in progress.
        if (!Podcast4511_PlaylistManager.isRunning(this)) {
            playlistIsExpandable = Playlist.isExpandable(this);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // A saved playlist older than a day is reloaded unless track info is being shown.
                long maxAge = !showingTrackInfo && !trackInfoActive ? DateUtils.DAY_IN_MILLIS : 0L;
                Intent intent = new Intent("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.LOAD",
                        null, this, Podcast4511_PlaylistManager.class);
                intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.FILENAME",
                        "Podcast4511_playlist.json");
                // The manager answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which
                // makes the receiver request a fresh expansion.
                intent.putExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
                startService(intent);
            } else {
                // A non-expandable playlist is built with its tracks loaded from the assets and
                // shown immediately, without the manager.
                playlist = new PlaylistBuilder(this).setAssetPath("Podcast4511/podcast_playlist_252062_86290_4511")
                        .loadTracks(this).setOrder(PlaylistOrder.MANUAL).setShuffleMode(getShuffleMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setDetailActivityClass("com.mivorio.dev86290.app252062.Podcast4511_Episode").build();
                setupListAdapter(listView);
            }
        } else {
            if (bundle == null) {
                // Only a fresh start recomputes these flags; after recreation the bundle values
                // stay. A manager that is expanding brings back the spinner.
                needRefreshAction = playlistIsExpandable = Playlist.isExpandable(this);
            }
            if (Podcast4511_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
        StartupHelper.run(this);
    }

    /**
     * Items use the action as group id and the list position as item id. The menu is filled only
     * for a valid index, and without a bound cache service only the share item appears. Remote
     * items that are not local files and not cached get download and stream choices driven by
     * CacheStatus; all other items get play controls driven by the playlist's playback state, plus
     * delete when cached.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = listOffset + info.position;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (audioCacheService != null) {
                if (item != null && item.isRemote() && !item.isLocalFile() && !audioCacheService.isCached(item.getUrl())) {
                    CacheStatus status;
                    // Download is offered unless the item is QUEUED, DOWNLOADING, DOWNLOADED or
                    // PLAYING, and download-and-play is also withheld while STREAMING. Example:
                    // STREAMING shows only plain download, group 12, while DOWNLOADING shows
                    // cancel, group 13, instead.
                    boolean canDownload = audioCacheService != null
                            && (status = audioCacheService.getStatus(item.getUrl())) != CacheStatus.QUEUED
                            && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED
                            && status != CacheStatus.PLAYING;
                    if (canDownload) {
                        if (audioCacheService.getStatus(item.getUrl()) != CacheStatus.STREAMING) {
                            menu.add(11, info.position, 0, R.string.podcast_context_menu_download_and_play);
                        }
                        menu.add(12, info.position, 0, R.string.podcast_context_menu_download);
                    }
                    if (audioCacheService != null && audioCacheService.getStatus(item.getUrl()) == CacheStatus.DOWNLOADING) {
                        menu.add(13, info.position, 0, R.string.podcast_context_menu_cancel_download);
                    }
                    CacheStatus streamStatus;
                    // Stream is offered unless the item is STREAMING, DOWNLOADING, DOWNLOADED or
                    // PLAYING, so a QUEUED item can still be streamed.
                    boolean canStream = audioCacheService != null
                            && (streamStatus = audioCacheService.getStatus(item.getUrl())) != CacheStatus.STREAMING
                            && streamStatus != CacheStatus.DOWNLOADING && streamStatus != CacheStatus.DOWNLOADED
                            && streamStatus != CacheStatus.PLAYING;
                    if (canStream) {
                        menu.add(14, info.position, 0, R.string.podcast_context_menu_stream);
                    }
                    // Pause needs the service to be playing this row; stop needs it playing or
                    // paused, and rewind then also needs a positive service position. For any
                    // other row, rewind appears when the cache service holds a positive saved
                    // position for its URL.
                    boolean isCurrent = audioService != null && playlist.isSame(audioService.getPlaylist())
                            && playlist.isCurrentTrack(index);
                    if (isCurrent && audioService.isPlaying()) {
                        menu.add(16, info.position, 0, R.string.podcast_context_menu_pause);
                    }
                    if (isCurrent && (audioService.isPlaying() || audioService.isPaused())) {
                        menu.add(17, info.position, 0, R.string.podcast_context_menu_stop);
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(18, info.position, 0, R.string.podcast_context_menu_rewind);
                        }
                    } else if (audioCacheService.getPosition(item.getUrl()) > 0) {
                        menu.add(18, info.position, 0, R.string.podcast_context_menu_rewind);
                    }
                } else {
                    boolean isCurrent = audioService != null && playlist.isSame(audioService.getPlaylist())
                            && playlist.isCurrentTrack(index);
                    // Play is offered unless this row is current and Playing; pause while Playing
                    // or Preparing; stop in every state except Stopped.
                    PlaybackState state = playlist.getPlaybackState();
                    if (!isCurrent || state != PlaybackState.Playing) {
                        menu.add(15, info.position, 0, R.string.podcast_context_menu_play);
                    }
                    if (isCurrent) {
                        if (state == PlaybackState.Playing || state == PlaybackState.Preparing) {
                            menu.add(16, info.position, 0, R.string.podcast_context_menu_pause);
                        }
                        if (state != PlaybackState.Stopped) {
                            menu.add(17, info.position, 0, R.string.podcast_context_menu_stop);
                        }
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(18, info.position, 0, R.string.podcast_context_menu_rewind);
                        }
                    } else if (audioCacheService.getPosition(item.getUrl()) > 0) {
                        menu.add(18, info.position, 0, R.string.podcast_context_menu_rewind);
                    }
                    // Delete is added only for an item the cache service reports as cached.
                    if (item != null && audioCacheService.isCached(item.getUrl())) {
                        menu.add(19, info.position, 0, R.string.podcast_context_menu_delete);
                    }
                }
            }
            // Share is added whenever canShare is set, whether or not the cache service is bound.
            if (canShare) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 0 comes from DialogFactory, 2 is the track info dialog, and 3 is an indeterminate
     * progress dialog shown while info is fetched, whose cancel goes to TaskCancelListener.
     * Android creates each managed dialog id once through this method and calls onPrepareDialog
     * before every showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;
            case 2:
                // The inflated view is kept so onPrepareDialog can fill its fields and
                // onSaveInstanceState can read its scroll position.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(R.string.ok, new DialogDismissListener(this))
                        .setOnCancelListener(new DialogCancelListener(this)).create();
                break;
            case 3:
                {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    dialog = progressDialog;
                    progressDialog.setMessage(getString(R.string.getting_track_info));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setOnCancelListener(new TaskCancelListener(this));
                    break;
                }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share item stays only with the action provider, which gets its intent now. The refresh
     * item is remembered only when needRefreshAction is set, and a spinner requested before the
     * menu existed is applied here; otherwise the item is removed and the reference cleared.
     * invalidateOptionsMenu after a playlist load rebuilds the menu and so renews refreshMenuItem.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (useShareActionProvider) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
                actionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
                actionProvider.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        NavigationHelper.setupOptionsMenu(supportMenuInflater, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenActionReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a pending info lookup and drops the references to the item, the service and the
     * artwork drawables.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        gettingTrackInfoItem = null;
        this.audioService = null;
        if (artworkView != null) {
            artworkView.setImageDrawable(null);
            artworkView.setBackgroundDrawable(null);
            artworkView = null;
        }
    }

    /**
     * Opens the episode screen with the playlist index and the whole playlist; with CLEAR_TOP, an
     * episode screen already in the task is reused and the activities above it are closed.
     */
    @Override
    protected void onListItemClick(ListView view, View itemView, int position, long id) {
        int index = listOffset + position;
        if (index >= 0) {
            Intent intent = new Intent(this, Podcast4511_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", index);
            intent.putExtra("PLAYLIST", playlist);
            startActivity(intent);
        }
        super.onListItemClick(view, itemView, position, id);
    }

    /**
     * Items not handled here go to NavigationHelper and then to the superclass; the || chain stops
     * at the first one that returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction()));
                }
                handled = true;
                break;
            case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
            case R.id.refresh:
                // The list position is saved first so setupListAdapter can restore it when the
                // expanded playlist arrives.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent("Podcast", "Refresh", "Podcast4511");
                Analytics.logEvent("Podcast", "Refresh", null);
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                {
                    ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
                    handled = false;
                    break;
                }
            case R.id.shuffle_mode_off:
                {
                    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
                    handled = false;
                    break;
                }
            case R.id.repeat_mode_off:
                // The repeat items change the mode without a toast and count as handled only when
                // a playlist exists.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.goto_current_track:
                // Opens the episode screen for the current track only when the service holds this
                // same playlist and it has a current track, the same test onPrepareOptionsMenu
                // uses for the item's visibility.
                if (playlist != null && audioService != null) {
                    boolean isSame = playlist.isSame(audioService.getPlaylist());
                    int currentTrack = playlist.getCurrentIndex();
                    if (isSame && currentTrack != -1) {
                        Intent intent = new Intent(this, Podcast4511_Episode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TRACK_INDEX", currentTrack);
                        intent.putExtra("PLAYLIST", playlist);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled || NavigationHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Saves the scroll position and playback index every time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveListPosition();
        AdManager.suspend();
        AdManager.onPause();
        retainingInstance = false;
    }

    /**
     * For dialog 2, each optional field (artist, album, year, shoutcast, description) is shown
     * with its heading and divider line only when non-empty, and all three views are hidden
     * otherwise; an empty title shows the no_title string. This runs only while showingTrackInfo
     * is set and the view exists.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.no_title));
                    }
                }
                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // ScrollRunnable is posted so it runs on a later pass of the main loop,
                        // after the new description text is in the scroll view.
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // Dialog 3 picks the lookup by source. Live streams use StreamInfoTask. Bundled assets
            // use AssetInfoLoader on a descriptor opened here. Anything else uses
            // UrlTrackInfoTask. The task is kept in trackInfoTask so onDestroy can cancel it.
            AudioItem item = gettingTrackInfoItem;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    TrackInfoCallback callback = new TrackInfoCallback(this, item);
                    StreamInfoTask task = new StreamInfoTask(callback);
                    trackInfoTask = task;
                    task.execute(new String[]{item.getUrl()});
                } else {
                    MetadataCallback callback = new MetadataCallback(this, item);
                    if (item.isAsset()) {
                        AssetInfoLoader task = new AssetInfoLoader(callback);
                        trackInfoTask = task;
                        try {
                            String uri = item.getUrl();
                            String folder = playlist.getFolder();
                            // The asset path includes the playlist folder only when it is
                            // non-empty. Example: folder "Podcast4511" and URL "ep1.mp3" give
                            // "Podcast4511/ep1.mp3", while a null or empty folder leaves
                            // "ep1.mp3".
                            String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            gettingTrackInfoItem = null;
                            if (handler != null) {
                                handler.post(new TrackInfoErrorRunnable(this, item));
                            }
                        }
                    } else {
                        UrlTrackInfoTask task = new UrlTrackInfoTask(callback);
                        trackInfoTask = task;
                        task.execute(new String[]{item.getUrl()});
                    }
                }
            } else {
                // With no item to look up, a notice is posted and the event is logged.
                if (handler != null) {
                    handler.post(new UnavailableInfoToast(this));
                }
                Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == 0) {
            // Dialog 0 is refreshed by DialogFactory each time it is shown.
            DialogFactory.prepare(dialog);
        }
    }

    /**
     * goto_current_track is visible only when the service holds this playlist and it has a current
     * track; without a playlist or service it is hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.goto_current_track);
        if (item != null) {
            if (playlist != null && audioService != null) {
                boolean isSame = playlist.isSame(audioService.getPlaylist());
                int currentTrack = playlist.getCurrentIndex();
                item.setVisible(isSame && currentTrack != -1);
            } else {
                item.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The list state is kept in listState and applied later, in onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        AdManager.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Stores every value onCreate reads back. The info dialog's scroll offset is refreshed only
     * while that dialog shows; the strings are written even when null and come back as null.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);
        if (gettingTrackInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
        }
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", startProgressWhenActionReady);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        bundle.putString("StatusText", statusText);
    }

    /**
     * Binds both services and registers the four receivers. Each registration happens only when
     * its field is null, and onStop unregisters and nulls them, so each start registers each
     * receiver once. The playback mode preference is reread on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onStart();
        NavigationHelper.restoreActionBar(getSupportActionBar(), navigationIndex);
        playMode = PodcastPreferences.getPlaybackMode(this);
        bindAudioService();
        // The cache service binding uses the same bound and binding guard as bindAudioService.
        if (!audioCacheServiceBound && !audioCacheServiceBinding) {
            audioCacheServiceBinding = true;
            bindService(new Intent("com.mivorio.dev86290.app252062.AudioCache.action.START"), audioCacheServiceConnection, BIND_AUTO_CREATE);
        }
        if (audioCacheServiceReceiver == null) {
            // These cache broadcasts are handled by AudioCacheServiceReceiver.
            IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheServiceReceiver = new AudioCacheServiceReceiver();
            if (audioCacheServiceReceiver != null) {
                registerReceiver(audioCacheServiceReceiver, filter);
            }
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev86290.app252062.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev86290.app252062.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev86290.app252062.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev86290.app252062.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev86290.app252062.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            // These manager broadcasts drive the playlist replacement and the refresh spinner in
            // PlaylistManagerReceiver.
            IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        Analytics.startSession(this, "Podcast");
    }

    /**
     * Saves an expandable playlist unless the manager is already saving, cancels the cache task,
     * unbinds both services and unregisters every receiver, nulling each field so onStart can bind
     * and register again. The cached views are dropped and the spinner is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistIsExpandable && !Podcast4511_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (cacheStatusTask != null) {
            cacheStatusTask.cancel(true);
            cacheStatusTask = null;
        }
        if (audioServiceBound) {
            unbindService(audioServiceConnection);
            audioServiceBound = false;
            audioServiceBinding = false;
        }
        // The adapter's cache status listener is cleared before the cache service is unbound.
        PodcastListAdapter listAdapter = (PodcastListAdapter) getListAdapter();
        if (listAdapter != null) {
            listAdapter.setCacheStatusListener(null);
        }
        if (audioCacheServiceBound) {
            unbindService(audioCacheServiceConnection);
            audioCacheServiceBound = false;
            audioCacheServiceBinding = false;
        }
        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        trackTitleText = null;
        seekBar = null;
        hideRefreshProgress();
        AdManager.onStop();
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Handles cache broadcasts. STATUS_CHANGE redraws the list. DELETED shows a toast only when
     * the URL belongs to this playlist. LOADED for the file Podcast4511_cache.dat starts the cache
     * sync task and redraws; other file names are ignored. DOWNLOADED and ALREADY_IN_CACHE may
     * start playback.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev86290.app252062.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if (!"com.mivorio.dev86290.app252062.AudioCache.broadcast.DOWNLOADED".equals(action)
                    && !"com.mivorio.dev86290.app252062.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                if ("com.mivorio.dev86290.app252062.AudioCache.broadcast.DELETED".equals(action)) {
                    String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
                    if (fromUri != null && fromUri.length() > 0 && playlist != null && playlist.indexOfUri(fromUri) != -1) {
                        Toast.makeText(Podcast4511.this, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
                    }
                } else if ("com.mivorio.dev86290.app252062.AudioCache.broadcast.LOADED".equals(action)) {
                    String filename = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
                    if (filename != null && filename.equals("Podcast4511_cache.dat")) {
                        startCacheStatusTask();
                        BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (!"com.mivorio.dev86290.app252062.AudioCache.broadcast.CANCELLED".equals(action)) {
                    "com.mivorio.dev86290.app252062.AudioCache.broadcast.ERROR".equals(action);
                }
            } else {
                // Playback starts only when the URL is in this playlist and the AUTOPLAY extra is
                // true. Example: a finished download of the URL at index 2 with AUTOPLAY true
                // sends PLAY with TRACK_INDEX 2 and player type 2. The literal PLAY action is used
                // because audioService may be null here, and bindAudioService then connects it.
                String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    int trackIndex;
                    if (playlist != null) {
                        trackIndex = playlist.indexOfUri(fromUri);
                    } else {
                        trackIndex = -1;
                    }
                    if (trackIndex != -1 && intent.getBooleanExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", false)) {
                        if (audioService != null) {
                            audioService.setPlaylist(playlist);
                            audioService.syncPlaylist();
                            audioService.setUserAction(true);
                        }
                        Intent playIntent = new Intent("com.mivorio.dev86290.app252062.audio.action.PLAY");
                        playIntent.putExtra("com.mivorio.dev86290.app252062.extra.TRACK_INDEX", trackIndex);
                        playIntent.putExtra("com.mivorio.dev86290.app252062.extra.PLAYER_TYPE", 2);
                        startService(playIntent);
                        bindAudioService();
                    }
                }
            }
        }
    }

    /**
     * Every broadcast is ignored unless the service holds this playlist. STATE_CHANGED redraws the
     * list, POSITION_CHANGED moves the seek bar and time label when the seek bar exists, and ERROR
     * shows its message as status text.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isServicePlaylistCurrent()) {
                if ("com.mivorio.dev86290.app252062.broadcast.STATE_CHANGED".equals(action)) {
                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev86290.app252062.broadcast.POSITION_CHANGED".equals(action)) {
                    if (seekBar != null) {
                        int seekPosition = intent.getIntExtra("com.mivorio.dev86290.app252062.extra.SEEK_POSITION", 0);
                        seekBar.setProgress(seekPosition);
                        setCurrentTimeText(TimeFormat.formatTime(seekPosition));
                    }
                } else if (!"com.mivorio.dev86290.app252062.broadcast.TRACK_CHANGED".equals(action)
                        && "com.mivorio.dev86290.app252062.broadcast.ERROR".equals(action)) {
                    String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.ERROR_MESSAGE");
                    if (errorMessage != null) {
                        setStatusText(errorMessage);
                    }
                }
            }
        }
    }

    /**
     * attachToService is decided before the playlist field is replaced, and is true when the
     * service holds no playlist or the one being replaced. getShuffleMode is also read before the
     * replacement, so the new playlist keeps the old shuffle mode while repeat is forced to OFF.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean attachToService = false;
            String action = intent.getAction();
            if ("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                if (audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSame(playlist))) {
                    attachToService = true;
                }
                RepeatMode repeatMode = RepeatMode.OFF;
                ShuffleMode shuffleMode = getShuffleMode();
                Playlist loaded = intent.getParcelableExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.PLAYLIST");
                if (loaded != null) {
                    playlist = loaded;
                    playlist.setRepeatMode(repeatMode);
                    playlist.setShuffleMode(shuffleMode);
                    syncServicePlaylist(playlist);
                    setupListAdapter(getListView());
                    // A loaded playlist is saved again here; the expanded one is not, because the
                    // EXPAND request already asked the manager to save after expanding.
                    savePlaylist();
                    if (attachToService) {
                        audioService.setPlaylist(playlist);
                        audioService.syncPlaylist();
                    }
                    // Rebuilding the options menu lets the refresh item and the goto_current_track
                    // visibility follow the new playlist.
                    invalidateOptionsMenu();
                }
            } else if ("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                // No usable saved playlist, so a fresh expansion is requested.
                expandPlaylist();
            } else if ("com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                if (audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSame(playlist))) {
                    attachToService = true;
                }
                RepeatMode repeatMode = RepeatMode.OFF;
                ShuffleMode shuffleMode = getShuffleMode();
                Playlist expanded = intent.getParcelableExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.PLAYLIST");
                if (expanded != null) {
                    playlist = expanded;
                    playlist.setRepeatMode(repeatMode);
                    playlist.setShuffleMode(shuffleMode);
                    syncServicePlaylist(playlist);
                    setupListAdapter(getListView());
                    if (attachToService) {
                        audioService.setPlaylist(playlist);
                        audioService.syncPlaylist();
                    }
                    invalidateOptionsMenu();
                }
                // The spinner is hidden even when the broadcast carries no playlist.
                hideRefreshProgress();
            } else if (!"com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.ERROR".equals(action)) {
                String status = intent.getStringExtra("com.mivorio.dev86290.app252062.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // valueOf throws IllegalArgumentException for a name outside
                    // PlaylistManagerStatus; only ERROR_EXPANDING changes anything, by hiding the
                    // spinner.
                    PlaylistManagerStatus managerStatus = PlaylistManagerStatus.valueOf(status);
                    switch (managerStatus) {
                        case ERROR_EXPANDING:
                            hideRefreshProgress();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Registered in onStart for the two SetRingtoneService result actions and unregistered in
     * onStop.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.mivorio.dev86290.app252062.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.mivorio.dev86290.app252062.SetRingtoneService.ERROR".equals(action);
            }
        }
    }
}
