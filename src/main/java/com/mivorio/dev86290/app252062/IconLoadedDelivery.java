/*
 * Runs on the loader's handler and passes the newly loaded drawable to the request's callback, if
 * it has one.
 */
package com.mivorio.dev86290.app252062;

import android.graphics.drawable.Drawable;

final class IconLoadedDelivery implements Runnable {
	final IconLoadTask task;
	final IconRequest request;
	final Drawable drawable;

	IconLoadedDelivery(IconLoadTask task, IconRequest request,
			Drawable drawable) {
		this.task = task;
		this.request = request;
		this.drawable = drawable;
	}

	public final void run() {
		if (this.request.callback != null) {
			this.request.callback.onDrawable(this.drawable);
		}
	}
}
