/*
 * Base activity that tags logs with the subclass's simple class name and offers a full-screen
 * switch and helpers to log or toast any number of values; its lifecycle overrides only call the
 * platform.
 */
package syderel.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Arrays;

import syderel.utils.Tracer;

public abstract class AbstractActivity extends Activity {
  protected final String TAG = "["+getClass().getSimpleName()+ "]";
  protected final void toggleFullScreen() {
    final Window _window = getWindow();
    _window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // requestWindowFeature must run before the content view is set, so toggleFullScreen belongs
    // early in onCreate.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  protected final String trace( Object... pObjects ){
    return Tracer.echo( TAG, pObjects );
  }
  
  protected final void toast( Object... pObjects ){
    Toast.makeText(this, Arrays.toString(pObjects) + "" , Toast.LENGTH_LONG).show();
  }
}
