/*
 * List activity base that takes its log tag from the subclass in onCreate and offers trace and
 * toast helpers.
 */
package syderel.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public abstract class AbstractListActivity extends ListActivity {
  protected abstract String initTagName();
  private String mTag = "";
  protected final String getTag() {
    return mTag;
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mTag = initTagName();
  }

  
  protected final void trace(Object... pObjects) {
    String _str = "";
    for (Object o : pObjects) {
      // Each value is followed by ", ", so ("a", 1) logs "a, 1, " with a trailing separator.
      _str += (o + ", ");
    }
    Log.i(mTag, _str);
  }
  
  protected final void toast(Object pObject) {
    Toast.makeText(this, pObject.toString() , Toast.LENGTH_LONG).show();
  }
}
