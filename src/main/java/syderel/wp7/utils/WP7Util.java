/*
 * Each call returns a new ShapeDrawable: a white, filled rectangle with an intrinsic size of 24 by
 * 46 pixels. Callers can change one instance without affecting any other.
 */
package syderel.wp7.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public final class WP7Util {
  private static final int THUMB_WIDTH = 24;
  private static final int THUMB_HEIGHT = 46;

  /** WP7ToggleSwitch 的 progress 與 thumb：白色實心方塊 */
  public static ShapeDrawable getShapeDrawable() {
    final ShapeDrawable drawable = new ShapeDrawable(new RectShape());
    drawable.getPaint().setColor(Color.WHITE);
    drawable.getPaint().setStyle(Paint.Style.FILL);
    drawable.setIntrinsicWidth(THUMB_WIDTH);
    drawable.setIntrinsicHeight(THUMB_HEIGHT);
    return drawable;
  }
}
