/*
 * Exercises custom views and the package ranker on a bare Robolectric activity. SlidingPanel is
 * checked for its open and close animation, its bottom rule and its saved state. ImageViewTouch is
 * checked for double-tap zoom steps, pinch limits and pan bounds, TouchImageView for pinch scale
 * from multi-pointer events, and PackageRanker for the damped scores and order it gives items.
 * Touch tests feed events and then advance the main looper with idle() so animations finish before
 * scale or matrix is read.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Gives the panel a 120 ms animation attribute and one 100x40 child, inside a RelativeLayout
	 * set as the content, so its RelativeLayout params can be read.
	 */
	private SlidingPanel addPanel() {
		RelativeLayout parent = new RelativeLayout(activity);
		SlidingPanel panel = new SlidingPanel(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.panelAnimationDuration, "120").build());
		panel.addView(new View(activity), new LinearLayout.LayoutParams(100, 40));
		parent.addView(panel);
		activity.setContentView(parent);
		return panel;
	}

	@Test
	public void panelSlidesOpenAndHidesWhenItsCloseAnimationEnds() {
		SlidingPanel panel = addPanel();
		panel.setPanelOpen(true, true);
		assertEquals(View.VISIBLE, panel.getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(120, panel.getAnimation().getDuration());
		// 500 ms outlasts the 120 ms animation, so the panel is fully open before it closes.
		idle(500);

		panel.setPanelOpen(false, true);
		// The panel stays visible while the close animation runs and goes GONE only once it ends.
		assertEquals(View.VISIBLE, panel.getVisibility());
		idle(500);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void openPanelStaysOpenThroughSavedState() {
		SlidingPanel panel = addPanel();
		panel.setPanelOpen(true, false);
		// Round-trips the saved state through a Parcel, as recreation does, so the test checks it
		// survives marshalling.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(panel.onSaveInstanceState(), 0);
		parcel.setDataPosition(0);
		Parcelable state = parcel.readParcelable(getClass().getClassLoader());
		parcel.recycle();

		SlidingPanel restored = addPanel();
		// Starts hidden so that the restored state, not the fresh panel, is what makes it visible.
		restored.setVisibility(View.GONE);
		restored.onRestoreInstanceState(state);
		assertEquals(View.VISIBLE, restored.getVisibility());
		// Open already: closing without animation hides it, where a closed panel would ignore the call.
		restored.setPanelOpen(false, false);
		assertEquals(View.GONE, restored.getVisibility());
	}

	/**
	 * A 300x200 view showing a 150x100 bitmap, which fits by doubling to exactly 300x200; scale 1
	 * is that fitted size.
	 */
	private ImageViewTouch touchView() {
		ImageViewTouch view = new ImageViewTouch(activity, null);
		view.layout(0, 0, 300, 200);
		view.setImage(new ImageData(Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888)), true);
		return view;
	}

	/**
	 * A down and an up 30 ms apart at the view's centre, (150, 100), form one tap.
	 */
	private static void tap(View view, long time) {
		view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 150, 100, 0));
	}

	@Test
	public void doubleTapStepsZoomUpToMaxThenBackToFit() {
		ImageViewTouch view = touchView();
		// Each double tap moves to the next step: 2, then 3 as the maximum, then back to 1.
		float[] expected = { 2f, 3f, 1f };
		for (float scale : expected) {
			long now = SystemClock.uptimeMillis();
			tap(view, now);
			// The second tap 100 ms after the first makes a double tap; 400 ms of idle lets the
			// zoom animation end.
			tap(view, now + 100);
			idle(400);
			assertEquals(scale, view.getScale(), 0.001f);
		}
	}

	@Test
	public void pinchPastBoundsSnapsBackOnLiftAndPanStopsAtEdges() {
		ImageViewTouch view = touchView();
		long now = SystemClock.uptimeMillis();
		// Calls the scale listener directly to go past the upper bound; the scale holds at 5 until
		// the finger lifts.
		view.scaleListener.onScale(5f, 150, 100);
		assertEquals(5f, view.getScale(), 0.001f);
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 100, 0));
		// On lift it animates back to the maximum, 3.
		idle(600);
		assertEquals(3f, view.getScale(), 0.001f);

		// Below the minimum, lifting snaps back to the fitted scale 1.
		view.scaleListener.onScale(0.1f, 150, 100);
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 100, 0));
		idle(100);
		assertEquals(1f, view.getScale(), 0.001f);

		// At scale 2 the fitted 300x200 image covers 600x400: a pan stops with its edge at the view's.
		view.zoomTo(2f, 150, 100);
		// Distances of -1000 and 1000 would push the image far off; x clamps to 0 with left edges
		// aligned, and y to 200 - 400 = -200, where the image's bottom meets the view's.
		view.gestureListener.onScroll(null, null, -1000f, 1000f);
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		assertEquals(0f, values[Matrix.MTRANS_X], 0.001f);
		assertEquals(-200f, values[Matrix.MTRANS_Y], 0.001f);
	}

	/** One touch event with a pointer at each x, all on the line y = 300. */
	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 300;
		}
		long now = SystemClock.uptimeMillis();
		// Pointer ids follow array order, so a finger keeps its id from one event to the next.
		return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private static float[] matrix(TouchImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void photoPinchZoomsInThenOutAndALiftedFingerDoesNotPan() {
		TouchImageView view = new TouchImageView(activity, null);
		view.setImageResource(R.drawable.icon_photos);
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 600);
		// The scale the view chose to fit the drawable into 600x600; later scales are checked as
		// multiples of it.
		float fit = matrix(view)[Matrix.MSCALE_X];
		// Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP name
		// the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 200, 400));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 450));
		// Fingers 300 then 450 apart zoom in 1.5 times, then 360 apart zoom back out to 1.2.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 525));
		assertEquals(fit * 1.5f, matrix(view)[Matrix.MSCALE_X], 0.01f);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 480));
		assertEquals(fit * 1.2f, matrix(view)[Matrix.MSCALE_X], 0.01f);

		// After the second finger lifts, the first finger moving from 120 to 240 must leave the x
		// translation as it was.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 120, 480));
		float x = matrix(view)[Matrix.MTRANS_X];
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 240));
		assertEquals(x, matrix(view)[Matrix.MTRANS_X], 0.01f);
	}

	/**
	 * Builds an item that carries only a package name in its activity info.
	 */
	private static RankedItem item(String packageName) {
		RankedItem item = new RankedItem();
		item.info = new ResolveInfo();
		item.info.activityInfo = new ActivityInfo();
		item.info.activityInfo.packageName = packageName;
		return item;
	}

	/**
	 * A usage record for packageName's .Main component with the given weight.
	 */
	private static UsageRecord use(String packageName, float weight) {
		UsageRecord record = new UsageRecord();
		record.component = new ComponentName(packageName, packageName + ".Main");
		record.weight = weight;
		return record;
	}

	@Test
	public void rankerDampsOlderUsesAndSortsHighestFirst() {
		RankedItem a = item("a"), b = item("b"), c = item("c");
		// A mutable list in reverse order, so rank can reorder it in place and the test can see
		// that it did.
		List items = new ArrayList(Arrays.asList(c, b, a));
		// Oldest first: the newest use (b) counts fully, each older matched use 0.95 times the one after it.
		List usage = Arrays.asList(use("a", 2f), use("a", 2f), use("x", 5f), use("b", 3f));
		new PackageRanker(null, (byte) 0).rank(items, usage);
		assertEquals(3f, b.score, 0.001f);
		assertEquals(2f * 0.95f + 2f * 0.95f * 0.95f, a.score, 0.001f);
		assertEquals(0f, c.score, 0f);
		// a's 2*0.95 + 2*0.9025 = 3.705 beats b's 3 and c's 0, giving a, b, c.
		assertEquals(Arrays.asList(a, b, c), items);
	}
}
