/*
 * Shows the call log screen, coloured from the saved preferences, with the menu bar marking this
 * screen. When the menu's clear-call-history entry is chosen, a confirmation dialog appears, and
 * only on confirm is the history cleared and the list refreshed.
 */
package syderel.minicontact.lib.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.command.MenuClickCmd;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.views.BaseMenuView;
import syderel.minicontact.lib.views.CallHistoryView;
import syderel.minicontact.lib.views.MenuView;

public class CallHistoryActivity extends BaseMenuActivity implements
BaseMenuView.OnMenuSelectListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_call_history);
		
		
		final PreferencesVO preVO = PreferenceUtil.update(this);
		// A light theme picks the light call icon, any other theme the default one.
		final int callIconId = preVO.isLight()?R.drawable.call_light:R.drawable.call; 
		CallHistoryView historyView = (CallHistoryView) findViewById(R.id.history_view);
		historyView.setCallIconId( callIconId );
		historyView.setColor(preVO.themeColor, preVO.fontColor, preVO.accentColor);
		// Icon and colours are set on the view before onViewActivity is called.
		historyView.onViewActivity();
		
		
		findViewById(R.id.root).setBackgroundColor( preVO.themeColor );
		((TextView)findViewById(R.id.call_log)).setTextColor( preVO.fontColor );
		
		MenuView menuView = (MenuView) findViewById(R.id.menu);
		// Marks menu index 3 as the current entry.
		menuView.setCurrentIndex( 3 );
		menuView.setOnMenuSelectHandler(this);
	}

//-------------------------------------
// OnMenuSelectListener 
//-------------------------------------
	@Override
	public void onMenuSelect(Const.MenuType menuType) {
		// Only the clear-call-history selection is handled; other menu types are ignored here.
		if(menuType.equals(Const.MenuType.CLEAR_CALL_HISTORY)){
			MenuClickCmd.createClearCallHistoryDialog(this ,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The view is refreshed after clearing, so the list reflects the
							// emptied log.
							MenuClickCmd.doClearCallHistory(CallHistoryActivity.this);
							((CallHistoryView) findViewById(R.id.history_view)).refresh();
						}
					});
		}
	}
}
