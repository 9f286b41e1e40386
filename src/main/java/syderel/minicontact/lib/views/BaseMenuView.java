/*
 * Slides a menu panel inside a layout whose subclasses supply their content through init. After
 * inflation the menu_container child is measured and pushed down by its height minus the
 * menu_height dimension, so only a strip of that height stays in view. Clicking menu_dotdotdot
 * toggles setShow, which animates translationY between that offset and zero. While the menu is
 * open, a touch on this layout closes it. The select listener is only stored here for subclasses.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;

import syderel.animation.Tweener;
import syderel.minicontact.lib.R;
import syderel.minicontact.lib.utils.Const;
import syderel.utils.Tracer;

public abstract class BaseMenuView extends RelativeLayout {

    private final String TAG = "[" + getClass().getSimpleName() + "]";


    protected OnMenuSelectListener mOnMenuSelectHandler;

    protected boolean mShow = false;
    private View mMenuContainer;
    /**
     * Pixels the container is moved down when hidden; e.g. a 300 px container with a 60 px
     * menu_height gives 240.
     */
    private int mLabelHeight;

    private ObjectAnimator mHideAnimator;
    private ObjectAnimator mShowAnimator;

    public BaseMenuView(Context context) {
        super(context);
        init(context);
    }

    public BaseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls never restart an animation; each
     * animator is built on first use and reused, keeping the mLabelHeight of that moment.
     */
    public void setShow(boolean show) {

        if (show != mShow) {
            mShow = show;
            if(mShow){
              
                if(mShowAnimator==null){
                    mShowAnimator =ObjectAnimator.ofFloat(mMenuContainer, "translationY", mLabelHeight,0).setDuration(350);
                }
                 mShowAnimator.start();
            }else{
                if(mHideAnimator==null){
                    mHideAnimator =ObjectAnimator.ofFloat(mMenuContainer, "translationY", 0, mLabelHeight).setDuration(350);
                }
                mHideAnimator.start();
            }
        	     
        }
    }

    public void setOnMenuSelectHandler(OnMenuSelectListener handler) {
        mOnMenuSelectHandler = handler;
    }

    @Override
    protected void onFinishInflate() {
        trace("onFinishInflate()");
        mMenuContainer =findViewById(R.id.menu_container);
        // A zero spec is MeasureSpec.UNSPECIFIED, so the container reports its natural height
        // before any layout pass has run.
        mMenuContainer.measure(0, 0);
        mLabelHeight = mMenuContainer.getMeasuredHeight() - this.getResources().getDimensionPixelSize(R.dimen.menu_height);
        // A zero-length animation applies the hidden offset at once, so the menu starts closed,
        // matching mShow being false.
        ObjectAnimator.ofFloat(mMenuContainer, "translationY",
                0, mLabelHeight).setDuration(0)
                .start();
        findViewById(R.id.menu_dotdotdot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShow(!mShow);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While open, the event is consumed only to close the menu; later events of the gesture
        // take the normal path because mShow is false by then.
        boolean rs;
        if (mShow) {
            setShow(false);
            rs = true;
        } else {
            rs = super.onTouchEvent(event);
        }
        return rs;
    }

    protected final void trace(Object... objects) {
        Tracer.echo(TAG, objects);
    }

    /**
     * Called from every constructor, before the subclass's own field initializers have run, so it
     * must not rely on them.
     */
    protected abstract void init(Context context);

    /**
     * Only the hide animation reports back, so the view turns INVISIBLE once hiding ends, while
     * showing makes it VISIBLE before animating; mVisible starts true, so a first setVisible(true)
     * does nothing.
     */
    protected static class VisibleAnimation implements Animation.AnimationListener {

        private View mView;
        Animation mShowAni;
        Animation mHideAni;
        private boolean mVisible = true;

        public VisibleAnimation(View view) {
            mView = view;
            mShowAni = Tweener.translate(350, 0, 0, 0.8f, 0);
            mHideAni = Tweener.translate(350, 0, 0, 0, 1);
            mHideAni.setAnimationListener(this);
        }

        void setVisible(boolean show) {
            if (mVisible != show) {
                mVisible = show;
                if (mVisible) {
                    mView.setVisibility(View.VISIBLE);
                    mView.startAnimation(mShowAni);
                }
                else {
                    mView.startAnimation(mHideAni);
                }
            }
        }

        public void onAnimationStart(Animation a) {
        }

        public void onAnimationRepeat(Animation a) {
        }

        public void onAnimationEnd(Animation a) {
            mView.setVisibility(View.INVISIBLE);
        }
    }


    public interface OnMenuSelectListener {
        void onMenuSelect(Const.MenuType menu);
    }
}
