/*
 * Toast that shows text in a custom label view, pinned to the top with zero margins. makeText
 * records the screen width the first time it runs. The label view then uses that width, with a
 * dark grey background and white text.
 */
package syderel.wp7;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

public class WP7Toast extends Toast {
  
  /**
   * Holds -1 until makeText first reads the display width. Because -1 equals MATCH_PARENT, a toast
   * built before that gets a label that fills its parent.
   */
  private static int widthPixels = -1;
  private WP7ToastView view;

  public WP7Toast(Context context,CharSequence text) {
    super(context);
    view = new WP7ToastView(context);
    view.nLabel.setText(text);
    setView(view);
    setMargin(0, 0);
  }

  
  /**
   * Returns the toast so the call can be chained. It overrides the colors that makeText sets.
   */
  public WP7Toast setColors(int backgroundColor, int foreGroundColor) {
    this.view.setBackgroundColor(backgroundColor);
    this.view.nLabel.setTextColor(foreGroundColor);
    return this;
  }
  
  
  public static WP7Toast makeText(Context context, 
      CharSequence text,
      int duration) {

    // Reads the width once from the application context and keeps it for every later toast.
    if(widthPixels==-1) {
      widthPixels = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
    
    WP7Toast toast = new WP7Toast(context,text);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.setDuration(duration);
    toast.setColors(0xFF333333, Color.WHITE);
    return toast;
  }


  private static class WP7ToastView extends LinearLayout
  {
    private final int PADDING = 10;
    private WP7TextView nLabel;

    public WP7ToastView(Context context)
    {
      super(context);

      WP7TextView label = new WP7TextView(context);
      label.setTextSize(20);
      label.setMaxLines(3);
      label.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
      label.setTextColor(Color.WHITE);

      this.nLabel = label;
      // Padding is in pixels: 10 on the sides, 18 above and below. The label also gets 5-pixel
      // margins above and below.
      setPadding(PADDING, 18, PADDING, 18);
      LinearLayout.LayoutParams params = 
          new LinearLayout.LayoutParams(WP7Toast.widthPixels, LayoutParams.WRAP_CONTENT);
      params.bottomMargin = 5;
      params.topMargin = 5;
      addView(this.nLabel, params);
    }
  }

}
