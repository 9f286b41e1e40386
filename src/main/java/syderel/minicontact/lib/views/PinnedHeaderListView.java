/*
 * Draws one extra header view over the top of the list. The header is not added as a child: it is
 * measured in onMeasure, placed in onLayout and drawn after the rows in dispatchDraw.
 * configureHeaderView asks the adapter for the state of a position: hidden, pinned at the top, or
 * shifted up and faded while the next section pushes it away. The header only works when the
 * adapter implements PinnedHeaderAdapter and a header view has been set; onLayout re-runs the
 * configuration for the first visible position on every layout pass.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws a header over its top, as the adapter tells for the first visible row.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /** 0: gone, 1: visible, 2: pushed up by the next section */
        int getPinnedHeaderState(int position);

        /**
         * alpha ranges from 0 to 255; 255 means fully opaque.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the interface leaves mAdapter null, and configureHeaderView then
        // returns without changing anything.
        mAdapter = (adapter instanceof PinnedHeaderAdapter) ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, because it is not in the child
            // list and the base measure pass skips it.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Each layout pass re-derives the header state from the first visible row, so the
            // header follows scrolling.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case 0:
                mHeaderViewVisible = false;
                break;
            case 1:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // The header is laid out again only when a previous push moved it away from the
                // top.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                // With no rows on screen, bottom equals the header height, so the header is
                // neither shifted nor faded.
                int bottom = (firstView == null) ? mHeaderViewHeight : firstView.getBottom();
                int y = 0;
                int alpha = MAX_ALPHA;
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    // Example: header height 40, first row bottom 30 gives y = -10 and alpha = 255
                    // * 30 / 40 = 191 in integer math.
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows, so the header covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
