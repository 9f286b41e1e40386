/*
 * Button that applies the shared font through WP7FontUtil in each of its three constructors.
 */
package syderel.wp7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import syderel.wp7.utils.WP7FontUtil;

public class WP7Button extends Button{

  public WP7Button(Context context) {
    super(context);
    init(context);
  }


  public WP7Button(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }


  public WP7Button(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }
  
  
  
  /**
   * Called from every constructor, so subclasses that override it change how all instances are set
   * up.
   */
  @SuppressLint("NewApi")
  protected void init(Context context) {
    WP7FontUtil.setTypeface(context, this);
  }
}
