/*
 * Turns group-list events into notifications and recolors the list on each preference dispatch. A
 * tapped group becomes a GROUP_CHANGE carrying a new GroupVO built from its title and id. In this
 * document, MainMediator reacts to it by retitling and TabHostMediator by returning to tab 0. An
 * empty group list is announced as GROUP_EMPTY.
 */
package syderel.minicontact.lib.mvc.mediator.tabhost;

import android.content.Context;

import syderel.minicontact.lib.mvc.mediator.BaseMediator;
import syderel.minicontact.lib.mvc.model.vo.GroupVO;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.views.BaseGroupListView;
import syderel.minicontact.lib.views.GroupListView;

import org.puremvc.java.interfaces.INotification;

public class TabHostGroupViewMediator extends BaseMediator {
	GroupListView mView;
	public TabHostGroupViewMediator(
			Context context, 
			String name, 
			GroupListView view) {
		super(context,name, view);
		mView = view;
	}

	@Override
	public void onRegister() {
		mView.setOnItemClickListener(new BaseGroupListView.OnItemClickListener() {
			@Override
			public void onItemClickListener(int position, long groupId, String pTitle) {				 
				// The clicked position is not used; only the title and the group id reach the
				// GroupVO.
				GroupVO vo = new GroupVO(pTitle, groupId);
				sendNotification("GROUP_CHANGE", vo);
			}
		});
		mView.setOnGroupsEmptyListener(new BaseGroupListView.OnGroupsEmptyListener() {	
			@Override
			public void onGroupsEmpty() {
				sendNotification("GROUP_EMPTY");
			}
		});

	}

	@Override
	public void handleNotification(INotification notify) {
		if(notify.getName().equals("PREFERENCE_UPDATE_AND_DISPATCH")){
			PreferencesVO vo = (PreferencesVO) notify.getBody();
			// The notification body must be a PreferencesVO, otherwise the cast throws
			// ClassCastException.
			mView.setColor(vo.themeColor, vo.fontColor, vo.accentColor);
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{
				"PREFERENCE_UPDATE_AND_DISPATCH"	
		};
	}
}
