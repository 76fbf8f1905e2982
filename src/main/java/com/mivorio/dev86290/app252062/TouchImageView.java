/*
 * An ImageView that fits its bitmap inside the view and then lets the user pinch-zoom and drag it
 * by editing one Matrix. onMeasure computes the fit scale and centring offset, resets zoom to 1
 * and sets contentWidth and contentHeight, which the scale listener and the drag handler use as
 * the image size at zoom 1. The touch listener feeds each event to the ScaleGestureDetector first,
 * then pans on single-finger moves and stops at the image edges. currentZoom is relative to the
 * fitted size and is held between minZoom and maxZoom. canScrollHorizontally reports whether a
 * horizontal drag can still move the zoomed image.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that supports pinch zooming and panning through its image matrix.
 */

public class TouchImageView extends ImageView {
  /**
   * Pixel size of the current bitmap, recorded by setImageBitmap and setImageDrawable and used by
   * onMeasure to compute the fit.
   */
  float imageWidth;
  float imageHeight;
  float viewWidth;
  float viewHeight;
  /**
   * Centring offsets from onMeasure, each half the space left around the fitted image on that
   * axis.
   */
  float translateX;
  float translateY;
  /**
   * Size of the fitted image at zoom 1; multiplied by currentZoom to get the zoomed size.
   */
  float contentWidth;
  float contentHeight;
  float scrollRangeX;
  float scrollRangeY;

  Matrix imageMatrix = new Matrix();
  /**
   * 1 while a single-finger drag is active, and 0 from the moment a second finger lands until the
   * next ACTION_DOWN.
   */
  int touchMode = 0;

  PointF lastPoint = new PointF();
  PointF startPoint = new PointF();
  Context context;
  ScaleGestureDetector scaleDetector;
  float minZoom = 1f;
  float maxZoom = 3f;
  /**
   * Zoom relative to the fitted image, so 1 means the fit computed in onMeasure.
   */
  float currentZoom = 1f;
  /**
   * Snapshot of the image matrix, filled by canScrollHorizontally and by zooming out in onScale.
   */
  float[] matrixValues;

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override public boolean onScale(ScaleGestureDetector scaleDetector) {
      float scale = scaleDetector.getScaleFactor();

      float targetZoom = currentZoom * scale;

      if (targetZoom <= minZoom) {
        targetZoom = minZoom;
      }

      if (targetZoom >= maxZoom) {
        targetZoom = maxZoom;
      }

      // Turns the clamped target back into a step factor: currentZoom 2.5 with a gesture factor of
      // 1.5 targets 3.75, which is clamped to 3 and gives scale 1.2.
      scale = (targetZoom / currentZoom);
      currentZoom *= scale;

      // Catches float rounding that leaves currentZoom slightly past a bound after the multiply.
      if (currentZoom > maxZoom) {
        scale *= maxZoom / currentZoom;
        currentZoom = maxZoom;
      } else if (currentZoom < minZoom) {
        scale *= minZoom / currentZoom;
        currentZoom = minZoom;
      }

      // At a bound the target equals currentZoom, so scale is exactly 1; that takes the zoom-out
      // branch and scaling by 1 leaves the matrix unchanged.
      if (scale > 1) {
        // Translation is read before postScale, so the corrections below use the offsets from
        // before the zoom.
        float[] v = new float[9];
        imageMatrix.getValues(v);

        float rangeX = contentWidth * currentZoom;
        float rangeY = contentHeight * currentZoom;

        // A step below these ratios is raised to them so the zoomed image is never narrower or
        // shorter than the view; a 1000 px view over content zoomed to 1200 px gives 0.83, which
        // is below any zoom-in step.
        float minXscale = viewWidth / rangeX;
        float minYscale = viewHeight / rangeY;
        if (scale < minXscale) {
          scale = minXscale;
        }
        if (scale < minYscale) {
          scale = minYscale;
        }
        imageMatrix.postScale(scale, scale, scaleDetector.getFocusX(), scaleDetector.getFocusY());

        float translateX = 0.0f;
        float translateYVal = 0.0f;
        // A non-positive offset is cancelled by translating by its negation, and when the offset
        // plus half the view reaches the zoomed size, that sum is subtracted instead.
        if (v[Matrix.MTRANS_X] <= 0) {
          translateX = v[Matrix.MTRANS_X];
        }
        if (v[Matrix.MTRANS_Y] <= 0) {
          translateYVal = v[Matrix.MTRANS_Y];
        }

        if (v[Matrix.MTRANS_X] + (viewWidth / 2) >= rangeX) {
          translateX = v[Matrix.MTRANS_X] + (viewWidth / 2);
        }

        if (v[Matrix.MTRANS_Y] + (viewHeight / 2) >= rangeY) {
          translateYVal = v[Matrix.MTRANS_Y] + (viewHeight / 2);
        }
        imageMatrix.postTranslate(-translateX, -translateYVal);
      } else {
        // Zooming out snapshots the current matrix and scales about the view centre, not the pinch
        // focus.
        imageMatrix.getValues(matrixValues);
        imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
      }
      setImageMatrix(imageMatrix);
      return true;
    }

