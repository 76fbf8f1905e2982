/*
 * An IntentService that runs playlist load, expand and save requests one at a time on its worker
 * thread and reports each outcome as a broadcast in CATEGORY_DEFAULT. Load reads a PlaylistData
 * from a named file and rejects it when it is older than a maximum age. Expand builds a Playlist
 * from a parcelled playlist plus four string-array resources through PlaylistExpander, and can
 * save the result afterwards. Save writes a playlist to an app-private file. Each status change
 * goes through setStatus, which writes it to a field and to a preferences file, so the static
 * helpers can read it from any context. Cancel skips the queue: onStartCommand flags the current
 * PlaylistData and expander, and the handlers check those flags after their work.
 */
package com.mivorio.dev86290.app252062;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast4511_PlaylistManager extends IntentService {
    // Preferences
    private final static String PREF_FILE = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager";
    private final static String PREF_STATUS_KEY = "STATUS";

    // Actions
    public static final String ACTION_CANCEL = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.CANCEL";
    /**
     * onHandleIntent dispatches on these actions; CANCEL takes effect in onStartCommand instead.
     */
    public static final String ACTION_EXPAND = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.action.SAVE";

    // Extras
    public static final String EXTRA_STATUS = "com.mivorio.dev86290.app252062.PlaylistManager.extra.STATUS";
    /**
     * Read as a long that defaults to DAY_IN_MILLIS when absent; zero or a negative value turns
     * off the staleness check in loadPlaylist.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev86290.app252062.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILENAME = "com.mivorio.dev86290.app252062.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST = "com.mivorio.dev86290.app252062.PlaylistManager.extra.PLAYLIST";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev86290.app252062.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * These four extras are string-array resource ids read with a default of 0; an expand reads
     * all four arrays, so each id must name an existing string array.
     */
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev86290.app252062.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev86290.app252062.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev86290.app252062.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev86290.app252062.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev86290.app252062.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Broadcasts
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev86290.app252062.Podcast4511.PlaylistManager.broadcast.ERROR";

    /**
     * These fields are volatile because onStartCommand runs on the main thread while
     * onHandleIntent runs on the worker thread, and both read and write them.
     */
    private volatile PlaylistManagerStatus status;
    private volatile PlaylistData playlistData;
    private volatile PlaylistExpander playlistExpander;
    private volatile boolean cancelled;

    public Podcast4511_PlaylistManager() {
        super("Podcast4511_PlaylistManager");
        // Only the in-memory status starts as UNKNOWN; the preferences keep whatever value was
        // last written until the next setStatus.
        status = PlaylistManagerStatus.UNKNOWN;
    }

    /**
     * EXPANDING counts as loading here and as saving in isSaving, since an expand can end in a
     * save.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        return status == PlaylistManagerStatus.LOADING || status == PlaylistManagerStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        return status == PlaylistManagerStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        return status == PlaylistManagerStatus.SAVING || status == PlaylistManagerStatus.EXPANDING;
    }

    /**
     * A load, expand or save is under way.
     */
    static boolean isRunning(ContextWrapper context) {
        // True for LOADING, EXPANDING or SAVING; every other status, including UNKNOWN when
        // nothing is stored yet, gives false.
        return isLoading(context) || isSaving(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel is handled here right away instead of being queued for onHandleIntent.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;

            if (playlistData != null) {
                playlistData.state = TaskState.CANCELLED;
            }

            if (playlistExpander != null) {
                playlistExpander.cancel();
            }

            stopSelf();
        }

        // The cancel intent is still passed to super and queued; onHandleIntent does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist = null;

        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistManagerStatus.LOADING);

                final String file = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        android.text.format.DateUtils.DAY_IN_MILLIS);

                // A missing or empty filename skips loading entirely and reports ERROR_LOADING.
                if ((file != null) && !"".equals(file)) {
                    // loadPlaylist sets status to FRESH, STALE, NOT_FOUND or ERROR_LOADING, or
                    // leaves it at LOADING when PlaylistData ends in its ERROR state.
                    playlist = loadPlaylist(file, maxAge);

                    // Cancellation is checked after loading because loadPlaylist runs to
                    // completion; an expander left over from an earlier expand in this instance
                    // also counts.
                    if ((cancelled) || ((playlistData != null) && playlistData.isCancelled())
                            || ((playlistExpander != null) && playlistExpander.isCancelled())) {
                        setStatus(PlaylistManagerStatus.CANCELLED_LOADING);
                        broadcastError(file, null);
                    } else if (playlist != null) {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_PLAYLIST, playlist);
                        broadcast.putExtra(EXTRA_FILENAME, file);
                        sendBroadcast(broadcast);
                    } else {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, file);
                        sendBroadcast(broadcast);
                    }
                } else {
                    setStatus(PlaylistManagerStatus.ERROR_LOADING);
                    broadcastError(file, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistManagerStatus.EXPANDING);

                // The parcelled playlist supplies the id, title and playback settings, while its
                // tracks come from the resource arrays.
                final Playlist mapped =
                        intent.getParcelableExtra(EXTRA_PLAYLIST);
                String id = null;
                Resources res = null;
                int fileRes = 0;
                int titleRes = 0;
                int descriptionRes = 0;
                int typeRes = 0;
                String file = null;
                boolean save = false;

                if (mapped != null) {
                    id = mapped.getId();
                    fileRes = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titleRes = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionRes = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    typeRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    file = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, so savePlaylist receives it and reports
                    // ERROR_SAVING.
                    save = !("".equals(file)) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                } else {
                    setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // Checking here avoids reading the four resource arrays when a cancel has already
                // arrived.
                if (cancelled) {
                    setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                    broadcastError(null, mapped.getId());
                } else if (mapped != null) {
                    res = getResources();

                    if (res != null) {
                        // Stored in the field before building so that onStartCommand and onDestroy
                        // can cancel it while build runs.
                        playlistExpander = new PlaylistExpander(mapped.getId(), mapped.getTitle());

                        if (playlistExpander != null) {
                            String[] files = res.getStringArray(fileRes);
                            String[] titles = res.getStringArray(titleRes);
                            String[] descriptions = res.getStringArray(descriptionRes);
                            String[] types = res.getStringArray(typeRes);

                            // Copies current index, repeat mode, shuffle and position from the
                            // parcelled playlist and fills the tracks from the four parallel
                            // arrays.
                            playlist = playlistExpander.
                                    currentIndex(mapped.getCurrentIndex()).
                                    repeatMode(mapped.getRepeatMode()).
                                    shuffle(mapped.isShuffle()).
                                    position(mapped.getPosition()).
                                    tracks(files, titles, descriptions, types).
                                    build();
                        }
                    }
                }

                // A cancel that reached the expander during build wins over any playlist it
                // returned.
                if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                    setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                    broadcastError(null, id);
                } else if (playlist != null) {
                    setStatus(PlaylistManagerStatus.EXPANDED);

                    if (playlist != null) {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_PLAYLIST, playlist);
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                        sendBroadcast(broadcast);
                    }

                    // The save runs after the EXPANDED broadcast, so receivers get that first; it
                    // then overwrites EXPANDED with SAVED or ERROR_SAVING.
                    if (save) {
                        savePlaylist(playlist, file);
                    }
                } else {
                    setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                    broadcastError(null, id);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistManagerStatus.SAVING);
                // savePlaylist rejects a null playlist or a null or empty filename itself and
                // broadcasts ERROR_SAVING.
                savePlaylist(intent.getParcelableExtra(EXTRA_PLAYLIST), intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Handled in onStartCommand.
            }
        }
    }

    @Override
    public void onDestroy() {

        // Cancel a pending or running load unless a save is in progress.
        if ((status != PlaylistManagerStatus.SAVING) && (playlistData != null) &&
                ((playlistData.state == TaskState.PENDING) ||
                        (playlistData.state == TaskState.RUNNING))) {
            // A load still pending or running is marked cancelled; while status is SAVING,
            // playlistData belongs to the save and is left alone.
            playlistData.state = TaskState.CANCELLED;
        }

        // Cancel an expansion that has not finished yet.
        if ((playlistExpander != null) &&
                (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Loads a Playlist object from a file, unless the loaded object is determined to be stale.
     *
     * @param filename The name of the file to load the Playlist from.
     * @param maxAge   The maximum age in milliseconds the Playlist can be before it is considered
     *                 stale. Set to 0 to prevent this check from happening.
     * @return The Playlist if loading was successful, null on failure.
     */
    private Playlist loadPlaylist(String filename,
                                                    long maxAge) {
        Playlist playlist = null;
        // A fresh PlaylistData per load replaces the field so a cancel from onStartCommand targets
        // this load.
        playlistData = new PlaylistData();

        if (playlistData != null) {
            try {
                // The time is taken before reading, so time spent in load does not add to the age.
                long now = java.lang.System.currentTimeMillis();
                playlistData.load(Podcast4511_PlaylistManager.this, filename);

                if ((playlistData.isCancelled()) ||
                        (playlistData.state == TaskState.ERROR)) {
                    playlist = null;
                } else {
                    // Example: with maxAge 86400000 and a timestamp 90000000 ms before now, age
                    // exceeds maxAge and the result is STALE; a timestamp later than now gives a
                    // negative age, which is also treated as stale.
                    long age = now - playlistData.timestamp;

                    // Only check the age if maxAge > 0. Otherwise, assume the caller
                    // wants the playlist no matter how old it is.
                    if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
                        playlist = null;
                        setStatus(PlaylistManagerStatus.STALE);
                    } else {
                        playlist = new Playlist(playlistData, Podcast4511_PlaylistManager.this);
                        setStatus(PlaylistManagerStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is an expected case, reported as NOT_FOUND without a stack trace.
                playlist = null;
                setStatus(PlaylistManagerStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                playlist = null;
                setStatus(PlaylistManagerStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    private void savePlaylist(Playlist playlist,
                                              String filename) {
        boolean saved = false;

        if ((playlist != null) &&
                (filename != null) &&
                !("".equals(filename))) {
            setStatus(PlaylistManagerStatus.SAVING);
            // Replaces the field, so a later onDestroy sees this save's data rather than an
            // earlier load's.
            playlistData = new PlaylistData(playlist);

            if (playlistData != null) {
                try {
                    playlistData.state = TaskState.RUNNING;
                    DataOutputStream dos = null;

                    try {
                        // openFileOutput in MODE_PRIVATE creates or truncates the file in the
                        // app's private files directory.
                        dos = new DataOutputStream(
                                new BufferedOutputStream(
                                        Podcast4511_PlaylistManager.this.openFileOutput(
                                                filename,
                                                MODE_PRIVATE)));
                        playlistData.write(dos);
                        playlistData.state = TaskState.DONE;
                    } catch (IOException e) {
                        // Mark the save as failed.
                        playlistData.state = TaskState.ERROR;
                        // Rethrown so the outer catch skips SAVED; the finally block still closes
                        // the stream first.
                        throw e;
                    } finally {
                        // Flush and close the stream.
                        if (dos != null) {
                            try {
                                // Close sits in an inner finally so it runs even if flush throws;
                                // an exception from either reaches the outer catch.
                                dos.flush();
                            } finally {
                                dos.close();
                            }
                        }
                    }

                    setStatus(PlaylistManagerStatus.SAVED);
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (saved) {
            Intent broadcast = new Intent();
            broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(broadcast);
        }
        else {
            // Also reached when the playlist or filename was missing, without any write attempt.
            setStatus(PlaylistManagerStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit writes synchronously, so a static check such as isRunning from another component sees
     * the new status once this returns.
     */
    private void setStatus(PlaylistManagerStatus status) {
        this.status = status;
        SharedPreferences prefs =
                getSharedPreferences(PREF_FILE, MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor prefsEditor =
                    prefs.edit();

            if (prefsEditor != null) {
                prefsEditor.putString(PREF_STATUS_KEY, status.name());
                prefsEditor.commit();
            }
        }
    }

    private static PlaylistManagerStatus readStatus(
            ContextWrapper context) {
        PlaylistManagerStatus status =
                PlaylistManagerStatus.UNKNOWN;
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_FILE, MODE_PRIVATE);

        if ((prefs != null) && prefs.contains(PREF_STATUS_KEY)) {
            // valueOf throws on a name that is not an enum constant; in this class only setStatus
            // writes this key, and it stores enum names.
            status = PlaylistManagerStatus.valueOf(prefs.getString(PREF_STATUS_KEY, PlaylistManagerStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * The status extra comes from the field, so every caller sets the status before calling this.
     */
    private void broadcastError(String file, String id) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS,
                status.name());
        if (file != null) {
            broadcast.putExtra(EXTRA_FILENAME, file);
        }
        if (id != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, id);
        }
        sendBroadcast(broadcast);
    }
}
