/*
 * Horizontal strip of tab views driven by a ScrollTabHost parent. A tab click passes the tab's
 * integer tag up to the host, and the host calls setCurrentTab to highlight that tab, rotate the
 * children so it comes first, and animate scrolling to it through a Scroller that computeScroll
 * steps each frame. Between selections, move scrolls by a fraction of the current tab's width.
 * onLayout places the children in a row starting at the current tab's left edge, so that tab stays
 * put while the others wrap around it.
 */
package syderel.minicontact.lib.views.scrolltabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import android.widget.TextView;

import syderel.utils.Tracer;

public class ScrollTabWidget extends ViewGroup implements View.OnClickListener {


  /**
   * Selected tab. It is null until the first non-snap setCurrentTab, and move does nothing while
   * it is null.
   */
  private ViewGroup mCurrentView;

  /**
   * Animates scrollX toward the selected tab. Both move and setCurrentTab abort it first, so a new
   * position replaces a running animation.
   */
  private Scroller mScroller;
  
  private Animation mFadinAnim;  

  private int mDisabledFontColor = 0x88aaaaaa;
  
  private int mFontColor = 0x00000000;
  
  
  
  private Interpolator mInterpolator = new DecelerateInterpolator(1.5f); 
  
  private ScrollTabHost mScrollTabHost;
  /**
   * Constructor
   * @param context
   */
  public ScrollTabWidget(Context context, AttributeSet attrs){
    super(context, attrs);
    
    mScroller = new Scroller(context, mInterpolator);
    
    mFadinAnim = new AlphaAnimation(0,1);
    mFadinAnim.setInterpolator(mInterpolator);
    mFadinAnim.setDuration(500);
  }
  
  
  public void setFontColor( int c ){
    this.mFontColor = c;
  }
  
  
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();  
    // 取得ScrollTabHost
    mScrollTabHost = (ScrollTabHost)this.getParent();
    
