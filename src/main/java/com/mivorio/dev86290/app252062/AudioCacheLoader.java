/*
 * On the IntentService worker thread, reads the whole named file and rebuilds an AudioCacheMap
 * from its Parcel bytes, which are the layout AudioCacheSaver writes. It then broadcasts the map
 * inside this package under LOADED, or sends ERROR if reading or parsing throws. Each reply
 * carries the file name back, so a receiver can match the reply to its request.
 */
package com.mivorio.dev86290.app252062;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the AudioCacheMap from the private file named in FILENAME; a file not written yet gives
 * an empty map.
 */
public class AudioCacheLoader extends IntentService {
	static final String EXTRA_FILENAME = "com.mivorio.dev86290.app252062.extra.FILENAME";

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String file = intent.getStringExtra(EXTRA_FILENAME);
		Intent reply = new Intent();
		reply.setPackage(getPackageName());
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra(EXTRA_FILENAME, file);
		try {
			AudioCacheMap cache;
			try {
				// Only a missing file is caught here and turned into an empty map; any other
				// failure falls to the outer catch and yields ERROR.
				cache = read(openFileInput(file));
			} catch (FileNotFoundException e) {
				cache = new AudioCacheMap();
			}
			reply.setAction("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.LOADED");
			reply.putExtra("com.mivorio.dev86290.app252062.extra.AUDIO_CACHE", cache);
		} catch (Exception e) {
			e.printStackTrace();
			reply.setAction("com.mivorio.dev86290.app252062.AudioCacheLoader.broadcast.ERROR");
		}
		sendBroadcast(reply);
	}

	private static AudioCacheMap read(FileInputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
		} finally {
			in.close();
		}
		byte[] data = bytes.toByteArray();
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(data, 0, data.length);
			// unmarshall leaves the position at the end of the data, so it is rewound before the
			// constructor reads the entry count.
			parcel.setDataPosition(0);
			return new AudioCacheMap(parcel, (byte) 0);
		} finally {
			// The Parcel goes back to its pool even when the constructor throws, for example on an
			// unknown status name.
			parcel.recycle();
		}
	}
}
