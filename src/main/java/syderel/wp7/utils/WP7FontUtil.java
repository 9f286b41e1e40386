/*
 * Lazily loads one Typeface from the assets and applies it to text views. The method is
 * synchronized, so concurrent first calls still create only one instance.
 */
package syderel.wp7.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * WP7 字型，從 assets 只載入一次
 */
public final class WP7FontUtil {
  private static final String FONT_PATH = "fonts/SegoeWP-Semilight.ttf";
  private static Typeface mTypeface;

  public static synchronized void setTypeface(Context context, TextView textView) {
    if (mTypeface == null) {
      mTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
    }
    textView.setTypeface(mTypeface);
  }
}