    int childCount = this.getChildCount();
    trace("onAttachedToWindow() childCount:" + childCount );
    
  }
  
  

  
  /**
   * 移動到要顯示的分頁索引
   * @param percent 目前移動的百份比，0代表完全未移動，1代表已在分頁正中間
   */
  public final void move( float percent ){
    
    if( mCurrentView != null ){
      
      if (!mScroller.isFinished()) { 
        mScroller.abortAnimation();
      } 
      
      // 目前分頁的TAB的LEFT
      int currentViewLeft = mCurrentView.getLeft();
      // 要顯示分頁的TAB的LEFT
      int viewLeft = currentViewLeft + Math.round(mCurrentView.getWidth() * percent);
      // With the current tab at left 200 and 100 pixels wide, percent 0.5 scrolls to x 250, and
      // percent 0 aligns its left edge with this view's left.
      this.scrollTo( viewLeft , 0);
    }
  }
  
  
  /**
   * 新增一個TAB
   * @param view
   */
  @Override
  public void addView( View view ){
    super.addView(view);
    view.setOnClickListener(this);
    // Each tab must be a ViewGroup whose first child is a TextView, and must carry an Integer tag
    // that onClick and getChildByTag read.
    final ViewGroup v = (ViewGroup)view;
    final TextView text = (TextView)v.getChildAt(0);
    text.setTextColor( this.mDisabledFontColor );
    invalidate();
  }
  
  @Override public void onClick(View view) {  
    
    int index = (Integer)view.getTag();
    
    mScrollTabHost.setCurrentTab( index );
    
  }  
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int maxHeight = 0;
    
    final int childCount = getChildCount();
    
    for (int i = 0; i < childCount; i++) {
        final View child = getChildAt(i);
        
        // Specs of 0 mean UNSPECIFIED, so each child reports its natural size whatever this view's
        // bounds are.
        child.measure(0, 0);
        
        int h = child.getMeasuredHeight();
        if ( h > maxHeight ) {
          maxHeight = h;
        }
    }
    
    
    final int contentWidth = getMeasuredWidth();
    
    // Height is the tallest child plus the bottom padding, while the width stays what
    // super.onMeasure chose.
    final int contentHeight = maxHeight + getPaddingBottom();
    
    setMeasuredDimension(contentWidth, contentHeight);
    
  }
  
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
      
    final int childCount = getChildCount();    
    int currentX = 0;
    // Starting from the current tab's own left keeps it in place, so the reordering in
    // setCurrentTab doesn't make it jump.
    if( mCurrentView != null ){
      currentX = mCurrentView.getLeft();
    }
    int storeX = currentX;
    
    trace("onLayout() childCount:" + childCount , changed , l , t , r , b , "left:" + currentX );
    
    int width = 0;
    int height = 0;
    View child = null;
    for (int i = 0; i < childCount; i++) {
      child = getChildAt(i);
      trace( "onLayout:" + child.getTag() );
      width = child.getMeasuredWidth();// 使用預估的元件寬度
      height = child.getMeasuredHeight();// 使用預估的元件高度
      child.layout(currentX, 0, width + currentX, height );
      currentX += width;// 位移
    }
    
    // Moves the last child to just left of the start, using its own width. For example, four
    // 100-wide tabs starting at x 300 end up at 300, 400, 500 and 200. This needs at least one
    // child, because child is null otherwise.
    child.layout( storeX - width , 0, storeX , height );
    
    
    
    trace("onLayout 最後一個 child.getLeft():" + child.getLeft() , width );
    
                    
  }
  
  public void setCurrentTab( final int oldIndex , final int currentIndex , boolean isSnap,final int direction ) {
        
    
    if( isSnap == false ){
      
      ViewGroup view = (ViewGroup)getChildByTag( currentIndex );
      
      setCurrentView( view );
       
      trace( "setCurrentTab" , "old:" + oldIndex , "curr:" + currentIndex ,"direction:" + direction );
      
      int tempIndex = currentIndex;// 從目前的索引開始重新排列元件
      
      // The rotation assumes four tabs tagged 0 to 3. With currentIndex 2 the order becomes 2, 3,
      // 0, 1.
      final int count = 4;
      
      for (int i  = 0; i < count; i++ ) {
        
        View tmpView = getChildByTag( tempIndex );
        
        // 移除元件
        this.detachViewFromParent( tmpView );
        // 放回第 i 個位置
        this.attachViewToParent( tmpView, i, tmpView.getLayoutParams() );
        
        tempIndex++;
        tempIndex = tempIndex % count;
      
      }
      

      requestLayout();
      
    }else{
      
      trace( "setCurrentTab" , currentIndex , "isSnap:" + isSnap );
      
    }
    
    
    int startX = this.getScrollX();
    // In snap mode, mCurrentView must already be set by an earlier call. The target is the current
    // tab's left, which the pending layout leaves unchanged.
    int dX = mCurrentView.getLeft() - startX;
    if (!mScroller.isFinished()) { 
      mScroller.abortAnimation();
    } 
    mScroller.startScroll(startX, 0, dX, 0,500);
    invalidate(); 
    
        
  }
  
  
  private View getChildByTag( final int index ){
    View result = null;    
    final int count = this.getChildCount();
    for (int i  = 0; i < count; i++ ){
      result = this.getChildAt(i);
      // Tags are parsed from their string form. The method returns null when no child has the
      // index.
      int tagIndex = Integer.parseInt(result.getTag().toString());
      if( tagIndex == index ){
        return result;
      }
    }
    return null;
  }  


  @Override public void computeScroll() {
    if (this.mScroller.computeScrollOffset()) {                
        int x = this.mScroller.getCurrX();
        scrollTo(x, 0);       
        // Invalidating again triggers the next computeScroll, which keeps the animation going
        // until the scroller finishes.
        postInvalidate();
    }
  }  
  
  private void setCurrentView( ViewGroup group ){  
    // The previously selected tab's label goes back to the greyed colour before the new one is
    // highlighted.
    if( this.mCurrentView != null ){
      TextView text = (TextView)this.mCurrentView.getChildAt(0);
      text.setTextColor( this.mDisabledFontColor );
    }
    
    trace("setCurrentView index:"+group.getTag());
    
    TextView text = (TextView)group.getChildAt(0);
    text.setTextColor( this.mFontColor );
    
    
    
    this.mCurrentView = group;
  }





  protected final void trace(Object... objects){
    Tracer.echo("[ScrollTabWidget]", objects);
  }

}
