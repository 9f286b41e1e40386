/*
 * Base activity group that asks the subclass for a tag name in onCreate, then runs the
 * onCreatePost hook, and offers trace and toast helpers that join their arguments into one
 * comma-separated string.
 */
package syderel.app;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public abstract class AbstractActivityGroup extends ActivityGroup {
  private String mTag = "";
  
  protected abstract String initTagName();
  
  @Override
  protected void onCreate(Bundle pSavedInstanceState) {
    super.onCreate(pSavedInstanceState);
    // The tag stays empty until this point, so a trace call made earlier logs under "[]".
    mTag = initTagName();
    
    onCreatePost( pSavedInstanceState);
  }
  
  protected void onCreatePost(Bundle pSavedInstanceState){
    
  }
  
  protected final String trace(Object... pObjects ){
    final String _str = getString( pObjects );
    Log.i( "["+mTag+"]", _str );
    return _str;
  }
  protected final void toast( Object... pObjects ){
    Toast.makeText(this, getString( pObjects ), Toast.LENGTH_LONG).show();
  }
  
  /**
   * Puts ", " only between items: ("a", 1) gives "a, 1", and no arguments give "".
   */
  private String getString( Object[] pObjects ){
    final StringBuffer sb = new StringBuffer();
    final int _length = pObjects.length;
      for( int i=0;i<_length;i++ ){
        sb.append( ""+pObjects[i] );
        if( i != (_length-1) ){
          sb.append( ", " );
        }
      }
    return sb.toString();
  }
}
