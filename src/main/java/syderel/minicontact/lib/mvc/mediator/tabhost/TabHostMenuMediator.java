/*
 * Drives the menu shown on the tab host. At registration it becomes the menu's selection handler,
 * hides the dialer and call-history buttons and shows the clear button. onTabHostChange
 * notifications from TabHostMediator set the menu's current index so it follows the visible tab.
 * Each selection is forwarded as an onMenuClick notification.
 */
package syderel.minicontact.lib.mvc.mediator.tabhost;

import android.content.Context;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.mediator.BaseMediator;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.views.BaseMenuView;
import syderel.minicontact.lib.views.MenuView;

import org.puremvc.java.interfaces.INotification;

public class TabHostMenuMediator extends BaseMediator implements Observer,BaseMenuView.OnMenuSelectListener{
	private MenuView mView;

	public TabHostMenuMediator(
			Context context, 
			String name,
			MenuView view) {
		super(context,name,view);
		mView = view;
	}

	@Override
	public void onRegister() {
	 
		mView.setOnMenuSelectHandler(this);
		mView.findViewById(R.id.menu_dialer_btn).setVisibility(View.GONE);
		mView.findViewById(R.id.menu_call_history_btn).setVisibility(View.GONE);
		mView.findViewById(R.id.menu_clear_btn).setVisibility(View.VISIBLE);
	}

	@Override
	public void onRemove() {
		mView=null;	
		super.onRemove();
	}

	@Override
	public void handleNotification(INotification notify) {
		if(notify.getName().equals("onTabHostChange")){
			// TabHostMediator sends the index as a boxed integer, so it is read back through its
			// string form: a body of 2 sets index 2.
			int index = Integer.parseInt(notify.getBody().toString());
			mView.setCurrentIndex(index);
		}		
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{
			"onTabHostChange"		
		};
	}

	@Override
	public void update(Observable observable, Object data) {
	 
	}

	@Override
	public void onMenuSelect(Const.MenuType menuType) {
		trace("onMenuSelect",menuType);
		sendNotification("onMenuClick",menuType);
	}
}
