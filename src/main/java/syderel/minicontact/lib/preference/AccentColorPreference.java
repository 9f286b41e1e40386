/*
 * Preference row that shows the current accent color as a block in its widget area. setColor
 * stores the color and asks for a rebind. onBindView then paints the block, using the rainbow
 * drawable when no color has been set.
 */
package syderel.minicontact.lib.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import syderel.minicontact.lib.R;

public class AccentColorPreference extends Preference {
  private int mColor;

  public AccentColorPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Only this constructor sets the widget layout that holds pre_accent_color_block_view.
   */
  public AccentColorPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWidgetLayoutResource(R.layout.pre_accent_color);
  }

  public final void setColor(int pColor) {
    mColor = pColor;
    // notifyChanged makes the preference list rebind the row, which calls onBindView with the new
    // color.
    notifyChanged();
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    View blockView = view.findViewById(R.id.pre_accent_color_block_view);
    // mColor is 0 until setColor is called, and 0 also matches a fully transparent color, so
    // either case shows the rainbow drawable.
    if (mColor == 0) {
      blockView.setBackgroundResource(R.drawable.rainbow);
    } else {
      blockView.setBackgroundColor(mColor);
    }
  }
}
