/*
 * Reads the preference value numberSign. When it equals 1, asks the list to select position 0
 * through LIST_SET_SELECTION; any other value does nothing.
 */
package syderel.minicontact.lib.mvc.command;

import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;

import org.puremvc.java.interfaces.INotification;

public class LetterClickSharpCmd extends BaseCommand {

	@Override
	public void execute(final INotification e) {
		super.execute(e);
		PreferenceProxy proxy = (PreferenceProxy)facade.retrieveProxy("preference");
		PreferencesVO vo = proxy.getPreferencesVO();
		if (vo.numberSign == 1) {
			sendNotification("LIST_SET_SELECTION", 0);
		}
	}

}
