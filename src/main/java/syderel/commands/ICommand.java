/*
 * Single-method contract for anything that can be run as a command.
 */
package syderel.commands;

public interface ICommand {
  void execute();
}
