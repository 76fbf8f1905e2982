package com.mivorio.dev86290.app252062;

/**
 * A running lookup that its screen can drop; AsyncTask provides cancel.
 */
public interface CancelableTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
