package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The tracks of one podcast with the cursor and modes of their playback. A current index of -1
 * means no current track.
 */
public final class Playlist implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public final Object createFromParcel(Parcel parcel) {
			return new Playlist(parcel);
		}

		public final Object[] newArray(int size) {
			return new Playlist[size];
		}
	};
	private static final boolean DEBUG = false;
	private static final Random random = new Random();

	final PlaylistInfo info;
	List tracks;

	Playlist(PlaylistInfo info, List tracks) {
		this.info = info;
		this.tracks = tracks;
	}

	public Playlist(PlaylistData data, Context context) {
		this(data.info, data.tracks);
	}

	private Playlist(Parcel parcel) {
		this.info = new PlaylistInfo();
		this.info.id = parcel.readString();
		this.info.title = parcel.readString();
		this.info.folder = parcel.readString();
		this.info.className = parcel.readString();
		this.info.currentIndex = parcel.readInt();
		this.info.repeatMode = RepeatMode.valueOf(parcel.readString());
		this.info.shuffleMode = ShuffleMode.valueOf(parcel.readString());
		this.info.position = parcel.readInt();
		this.info.playbackState = PlaybackState.valueOf(parcel.readString());
		this.tracks = new ArrayList();
		parcel.readTypedList(this.tracks, AudioItem.CREATOR);
	}

	public static boolean isDebug() {
		return DEBUG;
	}

	/**
	 * True when the podcast's track arrays hold tracks, so the playlist is expanded from them.
	 */
	public static boolean isExpandable(Context context) {
		return context.getResources().getStringArray(R.array.Podcast4511_track_files).length > 0;
	}

	public final String getId() {
		return this.info.id;
	}

	public final String getTitle() {
		return this.info.title;
	}

	public final String getFolder() {
		return this.info.folder;
	}

	/**
	 * The detail activity's class name.
	 */
	public final String getClassName() {
		return this.info.className;
	}

	/**
	 * The asset folder names the podcast, and so the screens that show it.
	 */
	public final String getSearchName() {
		return this.info.folder;
	}

	public final int size() {
		return this.tracks.size();
	}

	public final boolean isValidIndex(int index) {
		return index >= 0 && index < this.tracks.size();
	}

	public final AudioItem getItem(int index) {
		return isValidIndex(index) ? (AudioItem) this.tracks.get(index) : null;
	}

	public final String getUri(int index) {
		AudioItem item = getItem(index);
		return item != null ? item.getUrl() : null;
	}

	public final int indexOf(AudioItem item) {
		for (int i = 0; i < this.tracks.size(); i++) {
			if (((AudioItem) this.tracks.get(i)).matches(item)) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOfUri(String url) {
		for (int i = 0; i < this.tracks.size(); i++) {
			if (((AudioItem) this.tracks.get(i)).getUrl().equals(url)) {
				return i;
			}
		}
		return -1;
	}

	public final int getCurrentIndex() {
		return this.info.currentIndex;
	}

	public final AudioItem getCurrentItem() {
		return getItem(this.info.currentIndex);
	}

	public final boolean isCurrentTrack(int index) {
		return index == this.info.currentIndex;
	}

	public final void setCurrentTrack(int index) {
		this.info.currentIndex = index;
	}

	/**
	 * One track on; a COMPLETION with ONE_TRACK repeat stays on the track, and one past the last
	 * track with repeat OFF leaves no current track. A MANUAL step stays on the last track.
	 */
	public final void next(AdvanceSource source) {
		int count = this.tracks.size();
		if (count == 0 || (source == AdvanceSource.COMPLETION && this.info.repeatMode == RepeatMode.ONE_TRACK)) {
			return;
		}
		if (this.info.shuffleMode == ShuffleMode.SHUFFLE) {
			this.info.currentIndex = random.nextInt(count);
		} else if (this.info.currentIndex < count - 1) {
			this.info.currentIndex++;
		} else if (this.info.repeatMode == RepeatMode.ALL_TRACKS) {
			this.info.currentIndex = 0;
		} else if (source == AdvanceSource.COMPLETION) {
			this.info.currentIndex = -1;
		}
		this.info.position = 0;
	}

	public final void previous() {
		if (this.info.currentIndex > 0) {
			this.info.currentIndex--;
		} else if (this.info.repeatMode == RepeatMode.ALL_TRACKS && this.tracks.size() > 0) {
			this.info.currentIndex = this.tracks.size() - 1;
		}
		this.info.position = 0;
	}

	public final RepeatMode getRepeatMode() {
		return this.info.repeatMode;
	}

	public final void setRepeatMode(RepeatMode repeatMode) {
		this.info.repeatMode = repeatMode;
	}

	public final ShuffleMode getShuffleMode() {
		return this.info.shuffleMode;
	}

	public final void setShuffleMode(ShuffleMode shuffleMode) {
		this.info.shuffleMode = shuffleMode;
	}

	public final boolean isShuffle() {
		return this.info.shuffleMode == ShuffleMode.SHUFFLE;
	}

	/**
	 * The saved position in the current track, in milliseconds.
	 */
	public final int getPosition() {
		return this.info.position;
	}

	public final PlaybackState getPlaybackState() {
		return this.info.playbackState;
	}

	public final void setPlaybackState(PlaybackState state) {
		this.info.playbackState = state;
	}

	/**
	 * The same playlist: same id.
	 */
	public final boolean isSame(Playlist playlist) {
		return playlist != null && this.info.id.equals(playlist.info.id);
	}

	/**
	 * Same id and the same tracks.
	 */
	public final boolean contentEquals(Object object) {
		if (!(object instanceof Playlist) || !isSame((Playlist) object)) {
			return false;
		}
		Playlist playlist = (Playlist) object;
		if (playlist.tracks.size() != this.tracks.size()) {
			return false;
		}
		for (int i = 0; i < this.tracks.size(); i++) {
			if (!((AudioItem) this.tracks.get(i)).matches((AudioItem) playlist.tracks.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When the given playlist is this same playlist, it takes these tracks, keeping its current
	 * item, and true is returned: the caller then holds on to that instance.
	 */
	public final boolean update(Playlist playlist) {
		if (!isSame(playlist)) {
			return false;
		}
		if (!contentEquals(playlist)) {
			AudioItem current = playlist.getCurrentItem();
			playlist.tracks = this.tracks;
			playlist.info.currentIndex = indexOf(current);
		}
		return true;
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.info.id);
		parcel.writeString(this.info.title);
		parcel.writeString(this.info.folder);
		parcel.writeString(this.info.className);
		parcel.writeInt(this.info.currentIndex);
		parcel.writeString(this.info.repeatMode.name());
		parcel.writeString(this.info.shuffleMode.name());
		parcel.writeInt(this.info.position);
		parcel.writeString(this.info.playbackState.name());
		parcel.writeTypedList(this.tracks);
	}
}
