/*
 * ViewFlipper that slides horizontally. On showNext, the new child enters from the right and the
 * old one leaves to the left; showPrevious mirrors this. Its four animations are built once in
 * init and reinstalled before each flip, so animations set from outside are replaced.
 */
package syderel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class MilkViewFlipper extends ViewFlipper {
	Animation mNextInAnimation, mNextOutAnimation;// used by showNext()
	Animation mPrevInAnimation, mPrevOutAnimation;// used by showPrevious()

	public MilkViewFlipper( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context );
	}

	public MilkViewFlipper( Context context ) {
		super( context );
		init( context );
	}

	private void init( Context pContext ) {
		mNextInAnimation = getAnimation( 1, 0, 0, 0 );
		mNextOutAnimation = getAnimation( 0, -1, 0, 0 );
		
		mPrevInAnimation = getAnimation( -1, 0, 0, 0 );
		mPrevOutAnimation = getAnimation( 0, 1, 0, 0 );

	}

	@Override
	public void showNext() {
		this.setInAnimation( mNextInAnimation );
		this.setOutAnimation( mNextOutAnimation );
		super.showNext();
	}

	@Override
	public void showPrevious() {
		this.setInAnimation( mPrevInAnimation );
		this.setOutAnimation( mPrevOutAnimation );
		super.showPrevious();
	}

	private static Animation getAnimation( float fromXDelta, float toXDelta, float fromYDelta, float toYDelta ) {
		// Deltas are fractions of the parent's width, with 1 meaning a full width to the right.
		// The y deltas are 0, so motion is horizontal over 500 ms, easing in and out.
		final TranslateAnimation ani = new TranslateAnimation( Animation.RELATIVE_TO_PARENT,
				fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta,
				Animation.RELATIVE_TO_PARENT, toYDelta );
		ani.setDuration( 500 );
		ani.setInterpolator( new AccelerateDecelerateInterpolator() );
		return ani;
	}

}
