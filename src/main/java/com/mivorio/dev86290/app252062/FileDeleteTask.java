package com.mivorio.dev86290.app252062;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path off the main thread and reports the outcome.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
	final DeleteListener listener;

	FileDeleteTask(final DeleteListener deleteListener) {
		this.listener = deleteListener;
	}

	@Override
	protected final Boolean doInBackground(String... paths) {
		return new File(paths[0]).delete();
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		this.listener.onDeleteFinished(success);
	}
}
