/*
 * Sets a delivered drawable on an ImageView only if the view still carries the integer tag given
 * at construction, so a view whose tag has since changed ignores the result. The view is held
 * softly, and the tag is cleared on a match, so a later delivery for the same tag is ignored.
 */
package com.mivorio.dev86290.app252062;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TaggedImageCallback implements DrawableCallback {
	private final SoftReference imageRef;
	private final int expectedTag;

	public TaggedImageCallback(final ImageView imageView, final int tag) {
		this.imageRef = new SoftReference(imageView);
		this.expectedTag = tag;
	}

	@Override
	public final void onDrawable(final Drawable drawable) {
		final ImageView imageView = (ImageView) this.imageRef.get();

		if (imageView != null) {
			Object tag = imageView.getTag();

			if (tag != null && tag instanceof Integer) {
				Integer tagId = (Integer) tag;
				if (tagId.intValue() == this.expectedTag) {
					imageView.setTag(null);
					imageView.setImageDrawable(drawable);
				}
			}

		}
	}
}
