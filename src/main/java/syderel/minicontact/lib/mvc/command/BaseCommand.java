/*
 * A base for commands that logs each run together with the notification body, tagged with the
 * concrete class name. Subclasses call super.execute first to get that log line.
 */
package syderel.minicontact.lib.mvc.command;

import syderel.utils.Tracer;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public abstract class BaseCommand extends SimpleCommand {

	protected final String TAG = getClass().getSimpleName();

	@Override
	public void execute(INotification notify) {
		super.execute(notify);
		trace("execute()", notify.getBody());
	}

	protected final void trace(final Object... objects) {
		Tracer.echo("[Command]", TAG, objects);
	}
}
