/*
 * Handles each request on the IntentService worker thread. It reads the AUDIO_ITEM, AUDIO_FOLDER
 * and RINGTONE_TYPE extras under PREFIX, copies the audio to a file, registers that file in
 * MediaStore with the flag for its type, and then makes it the default sound. The answer starts as
 * ERROR and becomes RINGTONE_SET only after the insert succeeds; any exception, including one from
 * a missing item, leaves ERROR.
 */
package com.mivorio.dev86290.app252062;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies an item's audio into the public folder of its sound type (RingtoneManager.TYPE_RINGTONE,
 * TYPE_NOTIFICATION or TYPE_ALARM) and makes it that default sound; answers with the RINGTONE_SET
 * or ERROR broadcast.
 */
public class SetRingtoneService extends IntentService {
	static final String PREFIX = "com.mivorio.dev86290.app252062.SetRingtoneService.";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		// When the type extra is missing, the type is ringtone.
		int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		String answer = PREFIX + "ERROR";
		try {
			// Any type other than notification or alarm goes to the Ringtones folder.
			String dirName = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
					: type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
			File dir = Environment.getExternalStoragePublicDirectory(dirName);
			dir.mkdirs();
			String url = item.getUrl();
			// The file is named after the url's last segment: sounds/bell.mp3 becomes bell.mp3,
			// and a url without a slash keeps its whole name.
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));

			InputStream in;
			// Asset urls are relative to the folder when one is given: folder Podcast4511 and url
			// bell.mp3 open Podcast4511/bell.mp3.
			if (item.isAsset()) {
				in = getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + url : url);
			} else if (item.isLocalFile()) {
				in = new FileInputStream(url);
			} else {
				in = new URL(url).openStream();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}

			// The MIME type is guessed from the file extension; when the extension is unknown,
			// audio/mpeg is used.
			String mimeType = URLConnection.guessContentTypeFromName(file.getName());
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
			// For the three known types exactly one of these flags is true; for any other type
			// value all three are false.
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()),
					values);
			// A failed insert returns null, which leaves the answer as ERROR and the default sound
			// unchanged.
			if (uri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
				answer = PREFIX + "RINGTONE_SET";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent after success or after any caught exception, so each handled request gets one
		// answer.
		sendBroadcast(new Intent(answer));
	}
}
