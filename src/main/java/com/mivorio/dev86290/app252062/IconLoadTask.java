/*
 * Worker that runs on IconLoader's thread and drains its pending request queue. A request whose
 * icon is already cached is answered through CachedIconDelivery. Otherwise the icon is read by
 * index from the loader's TypedArray, stored in the cache and posted through IconLoadedDelivery.
 * Both deliveries go through the loader's handler.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoadTask implements Runnable {
	final IconLoader owner;

	private IconLoadTask(IconLoader owner) {
		this.owner = owner;
	}

	IconLoadTask(IconLoader owner, byte token) {
		this(owner);
	}

	public final void run() {
		// This is the same monitor loadIcon holds while it enqueues. Because the whole drain holds
		// it, new requests wait until the queue is empty.
		synchronized (this) {
			while (this.owner.pending.size() > 0) {
				IconRequest request = (IconRequest) this.owner.pending
						.remove(0);
				if (request != null) {
					if (this.owner.cache.contains(request.iconId)
							&& this.owner.cache.get(request.iconId) != null) {
						this.owner.handler.post(new CachedIconDelivery(this,
								request));
					} else {
						Context context = null;
						if (this.owner.contextRef != null) {
							context = (Context) this.owner.contextRef.get();
						}

						TypedArray icons = null;
						if (this.owner.typedArrayRef != null) {
							icons = (TypedArray) this.owner.typedArrayRef.get();
						}

						// If the TypedArray was collected, it is obtained again from the context's
						// resources before the request is given up.
						if (icons == null && context != null) {
							this.owner.refreshIcons(context.getResources());
							if (this.owner.typedArrayRef != null) {
								icons = (TypedArray) this.owner.typedArrayRef
										.get();
							}
						}

						if (context != null) {
							if (icons != null) {
								if (request != null) {
									// Ids outside 0 to 16777214, or at or past the array length,
									// are dropped and their callback never runs. A missing context
									// drops the request too.
									if ((request.iconId >= 0)
											&& (request.iconId < 16777215)) {
										if (request.iconId < icons.length()) {
											// A NotFoundException at that index is swallowed, and
											// the request gets no callback.
											try {
												Drawable icon = icons
														.getDrawable(request.iconId);
												if (icon != null) {
													this.owner.cache.put(
															request.iconId,
															icon);
													this.owner.handler
															.post(new IconLoadedDelivery(
																	this,
																	request,
																	icon));
												}
											} catch (Resources.NotFoundException e) {
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
