package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The app's settings: how an episode that is not downloaded yet is played.
 */
public class PodcastPreferences extends SherlockPreferenceActivity {
	static final String PLAYBACK_MODE = "playback_mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	/**
	 * Streaming unless the user chose to download first.
	 */
	public static PlaybackMode getPlaybackMode(Context context) {
		String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(PLAYBACK_MODE,
				PlaybackMode.STREAM.name());
		try {
			return PlaybackMode.valueOf(mode);
		} catch (IllegalArgumentException e) {
			return PlaybackMode.STREAM;
		}
	}
}
