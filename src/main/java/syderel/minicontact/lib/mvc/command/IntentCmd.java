/*
 * Launches the Intent carried as the notification body from the activity of the "main" mediator.
 * It extends SimpleCommand directly, so it writes its own log line instead of using BaseCommand's.
 */
package syderel.minicontact.lib.mvc.command;

import android.app.Activity;
import android.content.Intent;

import syderel.minicontact.lib.mvc.mediator.MainMediator;
import syderel.utils.Tracer;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public class IntentCmd extends SimpleCommand {

	@Override
	public void execute(INotification notify) {
		// Needs the "main" mediator that startup registers; before that, retrieveMediator finds
		// nothing to cast.
		MainMediator mainMediator = (MainMediator) facade.retrieveMediator("main");
		Activity activity = mainMediator.getActivity();

		Tracer.echo("IntentCmd", "execute");
		Intent intent = (Intent) notify.getBody();
		activity.startActivity(intent);
	}

}
