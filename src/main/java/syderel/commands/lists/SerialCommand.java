/*
 * Command list that runs its children one at a time: execute starts the next child, and each
 * child's completion calls execute again, carrying that child's data forward, until the list runs
 * out and this command completes.
 */
package syderel.commands.lists;

import java.util.Observable;

import syderel.commands.Command;

/**
 * 
 * 會將放近來的ICommands依序執行，包含ICommands裡的Sub CommandChain<br><br>
 * 範例：<br>
 * <pre>
 *  ...
 *  add(new Trace( DATA_LOADING, "execute 1") );
 *  add(new Trace( DATA_LOADING, "execute 2") );
 *  addCommand(new Wait( 500 ) );
 *  ...
 * </pre>
 * 這些都實做了ICommand，並加到了SerialCommand裡，<b>SerialCommand執行Command的順序</b>為<br>
 * <b>Trace execute 1<br>
 * Trace execute 2<br>
 * Wait 500ms<br>
 * </b>
 * SerialCommand有managed ICommand的功能，當CommandChain被移除Interrupt和destroy是都會遞迴執行所有ICommand的接口
 *
 */
public class SerialCommand extends CommandList {
  private Command mCurrentCmd;
  private boolean mRunning = false;
  
  public SerialCommand() {
  }
  public SerialCommand(Command... pCmds) {
    addCommand(pCmds);
  }
  
  public void execute() {
    // execute also advances the chain, so the cursor is reset only on the first call of a run.
    if (mRunning==false)
      super.reset();
    mRunning = true;
    if (super.hasNextCommand()) {
      mCurrentCmd = super.getNextCommand();
      mCurrentCmd.data = data;
      mCurrentCmd.execute();
    } 
    else {
      mCurrentCmd = null;
      mRunning = false;
      executeComplete();
    }
  }
  
  @Override
  public void atInterrupt() {
    if (mCurrentCmd != null) {
      mCurrentCmd.interrupt();
    }
    super.atInterrupt();
  }
  public void update(Observable observable, Object type) {
    if (type.equals(CommandType.EXECUTE_COMPLETE)) {
      // Copy the finished child's data so the next child receives it.
      this.data = mCurrentCmd.data;
      execute();
    } 
    else if (type.equals(CommandType.EXECUTE_INTERRUPT)) {
      // Cleared first so atInterrupt does not interrupt the child that has already reported its
      // own interruption.
      mCurrentCmd = null;
      interrupt();
    }
  }
  
  @Override
  public void destroy() {
    if (getDestroyed() == false) {
      mCurrentCmd = null;
      super.destroy();
    }
  }
}
