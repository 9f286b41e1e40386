/*
 * The lazily created singleton facade for the single-activity contact screen. initializeController
 * maps notification names to commands, on top of the base class's INTENT_2_DETAIL mapping. The
 * "startup" broadcast from BaseWP7Facade.startup runs StartupCommand. That command registers
 * proxies and mediators and then sends PREFERENCE_UPDATE and LOAD_FIRST_CONTACT, which are handled
 * by commands mapped here.
 */
package syderel.minicontact.lib.mvc;

import syderel.minicontact.lib.mvc.command.IntentCmd;
import syderel.minicontact.lib.mvc.command.LetterClickSharpCmd;
import syderel.minicontact.lib.mvc.command.LoadFirstContactCmd;
import syderel.minicontact.lib.mvc.command.LoadGroupContactCmd;
import syderel.minicontact.lib.mvc.command.MenuClickCmd;
import syderel.minicontact.lib.mvc.command.PreferenceUpdateCmd;
import syderel.minicontact.lib.mvc.command.ShowAlphabetCmd;
import syderel.minicontact.lib.mvc.command.StartupCommand;

import org.puremvc.java.patterns.facade.Facade;

/**
 * A single {@link Facade} implementation for the WP7 application.
 * 
 */
public class WP7Facade extends BaseWP7Facade implements IWP7Facade {

	public static final String NAME = "ApplicationFacade";

	/**
	 * Constructors are protected, use getInstance();
	 */
	protected WP7Facade() {
		super();
	}

	/** Created singleton instance of this class */
	public static synchronized WP7Facade getInstance() {
		// instance is the one static field shared by every BaseWP7Facade subclass, so only one
		// facade variant can exist until destroy clears it.
		if (instance == null) {
			instance = new WP7Facade();
		}
		return (WP7Facade)instance;
	}

	/**
	 * Register {@link Command}s with the {@link Controller}.
	 */
	@Override
	protected void initializeController() {
		super.initializeController();
		// Only this mapping and LATTER_CLICK_SHARP differ from WP7TabHostFacade.
		registerCommand("startup", new StartupCommand());
		registerCommand("LOAD_FIRST_CONTACT", new LoadFirstContactCmd());
		registerCommand("GROUP_CHANGE", new LoadGroupContactCmd());
		registerCommand("SHOW_LETTER", new ShowAlphabetCmd());
		registerCommand("INTENT", new IntentCmd());
		registerCommand("PREFERENCE_UPDATE", new PreferenceUpdateCmd());
		registerCommand("LATTER_CLICK_SHARP", new LetterClickSharpCmd());
		registerCommand("onMenuClick", new MenuClickCmd());
	}

}
