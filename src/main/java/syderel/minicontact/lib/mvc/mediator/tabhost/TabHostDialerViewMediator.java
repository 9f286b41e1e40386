/*
 * Applies the theme, font and accent colors from each PREFERENCE_UPDATE_AND_DISPATCH notification
 * to the dialer view. Registration does nothing and no notifications are sent.
 */
package syderel.minicontact.lib.mvc.mediator.tabhost;

import android.content.Context;

import syderel.minicontact.lib.mvc.mediator.BaseMediator;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.views.DialerView;

import org.puremvc.java.interfaces.INotification;

public class TabHostDialerViewMediator extends BaseMediator {
	DialerView mView;
		
	public TabHostDialerViewMediator(
			Context context,
			String name,
			DialerView view) {
		super(context,name, view);
		mView = view;
	}
	@Override
	public void onRegister() {
	}

	@Override
	public void handleNotification(INotification notify) {
		if(notify.getName().equals("PREFERENCE_UPDATE_AND_DISPATCH")){
			// The body must be a PreferencesVO, otherwise the cast throws ClassCastException.
			PreferencesVO vo = (PreferencesVO) notify.getBody();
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
