/*
 * Bridges the main contacts activity and the PureMVC notification bus. Registration looks up the
 * title and root views, creates a shake detector that broadcasts SHOW_LETTER, and subscribes to
 * the activity's events. Preference notifications recolor the screen and store whether shaking is
 * enabled. That flag then decides whether the detector is started on onResume and stopped on
 * onPause. The last group received is kept so that deleting a contact from the long-press dialog
 * can reload that group afterwards.
 */
package syderel.minicontact.lib.mvc.mediator;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import syderel.contacts.utils.ContactUtil;
import syderel.hardware.ShakeDetector;
import syderel.minicontact.lib.R;
import syderel.minicontact.lib.activities.WP7ContactMainActivity;
import syderel.minicontact.lib.event.WP7Event;
import syderel.minicontact.lib.mvc.model.vo.GroupVO;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;

import org.puremvc.java.interfaces.INotification;

public class MainMediator extends BaseMediator implements Observer {
	private WP7ContactMainActivity mActivity;
	private TextView mMainTitleTxt;
	private ShakeDetector mShakeDetector;
	/**
	 * Copied from each preference dispatch and false until one arrives, so the detector is not
	 * started on resume before preferences reach this mediator.
	 */
	private boolean mShockToShowLetter;
	/**
	 * Stays null until a GROUP_CHANGE arrives. While it is null, a deletion reloads with
	 * LOAD_FIRST_CONTACT instead of re-sending a group.
	 */
	private GroupVO mGroupVO;
	public WP7ContactMainActivity getActivity(){
		return mActivity;
	}
	
	private View mRoot;
	public View getRoot(){
		return mRoot;
	}
	
	public MainMediator(Context context, String name, WP7ContactMainActivity view) {
		super(context, name, view);
		mActivity = view;
	}
	public void onRegister() {
		// Both lookups run against the activity's current layout. The handlers below guard the
		// title view with null checks.
		mMainTitleTxt = (TextView) mActivity.findViewById(R.id.main_title_txt);
		mRoot=mActivity.findViewById(R.id.root);
		mShakeDetector = new ShakeDetector(mActivity); 
		mShakeDetector.shakeThreshold = 1500;
		mShakeDetector.registerOnShakeListener(new ShakeDetector.OnShakeListener() {		 
			@Override
			public void onShake(int count) {			 		
				trace("onShake()");
				// Each shake broadcasts SHOW_LETTER; TabHostMediator in this document responds by
				// moving to tab 0.
				sendNotification("SHOW_LETTER");			
			} 
			@Override public void onSensorChanged(float[] xyz) {}
		}); 
		// Subscribing to the activity is what lets update() receive lifecycle and
		// preferences-closed events.
		mActivity.addObserver(this); 
	}
	@Override
	public void handleNotification(INotification notify) {
		String name = notify.getName();
		if (name.equals("PREFERENCE_UPDATE_AND_DISPATCH")) {
			PreferencesVO vo = (PreferencesVO) notify.getBody();
			mShockToShowLetter = vo.shockToShowLetter;
			mActivity.findViewById(R.id.root).setBackgroundColor(vo.themeColor);
			// The font color and showGroup only take effect when the title view was found at
			// registration.
			if(mMainTitleTxt != null){
				mMainTitleTxt.setTextColor(vo.fontColor);
				if(vo.showGroup){
					mMainTitleTxt.setVisibility(View.VISIBLE);
				}else{
					mMainTitleTxt.setVisibility(View.GONE);
				}
			}
		}else if (name.equals("GROUP_CHANGE")) {
			GroupVO vo = (GroupVO) notify.getBody();
			mGroupVO = vo;
			// The same group is kept in mGroupVO so a later delete can re-send it.
			if(mMainTitleTxt != null)mMainTitleTxt.setText(vo.getGroupName());
		}else if (name.equals("INTENT_2_DETAIL")) {
		}else if(name.equals("CONTACT_LIST_LONG_CLICK")){
			// The contact id travels in the body, parsed from its string form, so a non-numeric
			// body throws NumberFormatException. The contact name travels in the notification's
			// type.
			long contactId = Long.parseLong(notify.getBody().toString());
			String contactName = notify.getType();
			new AlertDialog.Builder(mActivity)
			.setTitle(contactName)
			.setItems(R.array.dialog_list_contact, new OnDialogListContactClickListener(contactId,contactName))
			.create()
			.show();
		}
	}

	@Override
	public String[] listNotificationInterests() { 
		return new String[] {
				"PREFERENCE_UPDATE_AND_DISPATCH",
				"GROUP_CHANGE",
				"INTENT_2_DETAIL",
				"CONTACT_LIST_LONG_CLICK"
		};
	}	


	@Override
	public void onRemove() {
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every event from the observed activity is cast to WP7Event; any other data type throws
		// ClassCastException.
		WP7Event event = (WP7Event)data;
		String type = event.getType();
		if(type.equals("PREFERENCES_ACTIVITY_CLOSED")){
			sendNotification("PREFERENCE_UPDATE");
		}else if(type.equals("onResume")){
			// The detector is touched only when shaking is enabled. Exceptions from start or stop
			// are printed and not rethrown, so lifecycle handling continues.
			if(mShockToShowLetter){
				try {
					mShakeDetector.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}else if(type.equals("onPause")){
			if(mShockToShowLetter){
				try {
					mShakeDetector.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
	}

	/**
	 * Captures the long-pressed contact's id and name so the dialog click can act on it after
	 * handleNotification has returned.
	 */
	private final class OnDialogListContactClickListener implements DialogInterface.OnClickListener{
		private long contactId;
		private String contactName;

		protected OnDialogListContactClickListener(long contactId,String contactName) {
			this.contactId=contactId;
			this.contactName=contactName;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {			
			switch (which) {
			case 0:
				mActivity.intentToDetail(this.contactId,this.contactName);
				break;
			case 1:
				Intent i = new Intent(Intent.ACTION_EDIT);
				// Appends the contact id to the Contacts content URI, so id 42 gives that URI
				// ending in /42.
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				i.setData(uri);
				// request code for the contact edit screen
				mActivity.startActivityForResult(i, WP7ContactMainActivity.EDIT_CONTACT);
				break;
			case 2:
				// Deletion works on a single raw contact. ContactUtil maps the aggregate contact
				// id to a raw contact id, which is then deleted through an _ID selection.
				long rawContactsId = ContactUtil.contactsIdToRawContactsId(mActivity, contactId);

				String deleteSelection = ContactsContract.RawContacts._ID + "=?";
				String[] deleteSelectionArgs = {String.valueOf(rawContactsId)};

				mActivity.getContentResolver().delete(
						ContactsContract.RawContacts.CONTENT_URI,
						deleteSelection,
						deleteSelectionArgs
						);
				// Re-sending the current group refreshes the list after the delete; with no group
				// chosen yet, the first contact is loaded instead.
				if (mGroupVO == null) sendNotification("LOAD_FIRST_CONTACT");
				else sendNotification("GROUP_CHANGE", mGroupVO);
				break;
			}
		}

	}
}
