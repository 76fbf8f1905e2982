package com.mivorio.dev86290.app252062;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

    /**
     * Returns the target file, or null if either argument is null or an IOException occurred. When
     * overwrite is false and the file already exists, it is returned without downloading. Throws
     * IllegalArgumentException if a directory target gets no filename from the URI.
     */
    private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection unacceptableMimeTypes, boolean overwrite) {
        File toFile = null;
        if (fromUri == null || toPath == null) {
            return toFile;
        }
        toFile = new File(toPath);
        if (toFile.isDirectory()) {
            // The destination is a directory, so name the file after the source URI.
            String filename = URLUtil.guessFileName(fromUri, null, null);
            if (filename == null) {
                throw new IllegalArgumentException("Could not determine filename.");
            }
            toFile = new File(toFile, filename);
        }
        if (!overwrite && toFile.exists()) { // Existing file is OK.
            return toFile;
        }
        WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wifi = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
        try { // download the file
            if (wifi != null) {
                // With reference counting off, one release() frees the lock however many times it
                // was acquired.
                wifi.setReferenceCounted(false);
                try {
                    wifi.acquire();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }
            
            String toPathStr = toFile.getAbsolutePath();
            Intent i = new Intent();
            i.setAction(DOWNLOADING_BROADCAST_ACTION);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra(EXTRA_FROM_URI, fromUri);
            i.putExtra(EXTRA_TO_PATH, toPathStr);
            // Sent before the transfer starts, carrying the resolved absolute path rather than the
            // requested one.
            sendBroadcast(i);
            
            // Kept in a field so onStartCommand and onDestroy can flag this task as cancelled from
            // the main thread.
            downloadTask = new DownloadTask(this, fromUri);
            Downloader.download(fromUri, toFile, acceptHeader, unacceptableMimeTypes, downloadTask);
            
            return toFile;
        } catch (IOException e) {
            e.printStackTrace();
            broadcastError(fromUri, e.getMessage());
        } finally {
            if (wifi != null) {
                if (wifi.isHeld()) {
                    wifi.release();
                }
            }
        }
        // Reached only after an IOException, once the error broadcast has gone out.
        return null;
    }

    
    /**
     * Volatile because onStartCommand and onDestroy write it on the main thread, while
     * onHandleIntent reads it on the worker thread.
     */
    private volatile boolean cancelled;
    private volatile String fromUri;
    DownloadTask    downloadTask;

    public FileDownloader() {
        
        super("FileDownloader");
    }
    
    // We override onStartCommand and handle the cancel request ourselves
    // so that I can cancel immediately without having to wait in the current
    // download for FileDownloader.onHandleIntent to complete. With this
    // implementation, onHandleIntent will still run to completion as usual,
    // but no further download requests are processed after Cancel is called.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals(CANCEL_ACTION)) {
                String cancelFromUri = intent.getStringExtra(EXTRA_FROM_URI);
                // A cancel without a FROM_URI extra stops whatever is running. An empty URI or one
                // that differs from the current download is ignored. For example, a cancel for "b"
                // while "a" downloads does nothing.
                if (cancelFromUri != null && (cancelFromUri.length() <= 0
                        || !cancelFromUri.equals(fromUri))) {
                    // Ignore cancel, not our URI.
                } else {
                    cancelled = true;
                    if (downloadTask != null) {
                        downloadTask.cancelled = true;
                    }
                    broadcastCancelled(fromUri);
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy() {

        // Stops any in-flight transfer when the service is torn down, including after the
        // stopSelf() in a cancel.
        cancelled = true;
        if (downloadTask != null) {
            downloadTask.cancelled = true;
        }
        
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A cancel was handled in onStartCommand; the copy queued behind it is not a download.
        if (CANCEL_ACTION.equals(intent.getAction())) {
            return;
        }

        // Stored in the field so cancel requests can be matched against the download in progress.
        fromUri = intent.getStringExtra(EXTRA_FROM_URI);
        String toPath = intent.getStringExtra(EXTRA_TO_PATH);
        String acceptHeader = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
        ArrayList<String> unacceptableMimeTypesList = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
        // An absent OVERWRITE extra means replace any existing file.
        boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, true);
        
        if (fromUri == null || toPath == null) {
            broadcastError(fromUri, "Invalid Parameters");
            return;
        }

        File downloadedFile = downloadFile(fromUri, toPath, acceptHeader, 
                unacceptableMimeTypesList, overwrite);
        // Checked first, so a cancelled run reports cancellation even if a file came back. A null
        // file without cancellation means an error broadcast was already sent.
        if (cancelled) { // We were cancelled.
            broadcastCancelled(fromUri);
        } else if (downloadedFile != null) {
            boolean autoplay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
            broadcastDownloaded(fromUri, downloadedFile, autoplay);
        }
    }

    
    static final String ACTION_BASE = "com.mivorio.dev86290.app252062.FileDownloader";

    /**
     * Broadcast Action 
     */
    static final String DOWNLOADING_BROADCAST_ACTION = ACTION_BASE + ".broadcast.DOWNLOADING";

    /**
     * Broadcast Action 
     */
    static final String PROGRESS_BROADCAST_ACTION = ACTION_BASE + ".broadcast.PROGRESS";

    /**
     * Broadcast Action 
     */
    static final String DOWNLOADED_BROADCAST_ACTION = ACTION_BASE + ".broadcast.DOWNLOADED";

    /**
     * Broadcast Action 
     */
    static final String ERROR_BROADCAST_ACTION = ACTION_BASE + ".broadcast.ERROR";

    /**
     * Broadcast Action 
     */
    static final String CANCELLED_BROADCAST_ACTION = ACTION_BASE + ".broadcast.CANCELLED";

    // Start this service with this action to cancel the current download.

    /**
     * Intent Action 
     */
    public static final String CANCEL_ACTION = ACTION_BASE + ".action.CANCEL";

    static final String EXTRA_BASE = "com.mivorio.dev86290.app252062.extra";


    /**
     * The desired source URI of this IntentService.
     */
    public static final String EXTRA_FROM_URI = EXTRA_BASE + ".FROM_URI";

    /**
     * The desired destination path of this IntentService. 
     * If it is a directory path, then the appropriate file-name will be chosen.
     */
    public static final String EXTRA_TO_PATH = EXTRA_BASE + ".TO_PATH";

    /**
     * The desired Accept header value of this IntentService.
     */
    public static final String EXTRA_ACCEPT_HEADER = EXTRA_BASE + ".ACCEPT_HEADER";

    /**
     * MIME types that must not be downloaded. ArrayList of String.
     */
    public static final String EXTRA_UNACCEPTABLE_MIME_TYPES = EXTRA_BASE + ".UNACCEPTABLE_MIME_TYPES";

    /**
     * The desired overwrite behaviour of this IntentService.
     */
    public static final String EXTRA_OVERWRITE = EXTRA_BASE + ".OVERWRITE";

    /**
     * The error message passed with the error broadcast.
     */
    public static final String EXTRA_ERROR_MESSAGE = EXTRA_BASE + ".ERROR_MESSAGE";

    /**
     * The number of bytes downloaded so far, passed with the progress broadcast.
     */
    public static final String EXTRA_PROGRESS_BYTES = EXTRA_BASE + ".PROGRESS_BYTES";

    /**
     * The total number of bytes, passed with the progress broadcast.
     */
    public static final String EXTRA_TOTAL_BYTES = EXTRA_BASE + ".TOTAL_BYTES";

    /**
     * Whether the downloaded file should be played automatically.
     */
    public static final String EXTRA_AUTOPLAY = EXTRA_BASE + ".AUTOPLAY";
    
    
    private void broadcastDownloaded(String fromUri, File toFile, boolean autoplay) {
        Intent i = new Intent();
        i.setAction(DOWNLOADED_BROADCAST_ACTION);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FROM_URI, fromUri);
        i.putExtra(EXTRA_TO_PATH, toFile.getAbsolutePath());
        i.putExtra(EXTRA_AUTOPLAY, autoplay);

        sendBroadcast(i);
    }
    
    private void broadcastError(String fromUri, String msg) {
        Intent i = new Intent();
        i.setAction(FileDownloader.ERROR_BROADCAST_ACTION);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(FileDownloader.EXTRA_FROM_URI, fromUri);
        i.putExtra(FileDownloader.EXTRA_ERROR_MESSAGE, msg);

        sendBroadcast(i);
    }
    
    private void broadcastCancelled(String fromUri) {
        Intent i = new Intent();
        i.setAction(FileDownloader.CANCELLED_BROADCAST_ACTION);
        i.putExtra(FileDownloader.EXTRA_FROM_URI, fromUri);
        i.addCategory(Intent.CATEGORY_DEFAULT);

        sendBroadcast(i);
    }
    
    /**
     * Not private like the other broadcast helpers, so code elsewhere in the package can report
     * progress.
     */
    final void broadcastProgress(String fromUri, long progress, long outof) {
        Intent i = new Intent();
        i.setAction(FileDownloader.PROGRESS_BROADCAST_ACTION);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(FileDownloader.EXTRA_FROM_URI, fromUri);
        i.putExtra(FileDownloader.EXTRA_PROGRESS_BYTES, progress);
        i.putExtra(FileDownloader.EXTRA_TOTAL_BYTES, outof);

        sendBroadcast(i);
    } 
}
