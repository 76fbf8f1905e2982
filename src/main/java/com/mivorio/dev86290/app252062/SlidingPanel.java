/*
 * A LinearLayout panel that shows and hides itself by sliding vertically against the bottom of its
 * parent, adding a fade when it slides away. setPanelOpen is the single entry point: it flips the
 * open flag, sets the layout and visibility, and starts an AnimationSet whose length comes from
 * the panelAnimationDuration attribute. The open flag is saved as an int with the view state and
 * replayed through setPanelOpen without animation on restore.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout  {
	private int duration = 300;
	private boolean open = false;
	private Animation fadeAnimation  = null;

	public SlidingPanel(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);

			// Falls back to 300 ms when the attribute is absent, which matches the field default.
			duration = a.getInt(R.styleable.SlidingPanel_panelAnimationDuration, 300);

			a.recycle();

			// Loaded once here and added to the set only when the panel closes with animation.
			fadeAnimation= AnimationUtils.loadAnimation(context, R.anim.fade);
	}


	public final void setPanelOpen(boolean shouldOpen , boolean animate)
	{
		if (shouldOpen != open) // ignore if already doing what is requested
		{
			Rect o = new Rect();
			// Returns false when no part of the panel is on screen; the closing path then skips
			// the slide and hides the panel directly.
			boolean nowvisible = this.getLocalVisibleRect(o);
			TranslateAnimation animation = null;
					
			// Passing true makes every animation in the set share the interpolator set below.
			AnimationSet set = new AnimationSet(true);
			// The flag changes before any animation runs, so a second call made during a slide is
			// compared against the new state.
			open = shouldOpen;
			
		    if (open)
		    {
				// the parent layout is expected to be a RelativeLayout
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(layoutParams);
				setVisibility(View.VISIBLE);
		    	if (animate)
		    	{
		    		// Starts getHeight() pixels below the final position and ends at it, so a 200
		    		// px panel enters from 200 px down; before layout the height is 0 and nothing
		    		// visibly moves.
		    		animation = new TranslateAnimation(0.0f,0.0f, getHeight() ,  0.0f);
		    	}
				
		    }
		    else // is closed
		    {
		    	if (animate && nowvisible)
		    	{
		    		animation = new TranslateAnimation(0.0f, 0.0f ,  0.0f, getHeight() );
		    		// The listener is attached only on this closing path, because this branch
		    		// never sets the panel to GONE itself.
		    		animation.setAnimationListener(animationListener);
		    		set.addAnimation(fadeAnimation);
		    	} 
		    	else
		    	{
			   		// Without a visible slide the panel is removed from layout at once.
			   		setVisibility(View.GONE);
		    	}
		    }
			
		    // animation stays null when opening without animate or when closing a panel that is
		    // off screen, so no set is started in those cases.
		    if (animate && (animation != null))
		    {
		    	set.addAnimation(animation);
		    	set.setDuration(duration);
		    	set.setInterpolator(new AccelerateInterpolator(1.0f));
		    	this.startAnimation(set);
		    }	
		    
		}
	}

	
	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		// Stored as 1 or 0 because SavedState writes the flag with writeInt.
		state.open = open ? 1 : 0;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Animation is off so the restored panel appears in place; a saved closed state matches
		// the default flag, so the call does nothing.
		setPanelOpen(savedState.open != 0, false);
	}

	//================  animationListener ===============================
	Animation.AnimationListener animationListener = new SlidingPanelAnimationListener(this); 
	
	/**
	 * Saved view state that carries the open flag as one int after the base state.
	 */
	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int open;

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		private SavedState(Parcel parcel)
		{
			super(parcel);
			// Read order must match writeToParcel, which writes the base state first and then
			// the open flag.
			open = parcel.readInt();
		}

		SavedState(Parcel parcel, byte token)
		{
			this(parcel);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeInt(open);
		}
	}
}
