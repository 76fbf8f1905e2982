package com.mivorio.dev86290.app252062;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the first ICY metadata block of the stream at the given URL and reports its StreamTitle,
 * with the station name (icy-name) as the title to fall back on. Failures report two nulls.
 */
final class StreamMetadataTask extends AsyncTask implements CancelableTask {
	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");
	private StreamMetadataListener listener;

	StreamMetadataTask(StreamMetadataListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] result = new String[2];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
			connection.setRequestProperty("Icy-MetaData", "1");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			result[1] = connection.getHeaderField("icy-name");
			int interval = Integer.parseInt(connection.getHeaderField("icy-metaint"));
			DataInputStream in = new DataInputStream(connection.getInputStream());
			// The audio before the first block is read and dropped.
			in.readFully(new byte[interval]);
			byte[] block = new byte[in.readUnsignedByte() * 16];
			in.readFully(block);
			in.close();
			Matcher matcher = STREAM_TITLE.matcher(new String(block, "UTF-8"));
			if (matcher.find()) {
				result[0] = matcher.group(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	@Override
	protected final void onCancelled() {
		this.listener = null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String[] titles = (String[]) result;
		if (!isCancelled() && this.listener != null) {
			this.listener.onMetadata(titles[0], titles[1]);
		}
	}
}
