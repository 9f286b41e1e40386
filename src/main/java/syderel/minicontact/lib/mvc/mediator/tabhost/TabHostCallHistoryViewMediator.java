/*
 * Keeps the call-history view in step with the notification bus. Registration hides its call_log
 * child. A preference dispatch applies the theme, font and accent colors and picks the call icon.
 * A clearCallHistorySuccess notification makes the view refresh its contents.
 */
package syderel.minicontact.lib.mvc.mediator.tabhost;

import android.content.Context;
import android.view.View;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.mediator.BaseMediator;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.views.CallHistoryView;

import org.puremvc.java.interfaces.INotification;

public class TabHostCallHistoryViewMediator extends BaseMediator {
	CallHistoryView mView;
	
	public TabHostCallHistoryViewMediator(
			Context context, 
			String name, 
			CallHistoryView view) {
		super(context,name, view);
		mView = view; 
	}

	@Override
	public void onRegister() {
		mView.findViewById(R.id.call_log).setVisibility(View.GONE);
	}

	@Override
	public void handleNotification(INotification notify) {
		String name = notify.getName();
		if(name.equals("PREFERENCE_UPDATE_AND_DISPATCH")){
			PreferencesVO vo = (PreferencesVO) notify.getBody();
			// Light themes get the call_light drawable; every other theme gets the plain call
			// drawable.
			mView.setCallIconId(vo.isLight() ? R.drawable.call_light : R.drawable.call);
			mView.setColor(vo.themeColor,vo.fontColor,vo.accentColor);
		} else if(notify.getName().equals("clearCallHistorySuccess")){
			mView.refresh();
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{
				"PREFERENCE_UPDATE_AND_DISPATCH",
				"clearCallHistorySuccess"
		};
	}

}
