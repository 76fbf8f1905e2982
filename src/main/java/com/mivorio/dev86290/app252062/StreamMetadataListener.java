/*
 * Gets a stream's title and the station name to fall back on; either may be null.
 */
package com.mivorio.dev86290.app252062;

public interface StreamMetadataListener {
	void onMetadata(String title, String resetTitle);
}
