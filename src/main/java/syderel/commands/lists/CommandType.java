package syderel.commands.lists;

/**
 * {@link syderel.commands.Command} 通知Observer的類型
 */
public enum CommandType {
  /**
   * Passed as the notifyObservers argument of a Command.
   */
  EXECUTE_COMPLETE,
  EXECUTE_INTERRUPT
}
