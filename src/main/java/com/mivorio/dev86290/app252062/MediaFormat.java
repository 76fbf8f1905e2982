package com.mivorio.dev86290.app252062;

/**
 * Format of a playlist file: one track a line, tab-separated file, title, type and description.
 */
public enum MediaFormat {
	TEXT;
}
