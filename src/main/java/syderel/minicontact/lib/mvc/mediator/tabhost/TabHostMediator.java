/*
 * Links the scrolling tab host to the notification bus in both directions. Tab changes made in the
 * view go out as onTabHostChange with the new index, which TabHostMenuMediator uses to keep its
 * menu in step. Incoming notifications recolor the tab titles, jump to the first tab on a group
 * change or a shake, or move to a requested tab.
 */
package syderel.minicontact.lib.mvc.mediator.tabhost;

import android.content.Context;

import syderel.minicontact.lib.mvc.mediator.BaseMediator;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.views.scrolltabhost.ScrollTabHost;

import org.puremvc.java.interfaces.INotification;

public class TabHostMediator extends BaseMediator implements ScrollTabHost.OnTabHostIndexChangeListener {
	/**
	 * Holds the last preferences received and is cleared when the mediator is removed.
	 */
	private PreferencesVO mPreVO;
	ScrollTabHost mView;
	public TabHostMediator(
			Context context, 
			String name, 
			ScrollTabHost view) {
		super(context,name, view);
		mView = view;
		mView.setOnTabHostChangeListener(this);
	}

	 
	@Override
	public void onTabHostIndexChange(int index) {
		trace("從 ScrollTabHost 接到 onTabHostIndexChange() index:"+index);
		sendNotification("onTabHostChange",index);
	}

	@Override
	public void handleNotification(INotification notify) {
		String name = notify.getName();
		if(name.equals("PREFERENCE_UPDATE_AND_DISPATCH")){
			mPreVO = (PreferencesVO) notify.getBody();
			mView.setFontColor(mPreVO.fontColor) ; 
		}else if(name.equals("GROUP_CHANGE")){
			// tab 0 is the contact list
			mView.setCurrentTab(0);
		}else if(name.equals("SHOW_LETTER")){
			// Switches only when another tab is showing. It uses the two-argument form with false,
			// the same form the startup move below uses.
			if(mView.getCurrentIndex()!=0)mView.setCurrentTab(0,false); 
		}else if(name.equals("MOVE_TAB_HOST")){
			// The body holds the target index, parsed from its string form. A type of "startup"
			// selects setCurrentTab(index, false), and any other type, or null, selects the
			// one-argument form.
			int tabHostIndex = Integer.parseInt(notify.getBody().toString());			 
			String startup = notify.getType();
			if(startup!=null && startup.equals("startup")){
				mView.setCurrentTab(tabHostIndex,false);
			}else{
				mView.setCurrentTab(tabHostIndex);
			}			
		}
	}
	@Override
	public String[] listNotificationInterests() {
		return new String[]{
				"PREFERENCE_UPDATE_AND_DISPATCH",				
				"GROUP_CHANGE",
				"LATTER_CLICK_SHARP",
				"SHOW_LETTER",
				"MOVE_TAB_HOST"							
		};
	}

	@Override
	public void onRemove() {
		super.onRemove();
		mPreVO=null;
	}


}
