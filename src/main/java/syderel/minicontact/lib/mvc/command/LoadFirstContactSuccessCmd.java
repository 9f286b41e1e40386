/*
 * A command with an empty execute, so running it has no effect.
 */
package syderel.minicontact.lib.mvc.command;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public class LoadFirstContactSuccessCmd extends SimpleCommand {

	@Override
	public void execute(final INotification e) {

	}

}
