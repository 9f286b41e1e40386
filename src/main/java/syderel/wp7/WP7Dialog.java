/*
 * Dialog without a title whose content is either a given view or an inflated layout, held in
 * mContainer for subclasses. Each time it is shown, the window is made full width, wrap-content
 * high, transparent and pinned to the top.
 */
package syderel.wp7;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WP7Dialog extends Dialog {

  protected View mContainer;


  public WP7Dialog(Context context,View view) {
    super(context);
    // The no-title feature must be requested before setContentView. Both constructors keep that
    // order.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.mContainer=view;
    setContentView(view);
  }
  
  public WP7Dialog(Context context,int layoutId) {
    super(context);
    LayoutInflater lf = LayoutInflater.from(context);
    // Inflated with no parent, so the root's layout parameters from the XML are not applied.
    mContainer = lf.inflate(layoutId, null);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(mContainer);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public void show() {
    super.show();

    // The window attributes are set after super.show(), and again on every show.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    Window dialogWindow = getWindow();
    dialogWindow.setAttributes(lp);
    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogWindow.setGravity(Gravity.TOP);
  }
}