    @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
      return true;
    }
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    // Works from how far the image has moved left. A 1000 px view over 1000 px content at zoom 2
    // gives 2000 px, and an offset of -500 leaves room in both directions, so it returns true.
    imageMatrix.getValues(matrixValues);
    float translateX = Math.abs(matrixValues[Matrix.MTRANS_X]);
    float zoomedWidth = Math.round(contentWidth * currentZoom);
    if (zoomedWidth < viewWidth) {
      return false;
    }
    // Refuses when moving one step in the given direction would reach the left edge or the right
    // edge of the zoomed image.
    if ((translateX - direction <= 0) || (translateX + viewWidth - direction >= zoomedWidth)) {
      return false;
    }
    return true;
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    super.setClickable(true);
    this.context = context;
    this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    // A placeholder matrix until the first measure, where onMeasure replaces it with setScale.
    imageMatrix.setTranslate(1f, 1f);
    matrixValues = new float[9];
    setImageMatrix(imageMatrix);
    // The MATRIX scale type makes the view draw through imageMatrix instead of its own fitting.
    setScaleType(ScaleType.MATRIX);
    setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event reaches the scale detector first, so pinches are tracked even though the
        // switch ignores them.
        scaleDetector.onTouchEvent(motionEvent);
        PointF nowPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        int pointerCount = motionEvent.getPointerCount();
        float[] v = new float[9];
        imageMatrix.getValues(v);
        switch (motionEvent.getActionMasked()) {
          // A hover move is treated like a press and resets the drag anchor.
          case MotionEvent.ACTION_HOVER_MOVE:
          case MotionEvent.ACTION_DOWN:
            lastPoint.set(nowPoint.x, nowPoint.y);
            startPoint.set(lastPoint);
            touchMode = 1;
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            touchMode = 0;
            break;
          case MotionEvent.ACTION_MOVE:
            // Panning needs drag mode and exactly one pointer, so dropping to one finger after a
            // pinch does not resume dragging until a new press.
            if ((touchMode == 1) && (pointerCount == 1)) {
              float dx = nowPoint.x - lastPoint.x;
              float dy = nowPoint.y - lastPoint.y;
              float rangeX = contentWidth * currentZoom;
              float rangeY = contentHeight * currentZoom;
              // An axis is clamped only when the zoomed content covers the view, and the whole
              // step is dropped rather than trimmed: with rangeX 2000, a 1000 px view, offset -50
              // and dx 80, the new offset is 30, which is above 0, so dx becomes 0.
              float newTransX = v[Matrix.MTRANS_X] + dx;
              float newTransY = v[Matrix.MTRANS_Y] + dy;

              // stop panning past the image edges
              if ((rangeX >= viewWidth) && ((newTransX > 0) || (newTransX + rangeX < viewWidth))) {
                dx = 0;
              }
              if ((rangeY >= viewHeight) && ((newTransY > 0) || (newTransY + rangeY < viewHeight))) {
                dy = 0;
              }
              imageMatrix.postTranslate(dx, dy);
              lastPoint.set(nowPoint.x, nowPoint.y);
              break;
            }
        }
        // The matrix is applied for every event and true is returned, so the view consumes all
        // touches.
        setImageMatrix(imageMatrix);
        return true;
      }
    });
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    viewHeight = MeasureSpec.getSize(heightMeasureSpec);

    // Fits the whole image: a 2000x1000 image in a 1000x1000 view gives scale 0.5, translateY 250,
    // translateX 0 and content 1000x500.
    float scaleX = viewWidth / imageWidth;
    float scaleY = viewHeight / imageHeight;
    float scale = Math.min(scaleX, scaleY);
    imageMatrix.setScale(scale, scale);
    setImageMatrix(imageMatrix);
    // Each measure pass discards any pinch zoom and pan because the matrix is rebuilt from
    // scratch.
    currentZoom = 1;

    // Center the image
    translateY = viewHeight - (scale * imageHeight);
    translateX = viewWidth - (scale * imageWidth);
    translateY /= 2;
    translateX /= 2;

    imageMatrix.postTranslate(translateX, translateY);

    contentWidth = viewWidth - (2 * translateX);
    contentHeight = viewHeight - (2 * translateY);
    scrollRangeX = (viewWidth * currentZoom) - viewWidth - (2 * translateX * currentZoom);
    scrollRangeY = (viewHeight * currentZoom) - viewHeight - (2 * translateY * currentZoom);
    setImageMatrix(imageMatrix);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    if (bm != null) {
      imageWidth = bm.getWidth();
      imageHeight = bm.getHeight();
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // Only bitmap-backed drawables update the size, and other drawables keep the previous
    // dimensions.
    if ((drawable instanceof BitmapDrawable) && (((BitmapDrawable) drawable).getBitmap() != null)) {
      imageWidth = ((BitmapDrawable) drawable).getBitmap().getWidth();
      imageHeight = ((BitmapDrawable) drawable).getBitmap().getHeight();
    }
  }

  @Override
  public void setImageResource(int resId) {
    // Loading a resource resets the zoom ceiling to 3.
    setMaxZoom(3f);
    super.setImageResource(resId);
    // Passes the loaded drawable back through setImageDrawable so its bitmap size is recorded.
    setImageDrawable(getDrawable());
  }

  public void setMaxZoom(float maxZoom) {
    this.maxZoom = maxZoom;
  }
}
