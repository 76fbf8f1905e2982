package com.mivorio.dev86290.app252062;

/**
 * Where an item lives: a URL, a file in the assets, or a file on the device.
 */
public enum SourceType {
	URI,
	ASSET,
	FILE;
}
