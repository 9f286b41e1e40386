/*
 * Shows a full-window grid of letter tiles over the app, lets the user pick one, then folds the
 * tiles away. Callers fill it with setAlphabet, may set an accent color and listener, then call
 * show, which adds the view to the WindowManager. onMeasure picks a column count from the screen's
 * aspect ratio and sizes square tiles, and onLayout centres them and gives each a fold-in
 * animation. A tap or the Back key plays a fold-out animation whose end notifies the listener and
 * removes the view; tapping the "#" tile removes it at once.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import java.util.Random;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.anim.TileAnimation;

public class AlphabetTilePopupWindowView extends ViewGroup implements View.OnClickListener {
	public static interface OnLetterSelectListener {
		public void onLetterSelectListener(final Character pLetterChar);

		public void onDismiss();
	}

	private static final String TAG = "[AlphabetTilePopupWindowView]";

	private static final int ANI_DURATION = 200;

	/**
	 * These statics are shared by every instance and created by the first constructor call;
	 * mLetterTextColor is overwritten by each constructor.
	 */
	private static Interpolator mAccelerate;

	private static Interpolator mDecelerate;

	private static int mLetterTextColor;

	private LayoutInflater mLayoutInflater;

	private int mTileDisabledColor;

	private OnLetterSelectListener mListener;

	private AlphabetTilePopupWindowView mSelf;

	/**
	 * Set after the first layout pass; from then on both onMeasure and onLayout skip their work,
	 * so the grid is sized and placed only once.
	 */
	private boolean mIsLayout = false;

	private Context mContext;

	private Random mRandom;

	private int mAccentColor;

	/**
	 * Tile side in pixels and grid shape, computed in onMeasure and read by onLayout.
	 */
	private int mSize;

	private int mCol;

	private int mRow;

	/**
	 * Spacing between tiles and around the grid edges, in pixels.
	 */
	private int mDim;

	public void setOnItemSelectedListener(final OnLetterSelectListener pListener) {
		mListener = pListener;
	}

	public void setAccentColor(final int pColor) {
		mAccentColor = pColor;
	}

	// An accent color of -1 means a new random color for every call
	private int getAccentColor() {
		if (mAccentColor == -1) {
			if (mRandom == null) {
				mRandom = new Random();
			}
			// nextInt(0xFF) yields 0 to 254, so a random channel never reaches 255.
			return Color.argb(0xff, mRandom.nextInt(0xFF),
					mRandom.nextInt(0xFF), mRandom.nextInt(0xFF));
		}
		return mAccentColor;
	}

	public AlphabetTilePopupWindowView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		trace("AlphabetTilePopupWindowView Constructor");
		mSelf = this;
		mContext = context;
		if (mAccelerate == null) {
			mAccelerate = new AccelerateInterpolator(1.5F);
			mDecelerate = new DecelerateInterpolator(1.5F);
		}
		mLayoutInflater = LayoutInflater.from(context);
		mTileDisabledColor = mContext.getResources().getColor(R.color.index_tile_disabled_color);
		Resources res = getResources();
		setBackgroundColor(res.getColor(R.color.index_background_color));
		mLetterTextColor = res.getColor(R.color.index_letter_text);
		mDim = res.getDimensionPixelSize(R.dimen.index_title_spacing);
		
	}

	public AlphabetTilePopupWindowView(final Context context) {
		this(context, null);
	}

	public AlphabetTilePopupWindowView(final Context context,
			final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Prepends "#" so tile 0 is always enabled; tile i (i ≥ 1) shows letters[i-1] and is clickable
	 * only when pLettersArrs[i-1] is true. letters needs at least pLettersArrs.length characters.
	 * Example: flags {true,false} with "AB" gives tiles "#", "A" (accent colour, tagged) and "B"
	 * (disabled colour, no listener or tag). Each call adds views without removing earlier ones.
	 */
	public void setAlphabet(final boolean[] pLettersArrs, String letters) {
		letters = "#" + letters;
		final char[] letterChars = letters.toCharArray();

		final int size = pLettersArrs.length + 1;

		for (int i = 0; i < size; i++) {
			final TextView txt = (TextView) mLayoutInflater
					.inflate(R.layout.letter_tile_item, this, false);
			txt.setText(String.valueOf(letterChars[i]));
			final Character tag = Character.valueOf(letterChars[i]);

			if (i != 0 && !pLettersArrs[i - 1]) {
				txt.setBackgroundColor(mTileDisabledColor);
			} else {
				txt.setTextColor(mLetterTextColor);
				// Called once per tile, so with an accent of -1 each enabled tile gets its own
				// random colour.
				txt.setBackgroundColor(getAccentColor());
				txt.setOnClickListener(this);
				txt.setTag(tag);
			}
			addView(txt);
		}
	}

	/**
	 * A statusBar value of 1 clears the dim and fullscreen flags so the status bar stays visible;
	 * any other value hides it and dims behind.
	 */
	public final void show(final int statusBar) {
		WindowManager winMng = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int flag = WindowManager.LayoutParams.FLAG_DIM_BEHIND
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (statusBar == 1) {
			flag = 0;
		}
		WindowManager.LayoutParams winParms = new WindowManager.LayoutParams
				(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						flag,
						PixelFormat.OPAQUE);
		winMng.addView(this, winParms);
		trace("show() statusBar:" + statusBar);
	}

	// Selecting "#" closes at once; anything else plays the fold-out animation first
	private void dismiss(final Character tag) {
		if ((tag != null) && (tag.toString().equals("#"))) {
			if (mListener != null) mListener.onDismiss();
			WindowManager wn = (WindowManager) getContext().getSystemService(
					"window");
			wn.removeView(mSelf);
		} else {
			// Each tile rotates from 0 to -90 while shifting by the distance from its centre to
			// the view's centre. Example: width 1080, tile left 100, width 200 gives x_to = 540 -
			// 200 = 340.
			int childCount = getChildCount();
			int x = getWidth() / 2;
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				int children_left = view.getLeft();
				int width = view.getMeasuredWidth();
				float x_to = x - (children_left + width / 2);
				TileAnimation anim = new TileAnimation(0.0F, -90.0F, x_to);
				anim.setDuration(ANI_DURATION);
				anim.setInterpolator(mAccelerate);
				// Only the first tile's animation has the listener, so the view is removed once;
				// all tiles share one duration and finish together.
				if (i == 0) anim.setAnimationListener(new DismissAnimationListener());
				view.setAnimation(anim);
			}
			// Redraws so the newly set child animations start.
			invalidate();
		}
	}

	private void dismiss() {
		dismiss(null);
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Back on key-up plays the fold-out animation; every other event, including Back key-down,
		// goes to the default dispatch.
		boolean result = true;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			dismiss();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	private class DismissAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(final Animation animation) {
			if (mListener != null) mListener.onDismiss();
			WindowManager wn = (WindowManager) getContext()
					.getSystemService("window");
			wn.removeView(mSelf);
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}

		@Override
		public void onAnimationStart(final Animation animation) {
		}
	}

	@Override
	public void onClick(final View view) {
		// The tag is read only when a listener is set; without one, tag stays null, so even the
		// "#" tile plays the fold-out animation.
		Character tag = null;
		if (mListener != null) {
			tag = (Character) view.getTag();
			mListener.onLetterSelectListener(tag);
		}
		dismiss(tag);
	}

	/**
	 * Discards its arguments, so trace calls have no effect.
	 */
	private static void trace(final Object... objs) {
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// setAlphabet must run before the first measure: with no children, col is 0 and the
		// integer division by col below throws ArithmeticException.
		if (!mIsLayout) {
			int childCount = getChildCount();
			trace("onMeasure() {");
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();

			// Example: w=1080, h=1920, 27 tiles, mDim=10 gives ratio 15.19, col = round(3.9) = 4,
			// row = ceil(6.75) = 7, size = min(1030/4, 1840/7) = min(257, 262) = 257.
			float ratio = (float) (w * childCount) / h;

			int col = (int) Math.round(Math.sqrt(ratio));
			int row = (int) Math.ceil((float) childCount / col);

			int size = Math.min((w - (col + 1) * mDim) / col, (h - mDim
					* (row + 1))
					/ row);
			// The EXACTLY spec forces every tile to size × size, keeping them square.
			int cSpec = View.MeasureSpec.makeMeasureSpec(size,
					View.MeasureSpec.EXACTLY);
			mSize = size;
			mCol = col;
			mRow = row;
			for (int i = 0; i < childCount; i++) {
				View sbv = getChildAt(i);
				sbv.measure(cSpec, cSpec);
			}
		}

	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r,
			final int b) {
		if (!mIsLayout) {
			trace("onLayout()",
					(new StringBuilder(String.valueOf(changed))).append(",")
							.append(l).append(",").append(t).append(",")
							.append(r).append(",").append(b).toString());

			int width = getWidth();
			int height = getHeight();

			int childCount = getChildCount();
			float mid = width / 2;

			// Offsets centre the grid; in the example above, left = (1080 - 1028 - 30)/2 = 11 and
			// top = (1920 - 1799 - 60)/2 = 30.
			int left = (width - mCol * mSize - (mCol - 1) * mDim) / 2;
			int top = (height - mRow * mSize - (mRow - 1) * mDim) / 2;

			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				int sbvWidth = view.getMeasuredWidth();
				int sbvHeight = view.getMeasuredHeight();
				// i % mCol gives the column and i / mCol the row; with 4 columns, tile 5 sits at
				// column 1, row 1.
				int l_left = left + (mSize + mDim) * (i % mCol);
				int l_top = top
						+ (mSize + mDim) * ((int) Math.floor(i / mCol));
				int r_left = l_left + sbvWidth;
				int r_top = l_top + sbvHeight;
				view.layout(l_left, l_top, r_left, r_top);
				int children_left = view.getLeft();
				float x_to = mid - (children_left + sbvWidth / 2);
				// Leaves an already attached animation in place rather than replacing it.
				if (view.getAnimation() == null) {
					TileAnimation anim = new TileAnimation(90.0F, 0.0F, x_to);
					anim.setDuration(ANI_DURATION);
					anim.setInterpolator(mDecelerate);
					view.setAnimation(anim);
				}
			}
			mIsLayout = true;
		}
	}
}
