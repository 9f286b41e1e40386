/*
 * Opens the contact detail screen through the activity held by the "main" mediator. The contact id
 * comes from the notification body and the contact name from the notification type.
 */
package syderel.minicontact.lib.mvc.command;

import syderel.minicontact.lib.mvc.mediator.MainMediator;

import org.puremvc.java.interfaces.INotification;

public class Intent2DetailCmd extends BaseCommand {

	@Override
	public void execute(INotification notify) {
		super.execute(notify);

		// The body's string form must be a decimal long, for example "42"; any other text throws
		// NumberFormatException.
		long contactId = Long.parseLong(notify.getBody().toString());
		String contactName = notify.getType();

		MainMediator mainMediator = (MainMediator) facade.retrieveMediator("main");
		mainMediator.getActivity().intentToDetail(contactId, contactName);
	}

}
