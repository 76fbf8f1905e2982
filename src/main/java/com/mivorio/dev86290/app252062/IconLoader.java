package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
	final Handler handler;
	final ArrayList pending;
	final IconLoadTask loaderTask;
	final DrawableCache cache;
	WeakReference contextRef;
	WeakReference typedArrayRef;
	private int arrayId;
	Thread loaderThread;

	/**
	 * context must not be null; its resources are read directly.
	 */
	IconLoader(DrawableCache cache, Context context) {
		this.handler = new Handler();
		this.loaderTask = new IconLoadTask(this, (byte) 0);
		this.contextRef = null;
		this.typedArrayRef = null;
		this.arrayId = 0;
		// The thread is created here but not started.
		this.loaderThread = new Thread(this.loaderTask);

		this.cache = cache;
		this.pending = new ArrayList();

		this.arrayId = R.array.activity_icons;
		this.contextRef = new WeakReference(context);

		Resources resources = context.getResources();
		if (resources != null) {
			// Held weakly, so the array can be collected; IconLoadTask obtains it again through
			// refreshIcons.
			this.typedArrayRef = new WeakReference(resources.obtainTypedArray(R.array.activity_icons));
		}

	}

	/**
	 * Queues the icon at iconId of the array and starts the loader thread; the callback gets the
	 * drawable on the handler's thread.
	 */
	public final synchronized void loadIcon(int iconId, DrawableCallback callback) {
		IconRequest request = new IconRequest(this, (byte) 0);
		request.iconId = iconId;
		request.callback = callback;
		synchronized (loaderTask) {
			pending.add(request);
		}
		// A thread runs once: a finished (or finishing) one is replaced, and a spare thread finds
		// the queue empty.
		if (loaderThread.getState() != Thread.State.NEW) {
			loaderThread = new Thread(loaderTask);
		}
		loaderThread.start();
	}

	public final void recycleIcons() {
		if (typedArrayRef != null) {
			Object typedArray = typedArrayRef.get();
			if (typedArray != null) {
				((TypedArray) typedArray).recycle();
			}
		}
	}

	public final void refreshIcons(Resources rsrc) {
		// The old array is recycled before a new one is obtained.
		recycleIcons();

		if (rsrc != null) {
			typedArrayRef = new WeakReference(rsrc.obtainTypedArray(arrayId));
		}

	}
}
