package com.mivorio.dev86290.app252062;

import android.os.Handler;

/**
 * Repeats an action on the main thread: task runs it and posts itself again every delay ms while
 * running is set. The owner starts it with handler.postDelayed(task, delay) and stops it with
 * handler.removeCallbacks(task).
 */
final class PlayerModel {
	final Handler handler = new Handler();
	final long delay = 500L;
	boolean running;
	final Runnable task;

	PlayerModel(final Runnable action) {
		this.task = new Runnable() {
			@Override
			public void run() {
				action.run();
				if (running) {
					handler.postDelayed(this, delay);
				}
			}
		};
	}
}
