/*
 * Runs on "startup" with the main activity as body. It registers the preference and contact
 * proxies, an optional alphabet tile mediator, and the main, list, sliding-drawer and menu
 * mediators. It then triggers the preference and first-contact loads. Last, it either shows news
 * or, depending on launcherMode, the alphabet picker.
 */
package syderel.minicontact.lib.mvc.command;

import android.view.View;
import android.view.ViewStub;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.activities.WP7ContactMainActivity;
import syderel.minicontact.lib.mvc.command.core.BaseStartupCmd;
import syderel.minicontact.lib.mvc.mediator.AlphabetTileViewMediator;
import syderel.minicontact.lib.mvc.mediator.ContactListMediator;
import syderel.minicontact.lib.mvc.mediator.GroupSlidingDrawMediator;
import syderel.minicontact.lib.mvc.mediator.MainMediator;
import syderel.minicontact.lib.mvc.mediator.MainMenuMediator;
import syderel.minicontact.lib.mvc.model.ContactProxy;
import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.utils.NewsUtil;
import syderel.minicontact.lib.views.AlphabetTileView;
import syderel.minicontact.lib.views.ContactListView;
import syderel.minicontact.lib.views.GroupSlidingDrawView;
import syderel.minicontact.lib.views.MenuView;

import org.puremvc.java.interfaces.INotification;

public class StartupCommand extends BaseStartupCmd {

	@Override
	public void execute(final INotification note) {
		// The body must be a WP7ContactMainActivity; anything else throws ClassCastException.
		WP7ContactMainActivity activity = (WP7ContactMainActivity) note.getBody();
		trace("execute()", note);
		PreferenceProxy preferenceProxy = new PreferenceProxy("preference", activity);
		// These preference values are read once here and used later for the isLetterOver26 and
		// launcherMode checks.
		PreferencesVO vo = preferenceProxy.getPreferencesVO();
		facade.registerProxy(preferenceProxy);
		// Proxies are registered before the mediators and the notifications below, because the
		// commands fetch them by these names.
		facade.registerProxy(new ContactProxy("contact", activity));
		boolean isLetterOver26 = vo.isLetterOver26();
		trace("isLetterOver26:" + isLetterOver26);

		if (isLetterOver26) {
			ViewStub viewStub = (ViewStub) activity.findViewById(R.id.view_stub);
			// Making the ViewStub visible inflates its layout, and only after that can
			// findViewById return alphabet_view.
			viewStub.setVisibility(View.VISIBLE);
			AlphabetTileView alphabetView = (AlphabetTileView) activity.findViewById(R.id.alphabet_view);
			trace("alphabetView:" + alphabetView);
			// ShowAlphabetCmd looks up this name; once it is registered, that command shows this
			// inline tile instead of building a popup.
			AlphabetTileViewMediator alphabetMediator = new AlphabetTileViewMediator(activity, "ALPHABET_TILE_TILE", alphabetView);
			facade.registerMediator(alphabetMediator);
		}

		// "main" is the name that IntentCmd, MenuClickCmd and the other commands use to reach the
		// activity.
		MainMediator mainMediator = new MainMediator(activity, "main", activity);
		facade.registerMediator(mainMediator);

		ContactListView listView = (ContactListView) activity.findViewById(android.R.id.list);
		facade.registerMediator(new ContactListMediator(activity, "contactList", listView));

		GroupSlidingDrawView slidingDrawView = (GroupSlidingDrawView) activity.findViewById(R.id.group_sliding_draw_view);
		facade.registerMediator(new GroupSlidingDrawMediator(activity, "groupSlidingDraw", slidingDrawView));


		MenuView menuView = (MenuView) activity.findViewById(R.id.menu);
		facade.registerMediator(new MainMenuMediator(activity, "MAIN_MENU", menuView));

		// PureMVC notifications are delivered synchronously. Sending this after the mediators are
		// registered lets them receive PREFERENCE_UPDATE_AND_DISPATCH. Sending it before
		// LOAD_FIRST_CONTACT means the sort type is set before the list is read.
		sendNotification("PREFERENCE_UPDATE");

		sendNotification("LOAD_FIRST_CONTACT");

		boolean showNews = checkVersionAndShowNews(activity);
		trace("showNews:" + showNews);
		// When news is shown, the launcher letter screen is skipped for this start.
		if (showNews) {
			NewsUtil.showNews(activity);
		} else {
			int launcherWithLetter = vo.launcherMode;
			trace("launcherWithLetter:" + launcherWithLetter);
			// Only launcherMode 1 sends SHOW_LETTER; for example, 0 or 2 leaves the list screen as
			// it is.
			if (launcherWithLetter != 0) {
				if (launcherWithLetter == 1) {
					sendNotification("SHOW_LETTER");
				}
			}
		}
	}
}
