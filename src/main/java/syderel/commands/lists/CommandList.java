/*
 * Holds child commands in insertion order and registers itself as observer of each one, so their
 * completion and interrupt notices reach this list. It hands the children out one at a time
 * through a cursor that reset() rewinds to the start. Interrupting the list interrupts every
 * child. Destroying it detaches from and destroys every child before the base cleanup runs.
 */
package syderel.commands.lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import syderel.commands.Command;

/**
 * {@link SerialCommand} 和 {@link ParallelCommand} 的基本類別，管理並觀察加入的Command
 */
public abstract class CommandList extends Command implements Observer {
  private final List<Command> mCommands = new ArrayList<Command>();
  private int mIndex = 0;

  public void addCommand(Command... pCmds) {
    for (Command cmd : pCmds) {
      cmd.addObserver(this);
      mCommands.add(cmd);
    }
  }

  public int getTotal() {
    return mCommands.size();
  }

  /** 從頭開始 */
  protected void reset() {
    mIndex = 0;
  }

  protected boolean hasNextCommand() {
    return mIndex < mCommands.size();
  }

  protected Command getNextCommand() {
    // Returns the current child and advances the cursor; callers check hasNextCommand() first,
    // since past the end get() throws.
    return mCommands.get(mIndex++);
  }

  @Override
  public void atInterrupt() {
    for (Command cmd : mCommands) {
      cmd.interrupt();
    }
  }

  @Override
  public void destroy() {
    if (getDestroyed() == false) {
      for (Command cmd : mCommands) {
        cmd.deleteObserver(this);
        cmd.destroy();
      }
      mCommands.clear();
      super.destroy();
    }
  }
}
