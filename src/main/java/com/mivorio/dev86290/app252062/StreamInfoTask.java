package com.mivorio.dev86290.app252062;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's status page off the main thread and reports it unless cancelled.
 */
public final class StreamInfoTask extends AsyncTask implements CancelableTask {
	private StreamInfoCallback callback;

	public StreamInfoTask(StreamInfoCallback callback) {
		this.callback = callback;
	}

	/**
	 * The server's status page, /7.html beside the stream, e.g. http://host:8000/;stream.mp3 gives
	 * http://host:8000/7.html.
	 */
	static URL getStatusUrl(String streamUrl) throws IOException {
		URL url = new URL(streamUrl);
		return new URL(url.getProtocol(), url.getHost(), url.getPort(), "/7.html");
	}

	/**
	 * The page's body is one line: current listeners, status, peak listeners, max listeners,
	 * unique listeners, bitrate and the title playing (which may hold commas). Anything else gives
	 * StreamInfo.empty().
	 */
	static StreamInfo parse(String page) {
		String body = page;
		int start = page.toLowerCase().indexOf("<body>");
		if (start >= 0) {
			body = page.substring(start + 6);
			int end = body.toLowerCase().indexOf("</body>");
			if (end >= 0) {
				body = body.substring(0, end);
			}
		}
		String[] fields = body.trim().split(",", 7);
		if (fields.length < 6) {
			return StreamInfo.empty();
		}
		try {
			int[] values = new int[6];
			for (int i = 0; i < 6; i++) {
				values[i] = Integer.parseInt(fields[i].trim());
			}
			return new StreamInfo(values[0], values[1], values[2], values[3], values[4], values[5],
					fields.length > 6 ? fields[6].trim() : "");
		} catch (NumberFormatException e) {
			return StreamInfo.empty();
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) getStatusUrl((String) params[0]).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// The server sends the page only to browsers; others get the stream itself.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return StreamInfo.empty();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0 && out.size() < 65536) {
				out.write(buffer, 0, n);
			}
			in.close();
			return parse(out.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return StreamInfo.empty();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected final void onCancelled() {
		// The callback is dropped so a cancelled task cannot deliver.
		this.callback = null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (!this.isCancelled() && this.callback != null) {
			this.callback.onTrackInfo((StreamInfo) result);
		}
	}
}
