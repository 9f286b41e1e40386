/*
 * Handles a tap on the "#" letter tile by reading the numberSign preference. Value 1 moves the tab
 * host to tab 0 and scrolls the list to row 0. Value 2 moves to tab 2, and any other value moves
 * to tab 3.
 */
package syderel.minicontact.lib.mvc.command.tabhost;

import syderel.minicontact.lib.mvc.command.BaseCommand;
import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;

import org.puremvc.java.interfaces.INotification;

public class TabHostLetterClickSharpCmd extends BaseCommand {
	@Override
	public void execute( INotification note ) {		
		super.execute( note );
		PreferenceProxy _proxy = (PreferenceProxy) facade.retrieveProxy( "preference" );
		PreferencesVO _preVO = _proxy.getPreferencesVO();
		if( _preVO.numberSign == 1 ) {
			sendNotification( "MOVE_TAB_HOST" , 0 );
			sendNotification( "LIST_SET_SELECTION" , 0 );
		}
		else {
			sendNotification( "MOVE_TAB_HOST" ,  (_preVO.numberSign==2)?2:3 );
		}
	}
}
