/*
 * Command list that starts every child at once, passing each one this command's data, and
 * completes once it has counted as many completions as there are children.
 */
package syderel.commands.lists;

import java.util.Observable;

import syderel.commands.Command;

/**
 * 多數平形執行
 * 
 *
 */
public class ParallelCommand extends CommandList {
  private int mCmdCount = 0;
  /** 從CommandChain裡的頭下一個一個執行 */
  public void execute() {
    super.reset();
    mCmdCount = 0;
    if(super.getTotal() == 0) {
      // An empty list completes at once, and the loop below then has nothing to run.
      executeComplete();
    }
    while(super.hasNextCommand()) {
      Command currentCmd = super.getNextCommand();
      currentCmd.data = this.data;
      currentCmd.execute();
    }
  }
  
  public void update(Observable observable, Object type) {
    if( type.equals( CommandType.EXECUTE_COMPLETE ) == true ){
      mCmdCount++;
      if(mCmdCount == super.getTotal()) {
        executeComplete();
      }
    }
  }
}
