/*
 * Command that completes after a delay by posting a runnable to a Handler; interrupting removes
 * the pending runnable, so completion does not fire.
 */
package syderel.commands;

import android.os.Handler;

/**
 * Wait Command
 * 
 *
 */
public class Wait extends Command {
  /**
   * new Handler() binds to the constructing thread's Looper, so the delayed completion runs on
   * that thread.
   */
  private Handler mHandler    = new Handler();
  private long    mDelay      = 0;
  private _Runnable mRunnable;
  public Wait(long pDelay){
    mDelay = pDelay;
    mRunnable = new _Runnable();
  }

  /* (non-Javadoc)
   * @see syderel.commands.Command#execute()
   */
  @Override public void execute() {
    mHandler.postDelayed( mRunnable, mDelay );
  }
  
  /* (non-Javadoc)
   * @see syderel.commands.Command#atInterrupt()
   */
  @Override public void atInterrupt() {
    mHandler.removeCallbacks( mRunnable );
  }
  
  @Override public void destroy() {
    if( getDestroyed() == false ){
      mRunnable = null;
      super.destroy();
    }
  }
  
  private class _Runnable implements Runnable{
    public void run() {
      executeComplete();
    }
  }
}
