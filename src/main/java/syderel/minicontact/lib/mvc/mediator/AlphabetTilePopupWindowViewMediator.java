/*
 * Mediates the popup letter picker. show() fetches the preferences and alphabet model from the
 * "preference" proxy, styles the view, attaches the listener and shows it. A picked letter becomes
 * a list selection notification, so show() must run before any pick because the handler reads the
 * fields it sets. Dismissing the popup removes the mediator registered as
 * "AlphabetTilePopupWindowView".
 */
package syderel.minicontact.lib.mvc.mediator;

import android.content.Context;

import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.AlphabetModel;
import syderel.minicontact.lib.views.AlphabetTilePopupWindowView;

import org.puremvc.java.interfaces.INotification;

public class AlphabetTilePopupWindowViewMediator extends BaseMediator implements AlphabetTilePopupWindowView.OnLetterSelectListener {
	private PreferencesVO mPreVO;
	private AlphabetModel mAlphabetModel;
	private AlphabetTilePopupWindowView mView;
	public AlphabetTilePopupWindowViewMediator( Context pContext , String pName , AlphabetTilePopupWindowView pView) {
		super( pContext , pName , pView );
		mView = pView;
	}
	
	@Override
	public String[] listNotificationInterests() {
		// Listens to no notifications and reacts only to view callbacks.
		return new String[]{};
	}
	@Override
	public void onRemove() {
		super.onRemove();	
		mView = null;
		mPreVO  = null;
		mAlphabetModel = null;
	}
	
	public void show() {
		PreferenceProxy _preProxy = (PreferenceProxy) facade.retrieveProxy( "preference" );
		mPreVO = _preProxy.getPreferencesVO();

		mView.setBackgroundColor( mPreVO.themeColor );
		
		mView.setAccentColor( mPreVO.accentColor );
		mAlphabetModel = _preProxy.getAlphabetModel();
		// The listener is attached here, not in onRegister, so it is set again on every show.
		mView.setOnItemSelectedListener( this );
		mView.setAlphabet( mAlphabetModel.getLettersArr() , mPreVO.letter );
		mView.show( mPreVO.statusBar );
	}
	
	@Override
	public void onRegister() {
  
	}
	
	@Override
	public void handleNotification(INotification note) {
  
	}

	@Override
	public void onLetterSelectListener(Character pCharacter) {
		String _selectName = pCharacter.toString();
		// "#" goes to the sharp-tile handling, and "%" jumps to row 0, the "%" row that
		// ContactListMediator inserts first. Any other letter is looked up in the preference
		// letter string, and the model position plus 1 gives its row, because the "%" row shifts
		// every stored position down by one.
		if( _selectName.equals( "#" ) ) {
			sendNotification( "LATTER_CLICK_SHARP" );
		}
		else if( _selectName.equals( "%" ) ) {
			sendNotification( "LIST_SET_SELECTION" , 0 );
		}	
		else {
			String _letter = mPreVO.letter;
			int _index = _letter.indexOf( _selectName );
			sendNotification ( "LIST_SET_SELECTION" , mAlphabetModel.getPosition( _index )  + 1 );
		}
	}

	@Override
	public void onDismiss() {
		facade.removeMediator( "AlphabetTilePopupWindowView" );
	}
}
