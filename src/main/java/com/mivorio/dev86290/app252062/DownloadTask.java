package com.mivorio.dev86290.app252062;

/**
 * One transfer of FileDownloader; the service sets cancelled to stop it.
 */
final class DownloadTask {
	final FileDownloader downloader;
	final String uri;
	volatile boolean cancelled;

	DownloadTask(final FileDownloader fileDownloader, final String fromUri) {
		this.downloader = fileDownloader;
		this.uri = fromUri;
	}
}
