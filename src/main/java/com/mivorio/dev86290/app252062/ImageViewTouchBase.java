package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that zooms and pans its image through its matrix. Scale 1 fits the image in the view.
 */
public class ImageViewTouchBase extends ImageView {
	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	protected final Handler handler = new Handler();
	protected ImageData image;
	protected float maxZoom = 3f;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setImage(ImageData image, boolean reset) {
		this.image = image;
		setImageBitmap(image == null ? null : image.bitmap);
		if (reset) {
			suppMatrix.reset();
		}
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		baseMatrix.reset();
		if (image != null && image.bitmap != null && getWidth() > 0 && getHeight() > 0) {
			float w = image.bitmap.getWidth();
			float h = image.bitmap.getHeight();
			float scale = Math.min(getWidth() / w, getHeight() / h);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
		}
		center();
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	protected void onScaleChanged(float scale) {
	}

	/** Zooms to scale about the view's centre, animated over durationMs. */
	protected void zoomTo(final float scale, final float durationMs) {
		final float from = getScale();
		final long start = SystemClock.uptimeMillis();
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
				zoomTo(from + (scale - from) * t / durationMs, getWidth() / 2f, getHeight() / 2f);
				if (t < durationMs) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
		onScaleChanged(getScale());
	}

	protected void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
	}

	/** Keeps the image on screen: centred on an axis where it is smaller than the view. */
	private void center() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		if (image != null && image.bitmap != null) {
			RectF rect = new RectF(0, 0, image.bitmap.getWidth(), image.bitmap.getHeight());
			displayMatrix.mapRect(rect);
			float dx = offset(rect.left, rect.right, getWidth());
			float dy = offset(rect.top, rect.bottom, getHeight());
			suppMatrix.postTranslate(dx, dy);
			displayMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(displayMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start < size) {
			return (size - start - end) / 2f;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0f;
	}
}
