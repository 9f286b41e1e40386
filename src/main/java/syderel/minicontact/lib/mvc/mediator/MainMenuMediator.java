/*
 * Connects the menu view to the notification bus. It becomes the menu's selection handler, hides
 * the add-contact button once at registration, and forwards each selected menu type as an
 * onMenuClick notification. It subscribes to no notifications.
 */
package syderel.minicontact.lib.mvc.mediator;

import android.content.Context;
import android.view.View;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.views.BaseMenuView;
import syderel.minicontact.lib.views.MenuView;

import org.puremvc.java.interfaces.INotification;

public class MainMenuMediator extends BaseMediator implements BaseMenuView.OnMenuSelectListener {
	private MenuView mView;

	public MainMenuMediator(
			Context context, 
			String name,
			MenuView view) {
		super(context,name,view);
		mView = view;
	}
	
	@Override
	public void onRegister() {
		mView.setOnMenuSelectHandler(this);
		mView.findViewById(R.id.menu_add_contact_btn).setVisibility(View.GONE);
	}

	@Override
	public void handleNotification(INotification notify) {	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{};
	}
	@Override
	public void onMenuSelect(Const.MenuType menuType) {
		sendNotification("onMenuClick",menuType);
	}

}
