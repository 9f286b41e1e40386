/*
 * Stack-like ViewAnimator. The pushView method adds a parentless view and shows the next index,
 * sliding it in from below. The popView method shows the previous index, sliding down, then
 * removes the child it left. The back key pops while above the first child. Each setDisplayedChild
 * call stores the index in mWhichChild and dispatches it on mOnChange.
 */
package syderel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import syderel.signals.ISignal;
import syderel.signals.Signal;
import syderel.utils.Tracer;

public class NavigationView extends ViewAnimator {
	private static final String TAG = "[NavigationView]";
	
	public enum Duration{
		FROM_BOTTOM,
		FROM_RIGHT
	}
	
	int mWhichChild = 0;
	private Context mContext;
	
	private ISignal<Integer> mOnChange;
	public ISignal<Integer> getOnChange() { return mOnChange; }
	

	Animation mNextInAnimation, mNextOutAnimation;// used by pushView()
	Animation mPrevInAnimation, mPrevOutAnimation;// used by popView()
	
	
	public NavigationView(Context context) {
		super(context);
		init( context );
	}
	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context );
	}
	
	private void init(Context pContext){
        mContext = pContext;
		// Focusable in touch mode, so it can hold focus and receive BACK in onKeyDown.
		requestFocus();
		setFocusableInTouchMode( true );
		
		mOnChange = new Signal<Integer>();
		
		// A y delta of 1 to 0 enters from one parent height below, and 0 to -1 leaves upward; pop
		// uses the reverse.
		mNextInAnimation = getAnimation( 0, 0, 1, 0);
		mNextOutAnimation = getAnimation( 0, 0, 0, -1);
		
		mPrevInAnimation = getAnimation( 0, 0, -1, 0);
		mPrevOutAnimation = getAnimation( 0, 0, 0, 1);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		trace( "onAttachedToWindow()" );
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		trace( "onDetachedFromWindow()" );
	}
	
	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		mWhichChild = whichChild;
		// Dispatches after super so listeners see the new child already shown. ViewAnimator wraps
		// an out-of-range index, but mWhichChild keeps the raw value.
		mOnChange.dispatch( mWhichChild );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && popView() ) {
            return true;
        }
		return super.onKeyDown( keyCode, event );
	}
	
	protected final void trace( Object... objects ) {
		Tracer.echo( TAG, objects );
	}

	public void pushView( View v ) {
		this.setInAnimation( mNextInAnimation );
		this.setOutAnimation( mNextOutAnimation );
		if ( v.getParent() == null ) {
			addView(v);
		}
		// The index advances even when v already had a parent and was not added. Example: one
		// child at index 0, push adds a second and shows index 1.
		setDisplayedChild(mWhichChild + 1);
	}
	
	public boolean popView() {
		boolean rs = false;
		if ( mWhichChild == 0 ) {//first view
			rs = false;
		}else{
			this.setInAnimation( mPrevInAnimation );
			this.setOutAnimation( mPrevOutAnimation );
			setDisplayedChild(mWhichChild - 1);
			// Example: at index 2, this shows 1 and then removes child 2, the one just hidden.
			removeViewAt(mWhichChild + 1);
			rs = true;
		}
		return rs;
    }
	
	
	private Animation getAnimation( float fromXDelta, float toXDelta, float fromYDelta, float toYDelta ) {
		final TranslateAnimation ani = new TranslateAnimation( Animation.RELATIVE_TO_PARENT,
				fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta,
				Animation.RELATIVE_TO_PARENT, toYDelta );
		ani.setDuration( 500 );
		return ani;
	}

}
