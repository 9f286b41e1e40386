/*
 * Rereads preferences into the "preference" proxy and passes the new sort type to the contact
 * proxy. It then broadcasts the refreshed preferences as PREFERENCE_UPDATE_AND_DISPATCH.
 */
package syderel.minicontact.lib.mvc.command;

import syderel.minicontact.lib.mvc.model.ContactProxy;
import syderel.minicontact.lib.mvc.model.PreferenceProxy;

import org.puremvc.java.interfaces.INotification;

public class PreferenceUpdateCmd extends BaseCommand {

	@Override
	public void execute(final INotification notify) {
		super.execute(notify);
		PreferenceProxy preProxy = (PreferenceProxy) facade.retrieveProxy("preference");
		preProxy.update();
		ContactProxy contactProxy = (ContactProxy) facade.retrieveProxy("contact");
		// update must run first, so that the contact proxy receives the new sort type and not the
		// previous one.
		contactProxy.setSortType(preProxy.getPreferencesVO().sortType);
		sendNotification("PREFERENCE_UPDATE_AND_DISPATCH", preProxy.getPreferencesVO());
	}

}
