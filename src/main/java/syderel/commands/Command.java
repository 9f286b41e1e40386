/*
 * Base command that reports to its Observers with a CommandType: EXECUTE_COMPLETE from
 * executeComplete() and EXECUTE_INTERRUPT from interrupt(). The interrupting flag is up only while
 * atInterrupt() runs. During that time a completion is dropped and a nested interrupt returns at
 * once. destroy() detaches all observers and drops data, and does so only on its first call.
 */
package syderel.commands;

import java.util.Observable;

import syderel.commands.lists.CommandType;
import syderel.core.IDestroy;

/**
 * 所有Command的基本類別，執行完成或中斷時以 {@link CommandType} 通知Observer
 */
public abstract class Command extends Observable implements ICommand, IDestroy {
  /** 在Command Chain中一路傳遞的資料 */
  public Object data;
  private boolean mDestroyed = false;
  private boolean mInterrupting = false;

  public abstract void execute();

  /** 執行完成，通知Observer；中斷中的Command不算完成 */
  protected void executeComplete() {
    if (mInterrupting) {
      return;
    }
    // Observable.notifyObservers does nothing unless the changed flag is set first.
    setChanged();
    notifyObservers(CommandType.EXECUTE_COMPLETE);
  }

  /** 中斷執行：呼叫 {@link #atInterrupt()} 後通知Observer */
  public void interrupt() {
    if (mInterrupting) {
      return;
    }
    mInterrupting = true;
    try {
      atInterrupt();
      setChanged();
      notifyObservers(CommandType.EXECUTE_INTERRUPT);
    } finally {
      // Reset in finally, even if atInterrupt() throws, so later interrupts and completions are
      // not swallowed.
      mInterrupting = false;
    }
  }

  /** 中斷時做的事，子物件可以覆寫 */
  public void atInterrupt() {
  }

  public boolean getDestroyed() {
    return mDestroyed;
  }

  public void destroy() {
    if (mDestroyed == false) {
      deleteObservers();
      data = null;
      mDestroyed = true;
    }
  }
}
