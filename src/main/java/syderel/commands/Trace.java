/*
 * Command that logs one message at info level under its tag, then reports completion at once.
 */
package syderel.commands;

import android.util.Log;

public class Trace extends Command{
  private String mTag;
  private String mMsg;
  public Trace( String pTag,String pMsg ){
    mTag = pTag;
    mMsg = pMsg;
  }
  public void execute(){
    Log.i( mTag, mMsg );
    executeComplete();
  }
}
