/*
 * On the IntentService worker thread, parcels the AUDIO_CACHE map and overwrites the named private
 * file with the marshalled bytes. It then broadcasts SAVED, or ERROR if any step throws, and each
 * reply carries the file name. AudioCacheLoader reads this layout back.
 */
package com.mivorio.dev86290.app252062;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;

/**
 * Writes the AudioCacheMap of the AUDIO_CACHE extra to the private file named in FILENAME.
 */
public class AudioCacheSaver extends IntentService {
	static final String EXTRA_FILENAME = "com.mivorio.dev86290.app252062.extra.FILENAME";

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String file = intent.getStringExtra(EXTRA_FILENAME);
		AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev86290.app252062.extra.AUDIO_CACHE");
		Intent reply = new Intent();
		reply.setPackage(getPackageName());
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra(EXTRA_FILENAME, file);
		Parcel parcel = Parcel.obtain();
		try {
			// Without the extra, cache is null and this call throws, which ends in the ERROR
			// broadcast.
			cache.writeToParcel(parcel, 0);
			// MODE_PRIVATE replaces any earlier contents of the file instead of appending.
			FileOutputStream out = openFileOutput(file, Context.MODE_PRIVATE);
			try {
				out.write(parcel.marshall());
			} finally {
				out.close();
			}
			reply.setAction("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.SAVED");
		} catch (Exception e) {
			e.printStackTrace();
			reply.setAction("com.mivorio.dev86290.app252062.AudioCacheSaver.broadcast.ERROR");
		} finally {
			parcel.recycle();
		}
		sendBroadcast(reply);
	}
}
