/*
 * Runs on the loader's handler to hand an already cached icon to the request's callback. The icon
 * is read from the cache again when the task runs, so an entry that has gone since queuing
 * delivers nothing.
 */
package com.mivorio.dev86290.app252062;

import android.graphics.drawable.Drawable;

final class CachedIconDelivery implements Runnable {
    final IconLoadTask task;
    final IconRequest request;

    CachedIconDelivery(IconLoadTask task, IconRequest request) {
        this.task = task;
        this.request = request;
    }

    public final void run() {
        if (this.request.callback != null) {
            Drawable icon = this.task.owner.cache.get(this.request.iconId);
            if (icon != null) {
                this.request.callback.onDrawable(icon);
            }
        }
    }
}
