/*
 * Text view that applies the shared font through WP7FontUtil and sets white text in each
 * constructor.
 */
package syderel.wp7;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import syderel.wp7.utils.WP7FontUtil;

public class WP7TextView extends TextView {
  public WP7TextView(Context context) {
    super(context);
    init(context);
  }

  public WP7TextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public WP7TextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Protected, so subclasses can override it. Every constructor runs it after super.
   */
  protected void init(Context context){
    WP7FontUtil.setTypeface(context,this);
    this.setTextColor(Color.WHITE);
  }
}
