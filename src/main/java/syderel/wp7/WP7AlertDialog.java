/*
 * Alert dialog with a title, a message, an optional icon and up to two buttons, built on WP7Dialog
 * with the wp7_dialog layout. The setters return the dialog, so calls can be chained before
 * show(). A click on either button runs that button's listener, then dismisses the dialog.
 * Dismissing clears both listeners.
 */
package syderel.wp7;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class WP7AlertDialog extends WP7Dialog implements View.OnClickListener{
  DialogInterface.OnClickListener mPositiveListener;
  DialogInterface.OnClickListener mNegativeListener;

  ImageView mIconImage;
  TextView mTitleTxt;
  TextView mMsgTxt;

  Button mPositiveBtn;
  Button mNegativeBtn;
  
  
  
  /**
   * Same as create, but also shows the dialog.
   */
  public static WP7AlertDialog show(Context context,
      CharSequence title,
      CharSequence msg)
  {
    WP7AlertDialog dialog = create(context,title,msg);
    dialog.show();
    return dialog;
  }
	/**
	 * Builds the dialog without showing it, so buttons and an icon can be added first.
	 */
	public static WP7AlertDialog create(Context context,
			CharSequence title,
			CharSequence msg) {
	  WP7AlertDialog dialog = new WP7AlertDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		return dialog;
	}



  public WP7AlertDialog(Context context) {
    super(context,R.layout.wp7_dialog);

    mIconImage=new ImageView(context);
    ((ViewGroup) mContainer).addView(mIconImage,0);
    mTitleTxt=(TextView) findViewById(R.id.title_txt);
    mMsgTxt=(TextView) findViewById(R.id.message_txt);

    mPositiveBtn=(Button) findViewById(R.id.ok_btn);
    mPositiveBtn.setOnClickListener(this);
    mNegativeBtn=(Button) findViewById(R.id.cancel_btn);
    mNegativeBtn.setOnClickListener(this);
    // The negative button stays hidden until one of the setNegativeButton overloads is called.
    mNegativeBtn.setVisibility(View.GONE);
  }



  /**
   * Keeps the label from the layout and replaces only the listener.
   */
  public WP7AlertDialog setPositiveButton(DialogInterface.OnClickListener listener)
  {
    this.mPositiveListener=listener;
    return this;
  }

  public WP7AlertDialog setPositiveButton(String label,DialogInterface.OnClickListener listener)
  {
    this.mPositiveBtn.setText(label);
    this.mPositiveListener=listener;
    return this;
  }

  public WP7AlertDialog setNegativeButton(DialogInterface.OnClickListener listener)
  {
    this.mNegativeListener=listener;
    this.mNegativeBtn.setVisibility(View.VISIBLE);
    return this;
  }

  public WP7AlertDialog setNegativeButton(String label,DialogInterface.OnClickListener listener)
  {
    this.mNegativeBtn.setText(label);
    this.mNegativeListener=listener;
    this.mNegativeBtn.setVisibility(View.VISIBLE);
    return this;
  }

  public WP7AlertDialog setMessage(CharSequence msg)
  {
    this.mMsgTxt.setText(msg);
    return this;
  }

  public WP7AlertDialog setIcon(int resId)
  {
    this.mIconImage.setImageResource(resId);
    return this;
  }

  /**
   * Writes into the layout's title text, because WP7Dialog removes the window's own title.
   */
  @Override
  public void setTitle(CharSequence title) {
    this.mTitleTxt.setText(title);
  }

  @Override
  public void onClick(View v) {
    // The listener receives 0 for the positive button and 1 for the negative one as "which", not
    // the DialogInterface BUTTON constants.
    if(v.equals(mPositiveBtn)) {
      if(mPositiveListener!=null) 
        mPositiveListener.onClick(this, 0);
    }else if(v.equals(mNegativeBtn)) {
      if(mNegativeListener!=null) 
        mNegativeListener.onClick(this, 1);
    }
    // Any click dismisses the dialog, even when no listener was set.
    dismiss();
  }

  @Override
  public void dismiss() {
    this.mNegativeListener=null;
    this.mPositiveListener=null;
    super.dismiss();
  }


}
