/*
 * A shared PureMVC facade base that the single-screen and tab-host facades extend. startup
 * broadcasts "startup" with the activity as body, and whichever startup command a subclass
 * registers for that name handles it. destroy first broadcasts "DESTROY" so listeners can react
 * while still registered. It then unregisters every known mediator and command, plus the two
 * proxies, and clears the singleton. The status bar and display heights are plain stored values
 * that callers set and read back.
 */
package syderel.minicontact.lib.mvc;

import android.app.Activity;

import syderel.minicontact.lib.mvc.command.Intent2DetailCmd;
import syderel.minicontact.lib.mvc.utils.MediatorNames;
import syderel.minicontact.lib.mvc.utils.NotificationNames;
import syderel.utils.Tracer;

import org.puremvc.java.interfaces.ICommand;
import org.puremvc.java.patterns.facade.Facade;

public abstract class BaseWP7Facade extends Facade implements IWP7Facade {

	/**
	 * Uses the runtime subclass name, so log lines read [WP7Facade] or [WP7TabHostFacade].
	 */
	public final String TAG = "[" + getClass().getSimpleName() + "]";

	/**
	 * Both heights stay 0 until a caller sets them; nothing here measures the screen.
	 */
	private int mStatusBarHeight = 0;
	private int mDisplayHeight = 0;

	protected BaseWP7Facade() {
		super();
	}

	@Override
	public void startup(final Activity app) {
		trace("startup");
		sendNotification("startup", app);
	}

	/**
	 * 清掉所有 mediator command proxy 方法
	 */
	@Override
	public void destroy() {
		trace("destroy");
		sendNotification("DESTROY");
		String[] mediatorNames = MediatorNames.getMediatorNames();
		for (String name : mediatorNames) {
			// The has-checks limit removal to names that this facade variant actually registered.
			if (hasMediator(name)) {
				removeMediator(name);
			}
		}
		String[] notificationNames = NotificationNames.getNotificationNames();
		for (String name : notificationNames) {
			if (hasCommand(name)) {
				removeCommand(name);
			}
		}
		// These are the proxy names that the startup commands register.
		removeProxy("contact");
		removeProxy("preference");
		// Clearing the static instance lets the next getInstance of either subclass build a new
		// facade, which runs initializeController again.
		instance = null;
	}

	/**
	 * @return the mStatusBarHeight
	 */
	@Override
	public int getStatusBarHeight() {
		return mStatusBarHeight;
	}

	/**
	 * @param statusBarHeight the mStatusBarHeight to set
	 */
	@Override
	public void setStatusBarHeight(int statusBarHeight) {
		mStatusBarHeight = statusBarHeight;
		Tracer.echo(TAG, "getStatusBarHeight:" + statusBarHeight);
	}

	/**
	 * @return the mDisplayHeight
	 */
	@Override
	public int getDisplayHeight() {
		return mDisplayHeight;
	}

	/**
	 * @param val the mDisplayHeight to set
	 */
	@Override
	public void setDisplayHeight(final int val) {
		mDisplayHeight = val;
		trace("setDisplayHeight:" + mDisplayHeight);
	}

	protected void trace(final Object... objects) {
		Tracer.echo(TAG, objects);
	}

	/**
	 * PureMVC 2.2 registers a factory: every notification runs the one instance given here.
	 */
	protected void registerCommand(String notificationName, ICommand command) {
		// The lambda returns the same object every time, so any field a command keeps survives
		// between notifications.
		registerCommand(notificationName, () -> command);
	}

	@Override
	protected void initializeController() {
		// Calling super first sets up the controller before registerCommand uses it; subclasses
		// call this and then add their own mappings.
		super.initializeController();
		registerCommand("INTENT_2_DETAIL", new Intent2DetailCmd());
	}
}
