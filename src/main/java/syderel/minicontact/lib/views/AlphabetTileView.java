/*
 * Shows a scrollable grid of letter tiles that the user picks one letter from. setAlphabet builds
 * an inner container with one tile per letter; only enabled tiles get an accent color, a click
 * listener and their letter as a tag. show() makes the view visible and focused. The outer
 * onMeasure sizes the grid to the visible height, and layout centers it and gives each tile a
 * flip-in animation. A click reports the letter and then dismisses with a flip-out animation; when
 * it ends, the view hides, reports onDismiss and throws the container away, so the next showing
 * needs a new setAlphabet call.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.anim.TileAnimation;

public class AlphabetTileView extends ScrollView implements Animation.AnimationListener {
    private final static String TAG = "[AlphabetTileView]";

    /**
     * Duration in milliseconds, shared by the flip-in animation from onLayout and the flip-out
     * animation from dismiss.
     */
    private final static int ANI_DURATION = 200;
    /**
     * Read by the container while it builds tiles, so it only takes effect if set before
     * setAlphabet; when true a "#" tile is put first and is always enabled.
     */
    private boolean mPoundSignVisible;
    private Context mContext;// 主要是拿來用getResources().getColor
    private int mLetterTextColor;
    private int mTileDisabledColor;
    private Interpolator mAccelerate;// 加速器
    private Interpolator mDecelerate;// 減速器
    private int mAccentColor;
    private Random mRandom;

    /**
     * Created in setAlphabet and set to null in onAnimationEnd; onMeasure and dispatchKeyEvent use
     * it without a null check.
     */
    private AlphabetTileViewContainer mContainer;
    /**
     * Gap in pixels used between tiles and around the grid's edges.
     */
    private int mDim;
    private LayoutInflater mLayoutInflater;

    private OnLetterSelectListener mListener;
    /**
     * Tile side length, column count and row count, computed in createExactlyMeasure and reused by
     * getExactlyHeight, createUnspecifiedMeasure and onLayout.
     */
    private int mSize;
    private int mCol;
    private int mRow;
    /**
     * Height given to this scroll view; used as the container's minimum height and as the bound
     * for vertical centering.
     */
    private int mContainerHeight;

    public interface OnLetterSelectListener {
        void onDismiss();

        /**
         * Called with the tapped tile's letter before the dismiss animation starts.
         */
        void onLetterSelectListener(Character letter);
    }

    @SuppressWarnings("unused")
    public void setOnItemSelectedListener(OnLetterSelectListener pListener) {
        this.mListener = pListener;
    }

    @SuppressWarnings("unused")
    public void setAccentColor(int pColor) {
        mAccentColor = pColor;
    }

    // -1 means a random color for each tile
    private int getAccentColor() {
        // -1 is the sentinel for random colors; each call then draws new channels, so every
        // enabled tile gets its own opaque color.
        if (mAccentColor == -1) {
            if (mRandom == null) {
                mRandom = new Random();
            }
            // nextInt(0xff) gives each channel a value from 0 to 254.
            return Color.argb(0xff, mRandom.nextInt(0xff), mRandom.nextInt(0xff), mRandom.nextInt(0xff));
        }
        return mAccentColor;
    }

    public AlphabetTileView(Context pContext) {
        this(pContext, null);
    }

    public AlphabetTileView(Context pContext, AttributeSet pAttributeSet) {
        this(pContext, pAttributeSet, 0);
    }

    public AlphabetTileView(Context pContext, AttributeSet pAttributeSet, int pStyle) {
        super(pContext, pAttributeSet, pStyle);
        mContext = pContext;
        mAccelerate = new AccelerateInterpolator(1.5F);
        mDecelerate = new DecelerateInterpolator(1.5F);

        mLayoutInflater = LayoutInflater.from(pContext);

        mTileDisabledColor = mContext.getResources().getColor(R.color.index_tile_disabled_color);

        Resources res = getResources();
        setBackgroundColor(res.getColor(R.color.index_background_color));
        mLetterTextColor = res.getColor(R.color.index_letter_text);
        mDim = res.getDimensionPixelSize(R.dimen.index_title_spacing);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // Starts hidden; show() reveals it.
        setVisibility(View.GONE);
    }

    /**
     * Builds only when no container exists, so calls made while a grid is showing are ignored
     * until the dismiss clears it. The flags in pLettersArrs line up by index with the characters
     * in letters, and letters needs at least as many characters as there are flags.
     */
    public void setAlphabet(boolean[] pLettersArrs, String letters) {
        if (mContainer == null) {
            if (mContainer == null) {
                mContainer = new AlphabetTileViewContainer(getContext());
                addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mContainer.setAlphabet(pLettersArrs, letters);
        }
    }

    @SuppressWarnings("unused")
    public void setPoundSignVisible(boolean value) {
        mPoundSignVisible = value;
    }

    /**
     * Focus is requested so that the back key reaches dispatchKeyEvent.
     */
    public final void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        trace("ScrollView width:", MeasureSpec.toString(widthMeasureSpec));
        trace("ScrollView height:", MeasureSpec.toString(heightMeasureSpec));

        // The container is first measured with this exact height, so createExactlyMeasure fits the
        // grid to the viewport. super.onMeasure then measures it again with an unspecified height,
        // as ScrollView does for its child, and that pass goes through getExactlyHeight.
        mContainerHeight = MeasureSpec.getSize(heightMeasureSpec);

        int heightSpec = MeasureSpec.makeMeasureSpec(mContainerHeight, MeasureSpec.EXACTLY);
        mContainer.measure(widthMeasureSpec, heightSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static void trace(Object... objects) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean rs = true;
        // The back key is handled on release only and that event is reported as consumed; the down
        // event and all other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            trace("KeyEvent.ACTION_UP");
            mContainer.dismiss();
        } else {
            rs = super.dispatchKeyEvent(event);
        }
        return rs;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
        if (mListener != null) mListener.onDismiss();
        setFocusable(false);
        setFocusableInTouchMode(false);
        removeAllViews();
        mContainer = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Lays tiles out in row-major order in a grid of mCol columns.
     */
    private class AlphabetTileViewContainer extends ViewGroup implements OnClickListener {


        public AlphabetTileViewContainer(Context context) {
            super(context);

            this.setBackgroundColor(0xFF0000);
        }

        /**
         * With the pound sign, index 0 is "#" and tile i reads letters[i - 1], so the second tile
         * uses flag 0. Disabled tiles get no listener or tag and so cannot be clicked.
         */
        public void setAlphabet(boolean[] letters, String letterStr) {
            String letter;
            int length;
            if (mPoundSignVisible) {
                letter = "#" + letterStr;
                length = letters.length + 1;
            } else {
                letter = letterStr;
                length = letters.length;
            }

            char letterChar[] = letter.toCharArray();
            for (int i = 0; i < length; i++) {
                TextView txt = (TextView) mLayoutInflater.inflate(R.layout.letter_tile_item, this, false);
                txt.setText(String.valueOf(letterChar[i]));
                Character character = Character.valueOf(letterChar[i]);
                if (mPoundSignVisible) {
                    if (i == 0 || letters[i - 1]) {
                        txt.setTextColor(mLetterTextColor);
                        txt.setBackgroundColor(getAccentColor());
                        txt.setOnClickListener(this);
                        txt.setTag(character);
                    } else {
                        txt.setBackgroundColor(mTileDisabledColor);
                    }
                } else {
                    if (letters[i]) {
                        txt.setTextColor(mLetterTextColor);
                        txt.setBackgroundColor(getAccentColor());
                        txt.setOnClickListener(this);
                        txt.setTag(character);
                    } else {
                        txt.setBackgroundColor(mTileDisabledColor);
                    }
                }
                addView(txt);
            }

        }

        private void dismiss() {
            dismiss(null);
        }

        private void dismiss(Character pLetter) {
            // "#" closes at once without the flip-out animation.
            if (pLetter != null && pLetter.toString().equals("#")) {
                AlphabetTileView.this.onAnimationEnd(null);
            } else {
                TileAnimation anim;
                int childCount = getChildCount();
                // Each tile rotates from 0 to -90 while moving toward the container's horizontal
                // center. Example: width 600 gives center 300; a tile with left 20 and width 100
                // has center 70, so translateX is 230.
                int center = getWidth() / 2;
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    int left = child.getLeft();
                    int childCenter = left + child.getMeasuredWidth() / 2;
                    float translateX = center - childCenter;
                    anim = new TileAnimation(/* ROTATE_FROM */0, /* ROTATE_TO */-90, translateX);
                    anim.setDuration(ANI_DURATION);
                    anim.setInterpolator(mAccelerate);
                    // All tiles share one duration, so the first tile's listener marks the end of
                    // the whole animation.
                    if (i == 0) anim.setAnimationListener(AlphabetTileView.this);
                    child.setAnimation(anim);
                }
                // Animations set with setAnimation begin on the next draw, which this invalidate
                // asks for.
                invalidate();
            }
        }

        @Override
        public void onClick(View view) {
            // With no listener, letter stays null, so even "#" takes the animated dismiss path.
            Character letter = null;
            if (mListener != null) {
                letter = (Character) view.getTag();
                mListener.onLetterSelectListener(letter);
            }

            dismiss(letter);
        }

        private void createExactlyMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // At most 28 (7 by 4) tiles count toward the fit. The column count keeps cells close
            // to square: col is about sqrt(width * count / height). Example: width 600, height
            // 800, 26 tiles and gap 10 give col = round(4.42) = 4 and row = ceil(26 / 4) = 7. Then
            // w = (600 - 50) / 4 = 137 and h = (800 - 80) / 7 = 102, so the size is 102.
            int childCount = Math.min(7 * 4, getChildCount());
            trace("createExactlyMeasure() {");
            trace("　　" + MeasureSpec.toString(widthMeasureSpec));
            trace("　　" + MeasureSpec.toString(heightMeasureSpec));
            trace("　　Measured width Height:" + width, height);
            // 算出要用幾個,
            float WxH = (width * childCount);

            int col = (int) Math.round(Math.sqrt(WxH / height));
            int row = (int) Math.ceil(childCount / (float) col);
            int w = (width - (mDim * (col + 1))) / col;
            int h = (height - (mDim * (row + 1))) / row;
            int sizePx = Math.min(w, h);
            int cellMeasureSpec = MeasureSpec.makeMeasureSpec(sizePx, MeasureSpec.EXACTLY);

            // Stored for the later unspecified measure pass and for layout.
            mSize = sizePx;
            mCol = col;
            mRow = row;
            // Every child is measured to the same size, including any beyond the first 28.
            childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(cellMeasureSpec, cellMeasureSpec);
            }
        }




        /**
         * Uses the measured size left by the earlier exact pass and all children to pick a row
         * count. It returns row * mSize, gaps not counted, and adds mRow * mSize more when there
         * are over 28 tiles.
         */
        private int getExactlyHeight() {
            int childCount = getChildCount();
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float WxH = (width * childCount);

            int col = (int) Math.round(Math.sqrt(WxH / height));
            int row = (int) Math.ceil(childCount / (float) col);
            trace("getExactlyHeight()");
            trace("　　getMeasuredHeight():" + height);

            int rs = (row * mSize);

            if( childCount>28 ){
                rs= rs+(mRow*mSize);
            }
            return rs;
        }

        private void createUnspecifiedMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int childCount = getChildCount();

            trace("createUnspecifiedMeasure() {");
            trace("　　" + MeasureSpec.toString(widthMeasureSpec));
            trace("　　" + MeasureSpec.toString(heightMeasureSpec));
            trace("　　Measured width Height:" + width, height);

            int cellMeasureSpec = MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(cellMeasureSpec, cellMeasureSpec);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // The exact pass comes from the outer onMeasure and the unspecified pass from
            // ScrollView; no dimension is set for any other mode.
            if (heightMode == MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                createExactlyMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                int exactlyHeight = getExactlyHeight();
                // Never shorter than the viewport, so the grid fills it and taller content can
                // scroll.
                int setHeight = Math.max(exactlyHeight, mContainerHeight);
                setMeasuredDimension(width, setHeight);
                createUnspecifiedMeasure(widthMeasureSpec, heightMeasureSpec);
            }


        }

        @Override
        protected void onLayout(boolean pChanged, int pL, int pT, int pR, int pB) {
            int childCount;

            trace("onLayout()", pChanged, pL, pT, pR, pB);
            trace("　size:" + mSize + " col:" + mCol + " row:" + mRow);

            int width = getWidth();
            // Centering is bounded by the viewport height, so the grid stays centered in the
            // visible area even when the container is taller.
            int height = Math.min(getHeight(), mContainerHeight);
            trace("\twidth height:", width, height);
            childCount = getChildCount();

            float center = width / 2;

            // Left offset: leftover width after the columns and the inner gaps, halved. Example:
            // width 600, 4 columns, size 102 and gap 10 give (600 - 408 - 30) / 2 = 81.
            int dx = width - (mCol * mSize);
            dx = dx - ((mCol - 1) * mDim);// 扣掉空隙
            dx /= 2;// 算出起始位子
            int dy = height - (mRow * mSize);
            dy = dy - ((mRow - 1) * mDim);// 扣掉空隙
            dy /= 2;// 算出起始位子

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();

                int l = dx + ((mSize + mDim) * (i % mCol));


                // The row is i / mCol using integer division. Example: tile 5 with 4 columns goes
                // to row 1, column 1, at l = 81 + 112 = 193.
                int t = dy + ((int) Math.floor(i / mCol) * (mDim + mSize));
                int r = l + w;
                int b = t + h;

                child.layout(l, t, r, b);

                int left = child.getLeft();
                int childCenter = left + child.getMeasuredWidth() / 2;

                float translateX = center - childCenter;
                // A flip-in animation (90 to 0) is only added when none is set, so a layout pass
                // during a dismiss keeps the flip-out animations.
                if (child.getAnimation() == null) {
                    TileAnimation anim = new TileAnimation(/* ROTATE_FROM */90, /* ROTATE_TO */0, translateX);
                    anim.setDuration(ANI_DURATION);
                    anim.setInterpolator(mDecelerate);
                    child.setAnimation(anim);
                }
            }


        }

        // -----------------------------------------------------------------------------------------------
        // Utils
        // -----------------------------------------------------------------------------------------------
        private void trace(Object... objects) {
        }

    } // end inner class

}
