package com.mivorio.dev86290.app252062;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * Fetches one uri over HTTP into a file for FileDownloader.
 */
final class Downloader {
	/** Bytes between two progress broadcasts. */
	static final int PROGRESS_STEP = 64 * 1024;

	/**
	 * Writes to a temporary file beside toFile and moves it there once the body is complete.
	 * Returns quietly when the task is cancelled; the temporary file is then removed, as it is on
	 * any error.
	 */
	static void download(String fromUri, File toFile, String acceptHeader, Collection unacceptableMimeTypes, DownloadTask task) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
		File part = new File(toFile.getPath() + ".part");
		try {
			if (acceptHeader != null)
				connection.setRequestProperty("Accept", acceptHeader);
			int code = connection.getResponseCode();
			if (code >= 400)
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + ": " + fromUri);
			String type = connection.getContentType();
			if (type != null && unacceptableMimeTypes != null
					&& unacceptableMimeTypes.contains(type.split(";")[0].trim().toLowerCase()))
				throw new IOException("Unacceptable content type " + type + ": " + fromUri);
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0, reported = 0;
				int n;
				while (!task.cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (done - reported >= PROGRESS_STEP) {
						task.downloader.broadcastProgress(fromUri, done, total);
						reported = done;
					}
				}
				if (!task.cancelled) {
					out.close();
					if (!part.renameTo(toFile))
						throw new IOException("Cannot move " + part + " to " + toFile);
					task.downloader.broadcastProgress(fromUri, done, total);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
			part.delete();
		}
	}
}
