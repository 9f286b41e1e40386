/*
 * Reads the full contact list from the "contact" proxy on the calling thread and broadcasts it as
 * LOAD_FIRST_CONTACT_SUCCESS. LoadGroupContactCmd, by contrast, queries on a background thread.
 */
package syderel.minicontact.lib.mvc.command;

import java.util.List;

import syderel.minicontact.lib.mvc.model.ContactProxy;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;

import org.puremvc.java.interfaces.INotification;

public class LoadFirstContactCmd extends BaseCommand {

	@Override
	public void execute(final INotification notify) {
		super.execute(notify);
		ContactProxy contactProxy = (ContactProxy)facade.retrieveProxy("contact");
		List<ContactInfoElement> _list = contactProxy.getContactsList();
		sendNotification("LOAD_FIRST_CONTACT_SUCCESS", _list);
	}

}
