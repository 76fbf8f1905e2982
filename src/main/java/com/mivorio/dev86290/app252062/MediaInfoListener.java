package com.mivorio.dev86290.app252062;

public interface MediaInfoListener {
	void onMediaInfo(MediaInfo info);
}
