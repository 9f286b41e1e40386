/*
 * Handles a group change. It takes the group id from the GroupVO body and loads that group's
 * contacts on an AsyncTask background thread. The result is then broadcast as LOAD_CONTACT_SUCCESS
 * back on the UI thread.
 */
package syderel.minicontact.lib.mvc.command;

import android.os.AsyncTask;

import java.util.List;

import syderel.minicontact.lib.mvc.model.ContactProxy;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.mvc.model.vo.GroupVO;
import syderel.minicontact.lib.utils.Const;

import org.puremvc.java.interfaces.INotification;

public class LoadGroupContactCmd extends BaseCommand {

	@Override
	public void execute(INotification notify) {
		super.execute(notify);
		GroupVO vo = (GroupVO) notify.getBody();
		// A new task is made per notification because an AsyncTask instance can be executed only
		// once.
		new LoadContactTask().execute(vo.getGroupId());
	}

	private final class LoadContactTask extends AsyncTask<Long, Void, List<ContactInfoElement>> {

		@Override
		protected List<ContactInfoElement> doInBackground(Long... params) {
			long groupId = params[0];
			// The proxy is fetched inside the background thread, so the contact queries never
			// block the UI thread.
			ContactProxy contactProxy = (ContactProxy) facade.retrieveProxy("contact");
			List<ContactInfoElement> _list;
			// 999: all contacts, 998: favorites, otherwise a real group id
			if (groupId == Const.ALL_CONTACTS) {
				_list = contactProxy.getContactsList();
			} else if (groupId == Const.FAVORITE_CONTACTS) {
				_list = contactProxy.getFavoriteContactsList();
			} else {
				_list = contactProxy.getContactsByGroupId(groupId);
			}
			return _list;
		}

		@Override
		protected void onPostExecute(List<ContactInfoElement> result) {
			// onPostExecute runs on the UI thread, so mediators receiving the list may update
			// views directly.
			sendNotification("LOAD_CONTACT_SUCCESS", result);
		}
	}
}
