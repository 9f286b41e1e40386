/*
 * Drives the contact list. onRegister installs a pinned letter header and the click listeners.
 * Notifications apply preference colours, hide the list on a group change, rebuild the rows when
 * contacts arrive, and scroll on LIST_SET_SELECTION. A contact load rebuilds the shared
 * AlphabetModel, adds a header row before each letter's first contact and puts a "%" row on top.
 * The alphabet mediators' "+1" positions refer to this row layout.
 */
package syderel.minicontact.lib.mvc.mediator;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;

import java.util.List;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.AlphabetModel;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.views.ContactListView;

import org.puremvc.java.interfaces.INotification;

public class ContactListMediator extends BaseMediator implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ContactListView.OnHeadViewClickListener  {
	private ContactListView mListView;
	public ContactListMediator( Context pContext, String pName, ContactListView pViewComponent) {
		super( pContext ,pName, pViewComponent );
		mListView = pViewComponent;
	}
 
	@Override
	public void onRegister() {
		// Inflated with the list as parent but not attached (false), so the layout params fit the
		// list while the list positions the header itself.
		View _view = LayoutInflater.from(mContext).inflate(R.layout.head_letter, mListView, false);
		mListView.setPinnedHeaderView(_view);
		mListView.setOnHeadViewClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);		
	}
	
	@Override
	public void onHeadViewClick() {
		sendNotification( "SHOW_LETTER"  );
	}
 
	@Override
	public void handleNotification(INotification note) {
		String _name = note.getName();
		if( _name.equals( "PREFERENCE_UPDATE_AND_DISPATCH" )) {
			PreferencesVO _preVO = (PreferencesVO) note.getBody();
			View _phView = mListView.getPinnedHeaderView();
			 
			if( _phView != null ) {
				// An accentColor of -1 switches the list to random colour mode instead of using a
				// fixed header colour.
				if( _preVO.accentColor == -1 ) {
					mListView.randomColorMode();
				}
				else {
					mListView.getPinnedHeaderView().findViewById(R.id.header_text ).setBackgroundColor( _preVO.accentColor ); 
				}
				mListView.getPinnedHeaderView().setBackgroundColor( _preVO.themeColor );
			}
			
			mListView.setLetter( _preVO.letter );
			mListView.setCacheColorHint( _preVO.themeColor );
			mListView.setFontColor( _preVO.fontColor );
			
			mListView.setAccentColor( _preVO.accentColor );
		}
		else if ( _name.equals( "GROUP_CHANGE" ) ) {
			// The list stays hidden until the next LOAD_CONTACT_SUCCESS, where alphaListView makes
			// it visible again.
			mListView.setVisibility( View.INVISIBLE );
		}
		else if( _name.equals( "LOAD_FIRST_CONTACT_SUCCESS" ) ||
				  _name.equals( "LOAD_CONTACT_SUCCESS" )) {
			@SuppressWarnings("unchecked")
			List<ContactInfoElement> _list = (List<ContactInfoElement>) note.getBody();
			PreferencesVO _vo = ( (PreferenceProxy) facade.retrieveProxy( "preference" ) ).getPreferencesVO();
			AlphabetModel _model = ( (PreferenceProxy) facade.retrieveProxy( "preference" ) ).getAlphabetModel();
			// Cleared so that positions and available letters from a previous load do not carry
			// over.
			_model.clear();

			// insert a letter header (id -999) before the first contact of each letter
			for( int i = 0; i < _list.size(); i++ ) {
				// Inserting at i pushes the contact to i+1, so the next pass sees it again. The
				// loop relies on setPosition returning true only the first time an index is set.
				// Example with letters "AB..." and contacts [Anna, Ben]: at i=0 "A" is inserted,
				// giving [A, Anna, Ben]; at i=1 Anna is skipped; at i=2 "B" is inserted, giving
				// [A, Anna, B, Ben]. The stored positions are A=0 and B=2.
				char _charCode = _list.get( i ).getLetter();
				
				String _char = _charCode+"";
				// Upper-cased so lowercase initials match the letter string. Initials not in that
				// string get no header row and are not marked available.
				_char = _char.toUpperCase();
				
				int _index = _vo.letter.indexOf( _char );
				if( _index != -1 ) {
					_model.setAvailableLetter( _index );
					if( _model.setPosition(  _index , i ) == true ) {
						_list.add( i, new ContactInfoElement( Const.LETTER_ID , _char , true ) );
					}
				}

			}
			// Adding "%" at row 0 shifts every stored position by one, so A and B from the example
			// end up on rows 1 and 3.
			_list.add( 0, new ContactInfoElement( Const.LETTER_ID , "%" , true ) );
			mListView.setData( _list );
			
			// Only later loads fade the list in over 200 ms; the first load appears without
			// animation.
			if( _name.equals( "LOAD_FIRST_CONTACT_SUCCESS" ) == false ) {
				alphaListView( 0.0f, 1.0f, 200, false );
			}
			
		}
		else if( _name.equals( "LIST_SET_SELECTION" ) ) {
			// The body is parsed from its string form, so an Integer body and a numeric String
			// both work.
			int _selectionPosition = Integer.parseInt(  note.getBody().toString() );
			mListView.setSelection( _selectionPosition );
		}
	}
	@TargetApi(8) 
	private void alphaListView( float pFrom , float pTo, int pDuration , boolean pIsFillAfter  ) {
		// Makes a list hidden by GROUP_CHANGE visible before fading it in. Any running animation
		// is cancelled so the new fade starts from pFrom.
		if( mListView.getVisibility() == View.INVISIBLE ) {
			mListView.setVisibility( View.VISIBLE );
		}
		AlphaAnimation _alphaAni = new AlphaAnimation( pFrom , pTo );
		_alphaAni.setFillAfter( pIsFillAfter  );
		_alphaAni.setDuration(pDuration);
		if( mListView.getAnimation() != null ) mListView.getAnimation().cancel();  
		mListView.startAnimation(_alphaAni);  
	}
 
	@Override
	public String[] listNotificationInterests() {
		return new String[]{ 
				"PREFERENCE_UPDATE_AND_DISPATCH",
				"LOAD_FIRST_CONTACT_SUCCESS",
				"LOAD_CONTACT_SUCCESS",
				"GROUP_CHANGE",
				"LIST_SET_SELECTION" };
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
		ContactListView.ViewHolder _hold = (ContactListView.ViewHolder) view.getTag();	
		
		long contactId = _hold.getContactId();
		trace( "onItemClick", contactId, facade.retrieveMediator( "main" ) );
		// Header rows carry LETTER_ID and open the letter picker. For contact rows, the id and
		// name come from the row's ViewHolder.
		if( contactId == Const.LETTER_ID ) {		
			sendNotification( "SHOW_LETTER" );
		}
		else {
			String displayName = _hold.getName();
			sendNotification( "INTENT_2_DETAIL", contactId,displayName );
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
  
		long contactId = ((ContactListView.ViewHolder) view.getTag()).getContactId();
		String displayName = ((ContactListView.ViewHolder) view.getTag()).getName();
		// Returning false leaves a long click on a header row unconsumed.
		if( contactId == Const.LETTER_ID ) {
			return false;
		}
		sendNotification( "CONTACT_LIST_LONG_CLICK", contactId , displayName );
		return true;
	}

	
}
