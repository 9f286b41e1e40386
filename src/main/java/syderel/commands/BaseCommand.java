package syderel.commands;

/**
 * Base的Cmd，給需要一些設定在執行起來的Command使用<br><br>
 * 範例：<br>
 * <pre>
 * public class LoadImageCommand extends BaseCommand {
 *  public LoadImageCommand(int pID){
 *    mID = pID;
 *  }
 *  
 *  @Override
 *  protected void atExecute() {
 *   trace("mID",mID);
 *  }
 * }
 * </pre>
 *
 */
public abstract class BaseCommand extends Command {
  /** 執行Command做的事子物件需要繼承 */
  protected abstract void atExecute();
  
  /* (non-Javadoc)
   * @see syderel.commands.Command#execute()
   */
  @Override public final void execute() {
    // Completion is signalled as soon as atExecute returns, so asynchronous work it starts is not
    // awaited.
    atExecute();
    executeComplete();
  }
}
