/*
 * Keeps a stack of child views in a frame and slides between them. pushView adds a view: the
 * current one slides up and out, and the new one slides in from below. popView reverses this: the
 * top view slides down and is removed, and the one beneath slides in from above. mWhichChild holds
 * the stack depth and mCurrentView holds the top view; both methods must update them in step. Each
 * change sends the new depth through mOnChange, and the Back key pops while the depth is above
 * zero.
 */
package syderel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import syderel.signals.ISignal;
import syderel.signals.Signal;

public class NavigationView2 extends FrameLayout {
	/**
	 * Sends the stack depth as an Integer after every push or pop.
	 */
	private ISignal mOnChange;

	public ISignal getOnChange() {
		return mOnChange;
	}

	private static final String TAG = "[ViewTransition]";
	/**
	 * Stack depth, and also the child index of the view that becomes current after a pop.
	 */
	private int mWhichChild = 0;
	private View mCurrentView;

	private Context mContext;

	public NavigationView2(Context context) {
		super(context);
		init(context);
	}

	public NavigationView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NavigationView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context pContext) {
		mContext = pContext;
		// Taking focus, and staying focusable in touch mode, lets key events reach onKeyDown so
		// Back can pop.
		this.requestFocus();
		this.setFocusableInTouchMode(true);

		mOnChange=new Signal<Integer>();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when a view was popped. At depth zero it falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Joins the arguments with ", " and cuts off the final separator before logging under TAG.
	 */
	protected final void trace(Object... objects) {
		StringBuilder sb = new StringBuilder();
		for (Object object : objects) {
			sb.append(object + ", ");
		}
		Log.i(TAG, sb.substring(0, sb.length() - 2));
	}

	/**
	 * show view
	 * 
	 * @param v
	 * @param pDuration
	 */
	public void pushView(View v, Duration pDuration) {
		addView(v);
		mWhichChild++;
		// On the first push there is no current view yet, so the child at index 0 is used as the
		// view to slide out.
		if (mCurrentView == null)
			mCurrentView = getChildAt(0);

		Animation ani;

		// RELATIVE_TO_PARENT deltas are fractions of the parent's size, so a Y move from 0 to -1
		// shifts the outgoing view up by one full parent height.
		ani = getAnimation(0, 0, 0, -1);
		ani.setAnimationListener(new TranslateOutHandler(mCurrentView));
		mCurrentView.startAnimation(ani);

		mCurrentView = v;
		// The Y move from 1 to 0 brings the new view in from one parent height below.
		ani = getAnimation(0, 0, 1, 0);
		ani.setAnimationListener(new TranslateInHandler(mCurrentView));
		mCurrentView.startAnimation(ani);

		mOnChange.dispatch(mWhichChild);
	}

	public void pushView(View v) {
		pushView(v, Duration.FROM_BOTTOM);
	}

	/**
	 * Builds a 500 ms translation whose four deltas are all fractions of the parent's width or
	 * height.
	 */
	private Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		int type = TranslateAnimation.RELATIVE_TO_PARENT;
		TranslateAnimation ani = new TranslateAnimation(type, fromXDelta, type,
				toXDelta, type, fromYDelta, type, toYDelta);
		ani.setDuration(500);
		return ani;
	}

	/**
	 * pop view
	 */
	public boolean popView() {
		boolean popped = false;
		if (mWhichChild != 0) {
			mWhichChild--;

			trace("popView()", mWhichChild, mCurrentView);

			Animation ani;
			ani = getAnimation(0, 0, 0, 1);
			ani.setAnimationListener(new TranslateOutHandler(mCurrentView));
			mCurrentView.startAnimation(ani);
			// The outgoing view is removed from the frame as soon as its slide starts.
			removeView(mCurrentView);

			// Takes the child at the new depth index, so the children must stay in push order
			// beneath the top view.
			mCurrentView = getChildAt(mWhichChild);
			// The Y move from -1 to 0 brings the uncovered view in from one parent height above.
			ani = getAnimation(0, 0, -1, 0);
			ani.setAnimationListener(new TranslateInHandler(mCurrentView));
			mCurrentView.startAnimation(ani);
			
			mOnChange.dispatch(mWhichChild);
			
			popped = true;
		}
		return popped;
	}

	/**
	 * Holds the view an animation moves and leaves all three callbacks empty, so each subclass
	 * overrides only the one it needs.
	 */
	private class BaseTranslateHandler implements Animation.AnimationListener {
		protected final View view;

		public BaseTranslateHandler(View pView) {
			this.view = pView;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private final class TranslateInHandler extends BaseTranslateHandler {
		public TranslateInHandler(View pView) {
			super(pView);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Makes the incoming view visible when its slide starts, in case an earlier slide-out
			// left it invisible.
			view.setVisibility(View.VISIBLE);
		}
	}

	private final class TranslateOutHandler extends BaseTranslateHandler {
		public TranslateOutHandler(View pView) {
			super(pView);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the outgoing view once its slide ends, so it does not reappear at its resting
			// place.
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only its type appears in pushView's signature. No constant is read when choosing an
	 * animation.
	 */
	public static enum Duration {
		FROM_BOTTOM, FROM_RIGHT;
	}
}
