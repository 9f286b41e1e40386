/*
 * Mediates the alphabet tile view created at startup. onRegister attaches the letter listener
 * once. Each show() restyles the view from the current preferences and alphabet model. A picked
 * letter becomes a list scroll, and show() must have run first because the pick handler reads
 * mPreVO and mAlphabetModel, which show() sets.
 */
package syderel.minicontact.lib.mvc.mediator;

import android.content.Context;

import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.AlphabetModel;
import syderel.minicontact.lib.views.AlphabetTileView;

import org.puremvc.java.interfaces.INotification;

public class AlphabetTileViewMediator extends BaseMediator implements AlphabetTileView.OnLetterSelectListener {
	private PreferencesVO mPreVO;
	private AlphabetModel mAlphabetModel;
	private AlphabetTileView mView;
	public AlphabetTileViewMediator( Context pContext , String pName , AlphabetTileView pView) {
		super( pContext , pName , pView );
		mView = pView;
	}
	
	@Override
	public String[] listNotificationInterests() {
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
		// The "#" tile is hidden only when numberSign is 0.
		mView.setPoundSignVisible(  ( mPreVO.numberSign==0) ? false :true  );
		mView.setBackgroundColor( mPreVO.themeColor );
		mView.setAccentColor( mPreVO.accentColor );
		mAlphabetModel = _preProxy.getAlphabetModel();
		mView.setAlphabet( mAlphabetModel.getLettersArr() , mPreVO.letter );
		mView.show();
	}
	
	@Override
	public void onRegister() {
		mView.setOnItemSelectedListener( this );
		
	}
	
	@Override
	public void handleNotification(INotification note) {
  
	}

	@Override
	public void onLetterSelectListener(Character pCharacter) {
		String _selectName = pCharacter.toString();
		// Unlike the popup, there is no "%" case here. Every letter other than "#" maps through
		// its index in the letter string to the model position plus 1, which skips the "%" row at
		// position 0.
		if( _selectName.equals( "#" ) ) {
			sendNotification( "LATTER_CLICK_SHARP" );
		}
		else {
			String _letter = mPreVO.letter;
			int _index = _letter.indexOf( _selectName );
			sendNotification ( "LIST_SET_SELECTION" , mAlphabetModel.getPosition( _index )  + 1 );
		}
	}

	@Override
	public void onDismiss() {
  
	}
}
