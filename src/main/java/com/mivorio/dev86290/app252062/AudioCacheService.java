/*
 * Holds an in-memory audio cache map and exposes it through the CacheStore query and update
 * methods, which delegate to the map and fall back to neutral values once onDestroy has nulled it.
 * Downloads, cache saves and cache loads are handed to separate services with startService, and
 * their results come back as broadcasts to the three inner receivers. Those receivers update item
 * status or the loading and saving fields, then rebroadcast the outcome as AudioCache broadcasts
 * limited to this package. Switching cache files is save-then-load: selectCacheFile parks the
 * target in pendingFile and saves the current file, and the saver receiver starts the load when
 * that save ends.
 */
package com.mivorio.dev86290.app252062;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {

	/**
	 * The three receivers are created and registered in onCreate and unregistered and nulled in
	 * onDestroy; a null field means that receiver is not registered.
	 */
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	
	/**
	 * Replaced wholesale by the loader receiver with the map parceled back from the loader, and
	 * nulled in onDestroy. saveCache casts it to AudioCacheMap, so any other CacheStore here would
	 * throw ClassCastException there.
	 */
	CacheStore cache = new AudioCacheMap();
	private final Handler handler = new Handler();
	
	/**
	 * File to load once the current save finishes; "" means none. It is set only by selectCacheFile.
	 */
	String pendingFile = "";
	/**
	 * Name of the file whose load or save is in flight; loadCache and saveCache ignore a second
	 * request for the same name, and the receivers accept a result only when its file name
	 * matches. Both are reset to "" on every outcome.
	 */
	String loadingFile;
	String savingFile;
	boolean loading;
	boolean saving;
	/**
	 * "" means no cache file has been loaded yet, so selectCacheFile loads directly instead of saving
	 * first.
	 */
	String loadedFile = "";
	
	/**
	 * Stored by setListener only; the map's own listener is set separately in onCreate and by the
	 * loader receiver.
	 */
	CacheListener listener;
	
	@Override
	public final void setListener(CacheListener theListener) {
		listener = theListener;
	}
	
	@Override
	public final CacheStatus getStatus(String fromUri) {
		// cache is null only after onDestroy, so every getter below answers with an empty value
		// (NONE, -1, empty item, false or "") instead of throwing.
		return (cache != null ? cache.getStatus(fromUri) : CacheStatus.NONE);
	}
	@Override
	public final int getPosition(String fromUri) {
		return (cache != null ? cache.getPosition(fromUri) : -1);
	}
	@Override
	public final CacheItem getItem(String fromUri) {
		return (cache != null ? cache.getItem(fromUri) : CacheItem.empty());
	}
	@Override
	public final boolean contains(String fromUri) {
		return (cache != null ? cache.contains(fromUri) : false);
	}
	@Override
	public final boolean isCached(String fromUri) {
		return (cache != null ? cache.isCached(fromUri) : false);
	}
	@Override
	public final String getAlias(String fromUri) {
		return (cache != null ? cache.getAlias(fromUri) : "");
	}
	@Override
	public final String getPath(String fromUri) {
		return (cache != null ? cache.getPath(fromUri) : "");
	}
	@Override
	public final String getFileName(String fromUri) {
		return (cache != null ? cache.getFileName(fromUri) : "");
	}
	@Override
	public final String getCachePath() {
		return (cache != null ? cache.getCachePath() : "");
	}
	@Override
	public final void setStatus(String fromUri, CacheStatus stat) {
		// With no map the setters drop the update silently.
		if (cache != null)
			cache.setStatus(fromUri, stat);
	}
	@Override
	public final void setFlag(String fromUri, boolean flag) {
		if (cache != null)
			cache.setFlag(fromUri, flag);
	}
	@Override
	public final void setPath(String fromUri, String toPath) {
		if (cache != null)
			cache.setPath(fromUri, toPath);
	}
	@Override
	public final void setItem(String fromUri, int index, CacheStatus stat) {
		if (cache != null)
			cache.setItem(fromUri, index, stat);
	}
	@Override
	public final void setPosition(String key, int position) {
		if (cache != null)
			cache.setPosition(key, position);
	}
	
	/**
	 * Like every broadcast below, it is restricted to this app's package with setPackage. The
	 * status travels as the enum name, so a receiver can rebuild it with CacheStatus.valueOf.
	 */
	final void broadcastStatusChange(final String file, final CacheStatus stat) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.STATUS_CHANGE");
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.STATUS", stat.name());
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FILE", file);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloading(final String fromUri, final String toPath) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.DOWNLOADING");
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloaded(final String fromUri,
			final String toPath,
			final boolean autoPlay) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.DOWNLOADED");
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.TO_PATH", toPath);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", autoPlay);
		sendBroadcast(intent);
	}
	
	final void broadcastDeleted(final String fromUri, final String toPath) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.DELETED");
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}
	
	/**
	 * Three methods share the ERROR action and differ only in extras: this one carries FROM_URI
	 * plus a message, broadcastFileError carries FILE, and broadcastError carries an empty FILE.
	 */
	final void broadcastErrorMessage(final String fromUri, final String msg) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.ERROR_MESSAGE", msg);
        intent.setPackage(getPackageName());
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", fromUri);
		sendBroadcast(intent);
	}
	
	final void broadcastFileError(final String file) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FILE", file);
        intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	/**
	 * Used when there is no message or file to report, so a listener only learns that some
	 * operation failed.
	 */
	final void broadcastError() {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FILE", "");
        intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	final void broadcastLoaded(final String file) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.LOADED");
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FILENAME", file);
		sendBroadcast(intent);
	}
	
	final void broadcastSaved(final String file) {
	
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.SAVED");
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FILENAME", file);
		sendBroadcast(intent);
	}
	
	final void broadcastCancelled(final String file) {
		
		Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.CANCELLED");
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252062.extra.FILENAME", file);
		sendBroadcast(intent);
	}
	
	/**
	 * Starts AudioCacheLoader for the file; the map arrives later in the loader receiver. A
	 * request for the file already loading is ignored, but a load is not blocked by a save in
	 * progress.
	 */
	final void loadCache(final String file) {
	
		if (file == null || file.length() == 0 || cache == null || file.equals(loadingFile))
			return;
		
		Intent intent = new Intent(this, AudioCacheLoader.class);
		intent.putExtra("com.mivorio.dev86290.app252062.extra.FILENAME", file);
		
		// loading and loadingFile are set before startService so that the loader's LOADED
		// broadcast is matched against this name.
		loading = true;
		loadingFile = file;
		
		startService(intent);
		// Clearing a matching pendingFile stops the saver receiver from loading the same file a
		// second time.
		if (file.equals(pendingFile))
			pendingFile = "";
	}
	
	/**
	 * Sends the whole map to AudioCacheSaver as a parcelable extra; the result arrives in the
	 * saver receiver. An empty name, for example loadedFile before any load, makes this return
	 * without saving.
	 */
	final void saveCache(final String file) {
		
		if (file == null || file.length() == 0 || cache == null || file.equals(savingFile))
			return;
		
		Intent intent = new Intent(this, AudioCacheSaver.class);
		intent.putExtra("com.mivorio.dev86290.app252062.extra.AUDIO_CACHE", (AudioCacheMap)cache);
		intent.putExtra("com.mivorio.dev86290.app252062.extra.FILENAME", file);

		saving = true;
		savingFile = file;
		startService(intent);
	}
	
	/**
	 * Example: with loadedFile "a.dat", selecting "b.dat" sets pendingFile to "b.dat" and saves
	 * "a.dat"; when the SAVED, CANCELLED or ERROR broadcast for "a.dat" arrives, the saver
	 * receiver calls loadCache("b.dat"). Selecting "a.dat" again instead clears any pending
	 * switch.
	 */
	public final void selectCacheFile(final String file) {
		
		if (file == null || file.length() == 0)
			return;
		
		// With no file loaded yet there is nothing to save, so the load starts at once.
		if (loadedFile == null || loadedFile.length() == 0)
			loadCache(file);
		else if (!file.equals(loadedFile)) {
			pendingFile = file;
			saveCache(loadedFile);
		} else
			pendingFile = "";
	}
	
	/**
	 * Only an item whose status is DOWNLOADING gets a CANCEL request to FileDownloader; QUEUED and
	 * every other status are left unchanged. The CANCELLED result comes back through
	 * FileDownloaderReceiver.
	 */
	public final void cancelDownload(final String fromUri) {
		if (cache == null || fromUri == null || fromUri.length() == 0)
			return;
		CacheStatus stat = cache.getStatus(fromUri);
		if (stat == CacheStatus.QUEUED)
			return;
		if (stat == CacheStatus.DOWNLOADING) {	
			Intent intent = new Intent("com.mivorio.dev86290.app252062.FileDownloader.action.CANCEL");
			intent.setClass(this, FileDownloader.class);
			intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", fromUri);
			startService(intent);
		}
	}
	
	/**
	 * Returns true when the file is already on disk or the download was handed to FileDownloader,
	 * and false for a missing map or URI or when NetworkUtils reports no network.
	 */
	public final boolean startDownload(final String fromUri, final boolean overwrite, final boolean autoPlay) {
		
		boolean status = false;
		
		if (cache == null || fromUri == null || fromUri.length() == 0)
			return status;
		
		// A cached entry whose file has vanished from disk falls through and is downloaded again;
		// with overwrite true the cache is not consulted at all.
		if (overwrite == false && cache.isCached(fromUri)) {
			String toPath = cache.getPath(fromUri);
			File file = new File(toPath);
			if (file.exists()) {
				status = true;
				// The item is marked READY and ALREADY_IN_CACHE is broadcast instead of
				// DOWNLOADED, passing autoPlay through so the receiver can still start playback.
				cache.setStatus(fromUri, CacheStatus.READY);
				Intent intent = new Intent();
		        intent.setAction("com.mivorio.dev86290.app252062.AudioCache.broadcast.ALREADY_IN_CACHE");
		        intent.setPackage(getPackageName());
		        intent.addCategory(Intent.CATEGORY_DEFAULT);
		        intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", fromUri);
		        intent.putExtra("com.mivorio.dev86290.app252062.extra.TO_PATH", toPath);
		        intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", autoPlay);
				sendBroadcast(intent);
				return status;
			}
		}
		
		// The network is checked only after the cache, so a cached file is still served when
		// offline.
		if (NetworkUtils.isAvailable()) {
			
			// QUEUED is set before the hand-off; DOWNLOADING and DOWNLOADED are set later by
			// FileDownloaderReceiver as FileDownloader reports progress.
			cache.setStatus(fromUri, CacheStatus.QUEUED);	
	        // Ensures the cache directory exists before the downloader writes into it.
	        new File(cache.getCachePath()).mkdirs();
			
			// The target path comes from getFileName and is stored on the item, and the intent
			// reads it back from the map, so the download and the item agree on the path.
			String toPath = cache.getFileName(fromUri);
			cache.setPath(fromUri, toPath);
			
			Intent intent = new Intent(this, FileDownloader.class);
			intent.putExtra("com.mivorio.dev86290.app252062.extra.FROM_URI", fromUri);
			intent.putExtra("com.mivorio.dev86290.app252062.extra.TO_PATH", cache.getPath(fromUri));
			intent.putExtra("com.mivorio.dev86290.app252062.extra.ACCEPT_HEADER", "audio/*");
			intent.putExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", autoPlay);
			intent.putExtra("com.mivorio.dev86290.app252062.extra.OVERWRITE", overwrite);
			ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
			unacceptableMimeTypes.add("text/html");
			intent.putStringArrayListExtra("com.mivorio.dev86290.app252062.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
			startService(intent);
			
			status = true;
			return status;
		}
		return false;
	}
	
	/**
	 * Returns false for a missing map or URI, when NetworkUtils reports no network, or when the
	 * item is not cached. Otherwise it returns true, including when the item has no path and
	 * nothing is done.
	 */
	public final boolean deleteItem(final String fromUri) {
		
		boolean status = false;

		if (cache == null || fromUri == null || fromUri.length() == 0 || !NetworkUtils.isAvailable() || cache.isCached(fromUri) == false)
			return status;
		
		status = true;
		
		final String filePath = cache.getPath(fromUri);
		
		if (filePath == null || filePath.length() == 0) {
			return status;
		}
		
		File file = new File(filePath);
		// An existing file is handed to FileDeleteTask; a file already gone from disk is handled
		// here by clearing the flag and setting status READY, with no task.
		if (file.exists()) {
			new FileDeleteTask(new DeleteTask(this, fromUri, filePath)).execute(filePath);
		} else {
			cache.setFlag(fromUri, false);
			cache.setStatus(fromUri, CacheStatus.READY);
		}
		
		return status;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new ServiceBinder wrapping this service.
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes Android call onRebind, not onBind, when clients bind again after
		// all have unbound.
		return true;
	}

	@Override
	public void onCreate() {
		// The map is replaced when it is null or the EMPTY instance, so the service always starts
		// with its own map.
		if (cache == null || cache == AudioCacheMap.EMPTY)
			cache = new AudioCacheMap();
		
		// The map reports changes to a CacheObserver tied to this service; a map delivered by the
		// loader receiver gets a LoadObserver instead.
		cache.setListener(new CacheObserver(this));
		
		if (downloaderReceiver == null) {
			//Register broadcast receiver
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app252062.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.mivorio.dev86290.app252062.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252062.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null)
				registerReceiver(downloaderReceiver, filter);
		}
		if (saverReceiver == null) {
			//Register broadcast receiver
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerReceiver(saverReceiver, filter);
				// Save and load state are cleared together with registration, so a new receiver
				// starts with nothing in flight.
				saving = false;
				savingFile = "";
			}
		}
		if (loaderReceiver == null) {
			//Register broadcast receiver
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerReceiver(loaderReceiver, filter);
				loading = false;
				loadingFile = "";
			}
		}
	}

	@Override
	public void onDestroy() {
		
		// The receivers are unregistered and savingFile is cleared before the final save, so the
		// savingFile guard in saveCache cannot block it; the SAVED broadcast for that save is no
		// longer received here.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		
		// Must run before cache is nulled, because saveCache returns early on a null map; with no
		// file loaded the empty name makes it a no-op.
		saveCache(loadedFile);
		
		if (cache != null)
			cache.setListener(null);
		// From here on every CacheStore method returns its empty value.
		cache = null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		String action = intent.getAction();
		// START and SET_ITEM do nothing beyond getting the service started; unknown actions are
		// ignored.
		if (action.equals("com.mivorio.dev86290.app252062.AudioCache.action.START")) {
			//Nothing to do
		} else if (action.equals("com.mivorio.dev86290.app252062.AudioCache.action.SAVE_CACHE")) {
			String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
			if (file == null || file.length() == 0)
				file = "com.mivorio.dev86290.app252062_cache.dat";
			saveCache(file);
		} else if (action.equals("com.mivorio.dev86290.app252062.AudioCache.action.LOAD_CACHE")) {
			String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
			if (file == null || file.length() == 0)
				file = "com.mivorio.dev86290.app252062_cache.dat";
			loadCache(file);
		} else if (action.equals("com.mivorio.dev86290.app252062.AudioCache.action.SET_ITEM")) {
			//Nothing to do
		} else if (action.equals("com.mivorio.dev86290.app252062.AudioCache.action.DOWNLOAD")) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app252062.extra.OVERWRITE", false);
			boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", false);
			startDownload(fromUri, overwrite, autoPlay);
		} else if (action.equals("com.mivorio.dev86290.app252062.AudioCache.action.DELETE")) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
			deleteItem(fromUri);
		}
		// START_NOT_STICKY: if the process is killed, the service is not recreated until another
		// start request arrives.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Turns FileDownloader broadcasts into item status changes and AudioCache broadcasts; a URI
	 * that is not already in the map is ignored, so only downloads begun by startDownload are
	 * tracked.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {

		final AudioCacheService service;
		
		public FileDownloaderReceiver(final AudioCacheService context) {
			service = context;
		}
		
    	@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
	        
			// This check is a separate if rather than part of the else-if chain, but the actions
			// are distinct, so at most one branch runs per broadcast.
			if ("com.mivorio.dev86290.app252062.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				final String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (service.cache.contains(fromUri)) {
						final String toPath = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.TO_PATH");
						service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
						service.broadcastDownloading(fromUri, toPath);
					}
				}
			}
	        
	        if ("com.mivorio.dev86290.app252062.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				final String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (service.cache.contains(fromUri)) {
						final String toPath = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.TO_PATH");
						// The flag is set before the status changes to DOWNLOADED, so the item is
						// flagged by the time the status change is reported.
						service.cache.setFlag(fromUri, true);
			            service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
			            
			            final boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app252062.extra.AUTOPLAY", false);
			            
			            service.broadcastDownloaded(fromUri, toPath, autoPlay);
					}
				}
			} else if ("com.mivorio.dev86290.app252062.FileDownloader.broadcast.CANCELLED".equals(action)) {
				final String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (service.cache.contains(fromUri))
						service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
				}
			} else if ("com.mivorio.dev86290.app252062.FileDownloader.broadcast.ERROR".equals(action)) {
				final String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0) {
					if (service.cache.contains(fromUri)) {
						service.cache.setStatus(fromUri, CacheStatus.ERROR);
						String errMessage = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.ERROR_MESSAGE");
						// The downloader's message is passed on with the URI when present;
						// otherwise the generic ERROR broadcast is sent without the URI.
						if (errMessage != null && errMessage.length() > 0)
				            service.broadcastErrorMessage(fromUri, errMessage);
				        else
				        	service.broadcastError();
					}
				}
			}
		}
	}
    
	/**
	 * Accepts a loader result only when its file name matches loadingFile, so results for a load
	 * that was since superseded are ignored.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {

		final AudioCacheService service;
		
		public AudioCacheLoaderReceiver(final AudioCacheService context) {
			service = context;
		}
		
    	@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
	        
			if ("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				final String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
				if (file != null && file.equals(service.loadingFile)) {
					service.loadedFile = file;
					// The loaded map replaces the current one outright; the parcel must hold an
					// AudioCacheMap or the cast throws ClassCastException.
					service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev86290.app252062.extra.AUDIO_CACHE");
					if (file.equals(service.pendingFile))
						service.pendingFile = "";
					service.cache.setListener(new LoadObserver(this));
					// LOADED is broadcast before the loading fields are cleared, so a listener
					// reacting to it still sees the load as in progress.
					service.broadcastLoaded(file);
					service.loading = false;
					service.loadingFile = "";
				}
			} else if ("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				// On cancel or error loadedFile keeps its old value, so the previous file stays
				// the one saved on the next switch or on destroy.
				final String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
				if (file != null && file.equals(service.loadingFile)) {
					service.broadcastCancelled(file);
					service.loading = false;
					service.loadingFile = "";
				}
			} else if ("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				final String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
				if (file != null && file.equals(service.loadingFile)) {
					service.broadcastError();
					service.loading = false;
					service.loadingFile = "";
				}
			}
		}
	}
    
	/**
	 * Accepts a saver result only when its file name matches savingFile, clears the save state,
	 * and then starts any load queued by selectCacheFile.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {

		final AudioCacheService service;
		
		public AudioCacheSaverReceiver(final AudioCacheService context) {
			service = context;
		}
		
    	@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
	        
			if ("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				final String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
				// Whatever the save outcome, a switch queued by selectCacheFile proceeds once the save
				// is no longer in flight.
				if (file != null && file.equals(service.savingFile)) {
					service.broadcastSaved(file);
					service.saving = false;
					service.savingFile = "";
					// loadCache runs after saving is cleared; pendingFile is then cleared here
					// too, although loadCache has already cleared it when the names match.
					if (service.pendingFile != null && service.pendingFile.length() > 0) {
						service.loadCache(service.pendingFile);
						service.pendingFile = "";
					}
				}
			} else if ("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				final String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
				if (file != null && file.equals(service.savingFile)) {
					service.broadcastCancelled(file);
					service.saving = false;
					service.savingFile = "";
					if (service.pendingFile != null && service.pendingFile.length() > 0) {
						service.loadCache(service.pendingFile);
						service.pendingFile = "";
					}
				}
			} else if ("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				final String file = intent.getStringExtra("com.mivorio.dev86290.app252062.extra.FILENAME");
				if (file != null && file.equals(service.savingFile)) {
					service.broadcastError();
					service.saving = false;
					service.savingFile = "";
					if (service.pendingFile != null && service.pendingFile.length() > 0) {
						service.loadCache(service.pendingFile);
						service.pendingFile = "";
					}
				}
			}
		}
	}
}
