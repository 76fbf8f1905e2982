/*
 * Holds per-uri cache state: resume position, download status, file path, display alias and a
 * downloaded flag. Setters create an entry the first time a uri is used. Getters never create one;
 * for an unknown uri they answer from CacheItem.empty(), so reads do not grow the map. The map is
 * written to a Parcel field by field for the loader and saver services, and setStatus notifies the
 * listener only when a status actually changes.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache entries keyed by uri; parcelled to the loader and saver services.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheListener listener;

	public AudioCacheMap() {
	}

	/**
	 * The byte argument is not read. Fields are read in exactly the order writeToParcel writes
	 * them: uri, position, status name, path, alias, then the downloaded flag as an int.
	 */
	AudioCacheMap(Parcel parcel, byte unused) {
		int count = parcel.readInt();
		for (int i = 0; i < count; i++) {
			CacheItem item = new CacheItem();
			String uri = parcel.readString();
			item.position = parcel.readInt();
			// valueOf throws for a name that CacheStatus does not define, so the loader reports
			// ERROR instead of a partial map.
			item.status = CacheStatus.valueOf(parcel.readString());
			item.path = parcel.readString();
			item.alias = parcel.readString();
			item.downloaded = parcel.readInt() != 0;
			items.put(uri, item);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			parcel.writeString(entry.getKey());
			parcel.writeInt(item.position);
			parcel.writeString(item.status.name());
			parcel.writeString(item.path);
			parcel.writeString(item.alias);
			parcel.writeInt(item.downloaded ? 1 : 0);
		}
	}

	/**
	 * The alias is guessed only when the entry is created. For example, a uri ending in /ep1.mp3
	 * gets the alias ep1.mp3, and later setters keep it.
	 */
	private CacheItem entry(String uri) {
		CacheItem item = items.get(uri);
		if (item == null) {
			item = new CacheItem();
			item.alias = URLUtil.guessFileName(uri, null, null);
			items.put(uri, item);
		}
		return item;
	}

	/**
	 * The hash keeps episodes that share a file name apart.
	 */
	private static String nameOf(String uri) {
		return Integer.toHexString(uri.hashCode()) + "_" + URLUtil.guessFileName(uri, null, null);
	}

	@Override
	public String getCachePath() {
		Context context = NetworkUtils.getApplication();
		// getExternalCacheDir can return null when external storage is unavailable, so the
		// internal cache dir is used then; either way, files go in an "audio" subfolder.
		File dir = context.getExternalCacheDir();
		return new File(dir != null ? dir : context.getCacheDir(), "audio").getPath();
	}

	@Override
	public void setListener(CacheListener theListener) {
		listener = theListener;
	}

	@Override
	public void setPosition(String key, int position) {
		entry(key).position = position;
	}

	@Override
	public void setItem(String key, int position, CacheStatus status) {
		entry(key).position = position;
		setStatus(key, status);
	}

	@Override
	public void setStatus(String key, CacheStatus status) {
		CacheItem item = entry(key);
		// Setting the same status again changes nothing and sends no notification.
		if (item.status != status) {
			item.status = status;
			if (listener != null)
				listener.statusChanged(key, status);
		}
	}

	@Override
	public void setPath(String uri, String path) {
		entry(uri).path = path;
	}

	@Override
	public void setFlag(String uri, boolean flag) {
		entry(uri).downloaded = flag;
	}

	@Override
	public boolean contains(String uri) {
		return items.containsKey(uri);
	}

	@Override
	public boolean isCached(String uri) {
		// For an unknown uri this answers with the empty item's flag and adds no entry.
		return getItem(uri).downloaded;
	}

	@Override
	public int getPosition(String uri) {
		return getItem(uri).position;
	}

	@Override
	public CacheItem getItem(String uri) {
		CacheItem item = items.get(uri);
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public CacheStatus getStatus(String uri) {
		return getItem(uri).status;
	}

	@Override
	public String getPath(String uri) {
		return getItem(uri).path;
	}

	@Override
	public String getAlias(String uri) {
		return getItem(uri).alias;
	}

	@Override
	public String getFileName(String uri) {
		// The path is recomputed on each call from the current cache dir, and whether the file
		// exists is not checked.
		return new File(getCachePath(), nameOf(uri)).getPath();
	}
}
