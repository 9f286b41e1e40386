/*
 * Builds the main screen from the activity passed as the notification body. It registers the
 * preference and contact proxies, inflates the alphabet tile view when needed, then registers one
 * mediator per screen part and adds four tabs to the scroll tab host. Once everything is wired, it
 * requests a preference update and the first contact load, then chooses the starting tab. After a
 * version change it shows news and delays the tab move; otherwise the launcherMode preference
 * picks the tab.
 */
package syderel.minicontact.lib.mvc.command.tabhost;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.activities.WP7ContactMainActivity;
import syderel.minicontact.lib.mvc.command.core.BaseStartupCmd;
import syderel.minicontact.lib.mvc.mediator.AlphabetTileViewMediator;
import syderel.minicontact.lib.mvc.mediator.ContactListMediator;
import syderel.minicontact.lib.mvc.mediator.MainMediator;
import syderel.minicontact.lib.mvc.mediator.tabhost.TabHostCallHistoryViewMediator;
import syderel.minicontact.lib.mvc.mediator.tabhost.TabHostDialerViewMediator;
import syderel.minicontact.lib.mvc.mediator.tabhost.TabHostGroupViewMediator;
import syderel.minicontact.lib.mvc.mediator.tabhost.TabHostMediator;
import syderel.minicontact.lib.mvc.mediator.tabhost.TabHostMenuMediator;
import syderel.minicontact.lib.mvc.model.ContactProxy;
import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.utils.NewsUtil;
import syderel.minicontact.lib.views.AlphabetTileView;
import syderel.minicontact.lib.views.CallHistoryView;
import syderel.minicontact.lib.views.ContactListView;
import syderel.minicontact.lib.views.DialerView;
import syderel.minicontact.lib.views.GroupListView;
import syderel.minicontact.lib.views.MenuView;
import syderel.minicontact.lib.views.scrolltabhost.AllContactsView;
import syderel.minicontact.lib.views.scrolltabhost.ScrollTabHost;

import org.puremvc.java.interfaces.INotification;

public class TabHostStartupCmd extends BaseStartupCmd {
	@Override
	public void execute( INotification note ) {
		super.execute( note );
		// The body must be the main activity, or this cast throws.
		WP7ContactMainActivity _activity = (WP7ContactMainActivity) note.getBody();
		PreferenceProxy _prefProxy = new PreferenceProxy( "preference", _activity );
		PreferencesVO _preVO = _prefProxy.getPreferencesVO();
		
		// Both proxies are registered before any mediator, because mediators such as the alphabet
		// and list mediators look up "preference" through the facade.
		facade.registerProxy( _prefProxy );
		facade.registerProxy( new ContactProxy( "contact" , _activity ) );
		
		// The alphabet tile view sits in a ViewStub that is inflated only when isLetterOver26 is
		// true. Making the stub VISIBLE inflates it, so alphabet_view can only be found after the
		// next line.
		if( _preVO.isLetterOver26() ) {	
			ViewStub _stub = (ViewStub) _activity.findViewById ( R.id.view_stub );
			_stub.setVisibility( View.VISIBLE );
			AlphabetTileView _view = (AlphabetTileView) _activity.findViewById( R.id.alphabet_view );
 
			Log.i("[TabHostStartupCmd]", _view+"" );
			AlphabetTileViewMediator _med = new AlphabetTileViewMediator( _activity , "ALPHABET_TILE_TILE" , _view );
			facade.registerMediator( _med );
		}		
		
		facade.registerMediator( new MainMediator( _activity, "main" , _activity )  );

		MenuView _menu = (MenuView) _activity.findViewById( R.id.menu );
		facade.registerMediator( new TabHostMenuMediator( _activity, "MAIN_MENU" , _menu )  );
		
		ScrollTabHost _scrollTabHost = (ScrollTabHost) _activity.findViewById( R.id.tabhost );		
		facade.registerMediator( new TabHostMediator( _activity, "SCROLL_TAB_HOST" ,_scrollTabHost )  );
		// setup runs before any create call, so every tab below is added to a host that is already
		// set up.
		_scrollTabHost.setup();
		
		AllContactsView _allContactsView = new AllContactsView( _activity );
		// The list is found inside the AllContactsView's own hierarchy, not the activity's,
		// because that view is not attached yet.
		ContactListView _listView = (ContactListView) _allContactsView.findViewById( android.R.id.list );
 
		facade.registerMediator( new ContactListMediator( _activity, "contactList" ,_listView ) );
		
		// Tabs are created in the order all contacts, group, dialer, call history. The
		// MOVE_TAB_HOST indexes 0, 2 and 3 used in this file depend on that order.
		_scrollTabHost.create( _activity.getString( R.string.tab_all_contacts ) , _allContactsView );
		
		GroupListView _groupListView = new GroupListView( _activity );
		_scrollTabHost.create( _activity.getString( R.string.tab_group ) , _groupListView );
		facade.registerMediator( new TabHostGroupViewMediator( _activity, "GROUP_LIST_VIEW" ,_groupListView ) );
		
		DialerView _dialerView = new DialerView( _activity );
		_scrollTabHost.create( _activity.getString( R.string.dialer ) , _dialerView );
		facade.registerMediator( new TabHostDialerViewMediator( _activity, "DIALER" ,_dialerView ) );
		
		CallHistoryView _callHistoryView = new CallHistoryView( _activity );
		_scrollTabHost.create( _activity.getString( R.string.call_History ) , _callHistoryView );
		facade.registerMediator( new TabHostCallHistoryViewMediator( _activity, "CALL_HISTORY" ,_callHistoryView ) );
		
		// These are sent only after every mediator is registered, so each interested mediator
		// receives the results.
		sendNotification( "PREFERENCE_UPDATE" );
		sendNotification( "LOAD_FIRST_CONTACT" );
		
		// checkVersionAndShowNews also stores the installed version name. News therefore appear
		// only on the first start after the stored version changes or when no version is stored
		// yet.
		if( checkVersionAndShowNews ( _activity ) ) {
			NewsUtil.showNews( _activity );
			// The move is posted on the current thread's looper to run 250 ms later, after
			// showNews has returned.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sendNotification( "MOVE_TAB_HOST" , 0 , "startup" );
				}
			}, 250 );
		}
		else {
			// launcherMode 0 opens tab 0, 1 opens tab 0 and also sends SHOW_LETTER, and 2 or 3
			// open those tabs. Any other value sends no move.
			int _launcherWithLetter = _preVO.launcherMode;
			trace( "launcherWithLetter:"+_launcherWithLetter );
   
			if( _launcherWithLetter == 0 ) {
				sendNotification( "MOVE_TAB_HOST" , 0 , "startup" );
			}
			else if( _launcherWithLetter == 1 ) {		 
				sendNotification( "MOVE_TAB_HOST" , 0 , "startup" );
				sendNotification ( "SHOW_LETTER" );
			}
			else if( _launcherWithLetter == 2 ) {
				sendNotification( "MOVE_TAB_HOST" , 2 ,  "startup" );
			}
			else if( _launcherWithLetter == 3 ) {
				sendNotification( "MOVE_TAB_HOST" , 3 ,  "startup" );
			}
		}
	}
}
