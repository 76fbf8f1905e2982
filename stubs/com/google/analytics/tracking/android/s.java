// Stand-in for the Google Analytics v3 crash reporter: reports nothing (analytics stays off) and
// hands each uncaught exception on to the handler that was installed before it.
package com.google.analytics.tracking.android;

import android.content.Context;

public class s implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public s(bn tracker, v serviceManager, Thread.UncaughtExceptionHandler previous, Context context) {
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
