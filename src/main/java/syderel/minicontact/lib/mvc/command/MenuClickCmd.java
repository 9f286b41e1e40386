/*
 * Acts on the MenuType passed as the notification body. It either starts an activity built by App,
 * opens the system insert-contact screen, asks before clearing the call log, starts settings for a
 * result, or shows the about dialog. The dialog and clearing helpers are public static, so they
 * can be called without a command instance.
 */
package syderel.minicontact.lib.mvc.command;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.Toast;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.activities.WP7ContactMainActivity;
import syderel.minicontact.lib.core.App;
import syderel.minicontact.lib.dialogs.AboutDialog;
import syderel.minicontact.lib.mvc.mediator.MainMediator;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const;
import syderel.wp7.WP7AlertDialog;
import syderel.wp7.WP7Toast;

import org.puremvc.java.interfaces.INotification;

public class MenuClickCmd extends BaseCommand {

	@Override
	public void execute(final INotification notify) {
		super.execute(notify);
		MainMediator mainMediator = (MainMediator) facade.retrieveMediator("main");
		// Needs the "main" mediator that startup registers.
		final WP7ContactMainActivity activity = mainMediator.getActivity();
		final Const.MenuType type = (Const.MenuType) notify.getBody();

		Intent intent;
		// A null body throws NullPointerException at the switch; enum values without a case fall
		// through doing nothing.
		switch (type) {
		case CONTACTS:
		case CALL_HISTORY:
		case DIALER:
			// The three types share one branch because App maps each type to its own intent.
			intent = App.getInstance().getIntentByMenuType(type);
			activity.startActivity(intent);
			break;
		case ADD_CONTACT:
			intent = new Intent(Intent.ACTION_INSERT);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			activity.startActivity(intent);
			break;
		case CLEAR_CALL_HISTORY:
			// Clearing runs only from the dialog's positive button. clearCallHistorySuccess is
			// broadcast after the rows are deleted and the toast is shown.
			createClearCallHistoryDialog(activity, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					doClearCallHistory(activity);
					sendNotification("clearCallHistorySuccess");
				}
			});
			break;
		case SETTINGS:
			intent = App.getInstance().getIntentByMenuType(type);
			// REQUEST_CODE_SETTINGS lets the activity recognise the settings result in
			// onActivityResult.
			activity.startActivityForResult(intent, Const.REQUEST_CODE_SETTINGS);
			activity.overridePendingTransition(0, 0);// 不要动画
			break;
		case SEARCH:
			intent = App.getInstance().getIntentByMenuType(type);
			// Calls the activity's own two-argument startActivity overload, not the plain Android
			// one.
			activity.startActivity(intent, false);
			break;
		case ABOUT:
			new AboutDialog(activity, App.getInstance().getVersion()).show();
			break;
		}
	}

	/**
	 * Builds the confirmation dialog from string resources. "Yes" runs the caller's listener, and
	 * the "No" listener adds no action of its own.
	 */
	public static void createClearCallHistoryDialog(final Activity activity, final DialogInterface.OnClickListener listener) {
		String msg = activity.getString(R.string.clear_history_alert_message);
		String title = activity.getString(R.string.clear_history_alert_title);
		WP7AlertDialog.create(activity, title, msg)
				.setPositiveButton(activity.getString(R.string.yes), listener)
				.setNegativeButton(activity.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
							}
						}).show();
	}

	public static void doClearCallHistory(final Activity activity) {
		ContentResolver cr = activity.getContentResolver();
		// A null selection and null arguments make the delete match every call log row.
		cr.delete(CallLog.Calls.CONTENT_URI, null, null);
		// Preferences are reloaded here so the toast can use the current accent color together
		// with white.
		PreferencesVO prefVo = PreferenceUtil.update(activity);
		String clearSuccess = activity.getString(R.string.clear_history_success);
		WP7Toast.makeText(activity, clearSuccess, Toast.LENGTH_LONG).setColors(prefVo.accentColor, Color.WHITE).show();
	}

}
