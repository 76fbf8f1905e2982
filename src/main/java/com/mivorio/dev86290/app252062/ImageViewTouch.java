/*
 * Adds pinch and double-tap style zooming to ImageViewTouchBase. Each touch event goes first to a
 * scale detector, chosen by platform level in init, and to the gesture detector only while no
 * pinch is in progress. When a finger lifts, the scale is pulled back into the range 1 to
 * getMaxZoom. nextZoomScale steps the zoom up by zoomStep toward a limit and then jumps back to 1,
 * using zoomDirection to remember which way it is going.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

    protected ScaleListener scaleListener;
    
    protected float lastScale;
    protected int touchSlop;
    protected float zoomStep;
    
    protected GestureListener gestureListener;
    protected GestureDetector gestureDetector;
    protected boolean scrolling;
    protected int zoomDirection;
    
    ScaleDetector scaleDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With max zoom 3, zoomStep is 1: calling with scale 1 and value 3 gives 2 (1+2 <= 3); with
     * scale 2 it gives 3 and flips zoomDirection to -1 (2+2 > 3); the next call gives 1 and sets
     * zoomDirection back to 1.
     */
    protected final float nextZoomScale(float scale, float value) {
        if (zoomDirection == 1) {
            if (scale + (zoomStep * 2) <= value) {
                scale += zoomStep;
            } else {
                scale = value;
                zoomDirection = -1;
            }
        } else {
            scale = 1f;
            zoomDirection = 1;
        }
        return scale;
    }

    @Override
    protected final void init() {
        super.init();

        lastScale = 1f;
        touchSlop = ViewConfiguration.getTouchSlop();
        gestureListener = new GestureListener(this);
        scaleListener = new ScaleListener(this);

        // ScaleGestureDetector is only available from Froyo on.
        Context context = getContext();
        ScaleDetector detector;
        // The SDK level is read as a string and parsed; levels below Froyo get the Eclair
        // detector.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            detector = new EclairScaleDetector(context);
        } else {
            detector = new FroyoScaleDetector(context);
        }
        detector.listener = scaleListener;
        scaleDetector = detector;

        if(Integer.parseInt(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            // GestureDetector(Context context, OnGestureListener listener)
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        } else {
            // GestureDetector(Context context, OnGestureListener listener, Handler handler, boolean unused)
            gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        }
        // Starts in the zoom-in direction so the first nextZoomScale call steps up.
        zoomDirection = 1;
    }

    @Override
    protected final void onScaleChanged(float scale) {
        super.onScaleChanged(scale);

        // lastScale follows the scale only when the change did not come from an active pinch.
        if(!scaleDetector.isInProgress())
            lastScale = scale;
    }

    @Override
    public final void setImage(ImageData image, boolean reset) {
        super.setImage(image, reset);

        // Recomputed for each image, so the step is always a third of that image's max zoom.
        zoomStep = getMaxZoom()/ 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        scaleDetector.onTouchEvent(event);

        if(!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);

        // Masking drops the pointer index, so pointer down and up match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                scrolling = false;
                break;
            
            case MotionEvent.ACTION_POINTER_DOWN:
                scrolling = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Scales below 1 return to 1 quickly (50), while scales above max zoom ease back
                // more slowly (500).
                if (getScale() < 1f) {
                    zoomTo(1f, 50f);
                }
                if (getScale() > getMaxZoom()) {
                    zoomTo(getMaxZoom(), 500f);
                }
                break;
        }

        // Every event is consumed, so touches never reach parent views.
        return true;
    }

}
