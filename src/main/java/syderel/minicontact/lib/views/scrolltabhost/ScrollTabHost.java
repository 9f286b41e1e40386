/*
 * Vertical tab host. Its first child is a ScrollTabWidget title strip; setup() then adds a Pages
 * view below it, where the pages sit side by side, one page width each. create() adds a title and
 * a page together, so title i and page i match. setCurrentTab updates the strip, scrolls to the
 * page, activates it when it is a BaseContentView, and notifies the listener. Horizontal drags on
 * Pages scroll directly and move the strip; on release they either move to a neighbouring page or
 * snap back.
 */
package syderel.minicontact.lib.views.scrolltabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import syderel.minicontact.lib.R;
import syderel.utils.Tracer;

/**
 * The tab host of view mode 1: the strip of titles (ScrollTabWidget, its first child) over pages
 * that are swiped sideways or chosen by a tap on their title.
 */
public class ScrollTabHost extends LinearLayout {

  public interface OnTabHostIndexChangeListener {
    void onTabHostIndexChange(int index);
  }

  private ScrollTabWidget mTabWidget;
  private Pages mPages;
  private int mCurrentIndex = 0;
  private OnTabHostIndexChangeListener mListener;

  public ScrollTabHost(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public void setup() {
    // setup() must run after the children are inflated and before create(), because it needs the
    // strip as child 0.
    mTabWidget = (ScrollTabWidget) getChildAt(0);
    mPages = new Pages(getContext());
    // A height of 0 with weight 1 makes the pages fill the space left below the strip.
    addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
  }

  /**
   * Adds a tab: its title to the strip, its content as the next page.
   */
  public void create(String title, View content) {
    ViewGroup item = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.tab_host_tabwidget_item, mTabWidget, false);
    ((TextView) item.getChildAt(0)).setText(title);
    // The tag holds this title's page index, which equals the page count before the page is added.
    item.setTag(mPages.getChildCount());
    mTabWidget.addView(item);
    mPages.addView(content);
  }

  public int getCurrentIndex() {
    return mCurrentIndex;
  }

  public void setCurrentTab(int index) {
    setCurrentTab(index, true);
  }

  public void setCurrentTab(int index, boolean animate) {
    int oldIndex = mCurrentIndex;
    mCurrentIndex = index;
    trace("setCurrentTab", oldIndex, index, animate);
    // The direction is +1 when moving forward or staying on the same index, and -1 when moving
    // back.
    mTabWidget.setCurrentTab(oldIndex, index, false, (index >= oldIndex) ? 1 : -1);
    mPages.scrollToPage(index, animate);
    View page = mPages.getChildAt(index);
    // The page is activated on every call, even when the index has not changed.
    if (page instanceof BaseContentView) {
      ((BaseContentView) page).onViewActivity();
    }
    if (mListener != null) {
      mListener.onTabHostIndexChange(index);
    }
  }

  public void setFontColor(int color) {
    mTabWidget.setFontColor(color);
  }

  public void setOnTabHostChangeListener(OnTabHostIndexChangeListener listener) {
    mListener = listener;
  }

  protected final void trace(Object... objects) {
    Tracer.echo("[ScrollTabHost]", objects);
  }

  /**
   * The pages side by side, one screen wide each.
   */
  private final class Pages extends ViewGroup {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;

    Pages(Context context) {
      super(context);
      mScroller = new Scroller(context, new DecelerateInterpolator(1.5f));
      mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void scrollToPage(int index, boolean animate) {
      if (!mScroller.isFinished()) {
        // A running scroll is stopped, so the new scroll starts from the current scrollX.
        mScroller.abortAnimation();
      }
      // Example: width 480 and index 2 give x = 960. Before layout the width is 0, so onLayout
      // corrects the position later.
      int x = index * getWidth();
      if (animate) {
        // A 500 ms animated scroll; computeScroll moves the view frame by frame.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 500);
        invalidate();
      } else {
        scrollTo(x, 0);
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      for (int i = 0; i < getChildCount(); i++) {
        // Every page is measured to exactly the size of Pages.
        getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      }
      setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      int width = r - l;
      for (int i = 0; i < getChildCount(); i++) {
        // Page i occupies the strip from i * width to (i + 1) * width.
        getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
      }
      // Snapping only when no animation is running keeps a relayout from cutting an animated
      // scroll short.
      if (mScroller.isFinished()) {
        scrollTo(mCurrentIndex * width, 0);
      }
    }

    @Override
    public void computeScroll() {
      if (mScroller.computeScrollOffset()) {
        scrollTo(mScroller.getCurrX(), 0);
        // Schedules the next frame until the scroller reports it is done.
        postInvalidate();
      }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          mDownX = ev.getX();
          mDownY = ev.getY();
          // The down point and scroll position are stored for onTouchEvent, which measures the
          // drag from them.
          mDownScrollX = getScrollX();
          break;
        case MotionEvent.ACTION_MOVE:
          float dx = Math.abs(ev.getX() - mDownX);
          // Only a drag that passes the touch slop and is more horizontal than vertical is taken;
          // taps and vertical scrolls stay with the page.
          return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
      }
      return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      int width = getWidth();
      // dx is positive when the finger moves right, which scrolls toward earlier pages.
      int dx = Math.round(ev.getX() - mDownX);
      switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
          // Example: width 480 and 3 pages clamp x to 0..960; a drag from scroll 480 with dx -100
          // gives x = 580.
          int x = Math.max(0, Math.min(mDownScrollX - dx, (getChildCount() - 1) * width));
          scrollTo(x, 0);
          if (width > 0) {
            // The strip follows as a fraction of a page, for example (580 - 480) / 480, about
            // 0.21.
            mTabWidget.move((x - mCurrentIndex * width) / (float) width);
          }
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          int index = mCurrentIndex;
          // A release past one third of the width turns the page: with width 480, dx -200 passes
          // -160, so the host moves to the next page.
          if (dx < -width / 3 && index < getChildCount() - 1) {
            index++;
          } else if (dx > width / 3 && index > 0) {
            index--;
          }
          if (index == mCurrentIndex) {
            // With no page change, the strip and pages snap back to the current tab.
            mTabWidget.setCurrentTab(index, index, true, 0);
            scrollToPage(index, true);
          } else {
            setCurrentTab(index);
          }
          break;
      }
      return true;
    }
  }
}
