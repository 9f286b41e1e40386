package syderel.commands.lists;

import android.content.Context;

/**
 * 
 * 同 {@link SerialCommand} 多一個mContext取
 */
public abstract class SerialContextCommand extends SerialCommand  {
  protected Context mContext;
  /**
   * 建構
   * @param context {@link Context}
   */
  public SerialContextCommand(Context context){
    mContext = context;
    
  }
  
  @Override
  public void destroy() {
    // The context stays available until destroy and is cleared after the list is torn down.
    super.destroy();
    mContext = null;
  }

}
