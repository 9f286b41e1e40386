/*
 * An ImageView that spins its image about its own centre while attached and visible. The init
 * method builds one linear rotation. Attaching or setting VISIBLE starts it. Detaching or setting
 * INVISIBLE or GONE clears and cancels it.
 */
package syderel.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingRingsView extends ImageView {
	
	private RotateAnimation mAnimation;

	public LoadingRingsView ( final Context context, final AttributeSet attrs ,final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadingRingsView ( final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingRingsView ( final Context context ) {
		super(context);
		init(context);
	}
	

	private void init(Context context){
		// 1800 degrees over 8000 ms is five full turns, or 225 degrees per second, so each repeat
		// starts where the last ended. The 0.5 pivots place the axis at the view's own centre.
		mAnimation = new RotateAnimation( 0, 1800, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(8000);
		mAnimation.setInterpolator( new LinearInterpolator() );
		mAnimation.setRepeatCount(9999);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		toggleAnimation( true );
	}
	private void toggleAnimation( boolean start){
		if ( start ){
			this.startAnimation(mAnimation);
		}else {
			clearAnimation();
			// Animation.cancel exists only from FROYO on; below that, clearAnimation alone stops
			// it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				mAnimation.cancel();	
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		toggleAnimation( false );
	}
	
	@Override
	public void setVisibility(int visible) {
		switch (visible) {
		case View.VISIBLE:
			toggleAnimation(true);
			break;
		case View.INVISIBLE:
		case View.GONE:
			toggleAnimation(false);
			break;
		}
		super.setVisibility(visible);
	}

}
