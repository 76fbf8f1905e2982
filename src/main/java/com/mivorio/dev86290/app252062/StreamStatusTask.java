package com.mivorio.dev86290.app252062;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads a SHOUTcast server's status line (its /7.html page: listeners, status, peak, max, unique,
 * bitrate, song title) for the stream at the given URL and reports the song title.
 */
final class StreamStatusTask extends AsyncTask implements CancelableTask {
	private StreamStatusListener listener;

	StreamStatusTask(StreamStatusListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		HttpURLConnection connection = null;
		try {
			URL stream = new URL((String) params[0]);
			connection = (HttpURLConnection) new URL(stream, "/7.html").openConnection();
			// The server answers browsers only.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			String page = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
			in.close();
			String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
			if (fields.length == 7) {
				return new StreamStatus(fields[6].trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return StreamStatus.empty();
	}

	@Override
	protected final void onCancelled() {
		this.listener = null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (!isCancelled() && this.listener != null) {
			this.listener.onStreamStatus((StreamStatus) result);
		}
	}
}
