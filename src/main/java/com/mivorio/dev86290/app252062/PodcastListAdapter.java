/*
 * Adapter that backs a ListView with a Playlist's AudioItems and shows each one's cache status.
 * The playlist and the cache service can both be swapped at any time, and each swap redraws every
 * row. getView reads tracks through getItem, which returns null when there is no playlist or the
 * position is out of range, so such rows show empty text instead of failing.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per episode of the playlist: its title, and under it the cache status that the bound
 * AudioCacheService holds for its url (blank while no service is bound).
 */
public class PodcastListAdapter extends BaseAdapter {
	private final Context context;
	private Playlist playlist;
	private AudioCacheService audioCacheService;

	public PodcastListAdapter(Context context, Playlist playlist, AudioCacheService audioCacheService) {
		this.context = context;
		this.playlist = playlist;
		this.audioCacheService = audioCacheService;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	public void setAudioCacheService(AudioCacheService audioCacheService) {
		this.audioCacheService = audioCacheService;
		notifyDataSetChanged();
	}

	/**
	 * The listener is forwarded only to a service that is already set, so call this after
	 * setAudioCacheService or the listener is dropped.
	 */
	public void setCacheStatusListener(CacheListener listener) {
		if (audioCacheService != null) {
			audioCacheService.setListener(listener);
		}
	}

	@Override
	public int getCount() {
		// A null playlist gives zero rows.
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return playlist != null && playlist.isValidIndex(position) ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a row, not a track that may move after
		// setPlaylist.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row is reused when given; simple_list_item_2 supplies text1 for the title
			// and text2 for the status.
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		AudioItem item = (AudioItem) getItem(position);
		TextView title = (TextView) view.findViewById(android.R.id.text1);
		TextView status = (TextView) view.findViewById(android.R.id.text2);
		title.setText(item != null ? item.getTitle() : "");
		status.setText(item != null && audioCacheService != null
				? audioCacheService.getStatus(item.getUrl()).getText(context) : "");
		return view;
	}
}
