/*
 * The tab-host variant of the singleton facade. It registers the same notification-to-command
 * table as WP7Facade, except that "startup" and LATTER_CLICK_SHARP run tab-host commands. It
 * relies on BaseWP7Facade for startup, destroy, the height values and the INTENT_2_DETAIL mapping.
 */
package syderel.minicontact.lib.mvc;

import syderel.minicontact.lib.mvc.command.IntentCmd;
import syderel.minicontact.lib.mvc.command.LoadFirstContactCmd;
import syderel.minicontact.lib.mvc.command.LoadGroupContactCmd;
import syderel.minicontact.lib.mvc.command.MenuClickCmd;
import syderel.minicontact.lib.mvc.command.PreferenceUpdateCmd;
import syderel.minicontact.lib.mvc.command.ShowAlphabetCmd;
import syderel.minicontact.lib.mvc.command.tabhost.TabHostLetterClickSharpCmd;
import syderel.minicontact.lib.mvc.command.tabhost.TabHostStartupCmd;

import org.puremvc.java.patterns.facade.Facade;

public class WP7TabHostFacade extends BaseWP7Facade implements IWP7Facade {

	/**
	 * Constructors are protected, use getInstance();
	 */
	protected WP7TabHostFacade() {
		super();
		trace("XXXXXX__________WP7TabHostFacade___________XXXXXX");
	}

	/* Created singleton instance of this class */
	public static synchronized WP7TabHostFacade getInstance() {
		// Shares the static instance with WP7Facade; the first subclass created is the one
		// returned until destroy sets it to null.
		if (instance == null) {
			instance = new WP7TabHostFacade();
		}
		return (WP7TabHostFacade)instance;
	}

	/**
	 * Register {@link Command}s with the {@link Controller}.
	 */
	@Override
	protected void initializeController() {
		super.initializeController();
		// TabHostStartupCmd receives the activity body sent by BaseWP7Facade.startup.
		registerCommand("startup", new TabHostStartupCmd());
		registerCommand("LOAD_FIRST_CONTACT", new LoadFirstContactCmd());
		registerCommand("GROUP_CHANGE", new LoadGroupContactCmd());
		registerCommand("SHOW_LETTER", new ShowAlphabetCmd());
		registerCommand("INTENT", new IntentCmd());
		registerCommand("PREFERENCE_UPDATE", new PreferenceUpdateCmd());
		// Differs from WP7Facade, which maps this name to LetterClickSharpCmd.
		registerCommand("LATTER_CLICK_SHARP", new TabHostLetterClickSharpCmd());
		registerCommand("onMenuClick", new MenuClickCmd());
	}

}
