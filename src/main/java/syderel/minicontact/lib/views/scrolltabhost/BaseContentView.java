/*
 * Base page of the tab host. Each constructor calls the subclass's init() at once. Java runs a
 * subclass's field initializers only after this constructor returns, so init() cannot rely on
 * them. onViewActivity() forwards to atViewActivity(), which the tab host calls each time the page
 * becomes current. setColor stores the colors the subclasses use.
 */
package syderel.minicontact.lib.views.scrolltabhost;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Random;

import syderel.utils.Tracer;

/**
 * A page of the tab host: builds itself in init(), loads its data in atViewActivity().
 */
public abstract class BaseContentView extends FrameLayout {
    /**
     * Uses the runtime subclass's simple name, so each page's trace output is tagged with its own
     * class.
     */
    private final String TAG = "[" + getClass().getSimpleName() + "]";

    protected Context mContext;
    protected int mBackgroundColor;
    protected int mFontColor;
    private int mAccentColor;

    public BaseContentView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public BaseContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    protected abstract void init(Context context);

    protected abstract void atViewActivity();

    public void onViewActivity() {
        atViewActivity();
    }

    public void setColor(int bgColor, int fontColor, int accentColor) {
        mBackgroundColor = bgColor;
        mFontColor = fontColor;
        mAccentColor = accentColor;
    }

    protected int getAccentColor() {
        int rs;
        // An accent of -1 means no fixed color: every call returns a new random opaque color.
        if (mAccentColor == -1) {
            Random rnd = new Random();
            rs = Color.argb(255, rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
        } else {
            rs = mAccentColor;
        }
        return rs;
    }

    protected final void trace(Object... objects) {
        Tracer.echo(TAG, objects);
    }
}
