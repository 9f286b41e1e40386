/*
 * Main menu bar whose clickable items map through mMenuTypeMaps to a MenuType passed to
 * mOnMenuSelectHandler, after which the menu hides itself. setCurrentIndex shows the contact-list
 * item on page 0 and the call-history item on page 3. On pages 1 and 2 it hides the whole menu
 * through VisibleAnimation.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.HashMap;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.utils.Const.MenuType;
import syderel.wp7.WP7Toast;

public class MenuView extends BaseMenuView {

	public MenuView(Context context) {
		super(context);
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private VisibleAnimation mVisibleAnimation;
	private OnMenuItemClickHandler mClickHandler;
	private HashMap<View, MenuType> mMenuTypeMaps;
	private View mMenuContactList;
	private View mMenuCallHistory;
	/**
	 * Starts at -1 so the setCurrentIndex(0) call in onFinishInflate passes the change check and
	 * applies page 0.
	 */
	private int mCurrentIndex = -1;

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		// Repeating the current index does nothing. Indexes other than 0 and 3 hide both
		// page-specific items but keep the menu visible.
		if (mCurrentIndex != currentIndex) {
			mCurrentIndex = currentIndex;
			mMenuContactList.setVisibility(View.GONE);
			mMenuCallHistory.setVisibility(View.GONE);
			switch (mCurrentIndex) {
				case 0:
					mMenuContactList.setVisibility(View.VISIBLE);
					break;
				case 3:
					mMenuCallHistory.setVisibility(View.VISIBLE);
					break;
			}
			// the menu is hidden on pages 1 and 2
			if ((mCurrentIndex == 2) || (mCurrentIndex == 1)) {
				mVisibleAnimation.setVisible(false);
			}
			else {
				mVisibleAnimation.setVisible(true);
			}
		}
	}

	@Override
	protected void init(Context context) {
		mVisibleAnimation = new VisibleAnimation(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMenuContactList = findViewById(R.id.menu_contact_list);
		mMenuCallHistory = findViewById(R.id.menu_call_history);
		// The handler and map must exist before registMenuClick, which uses both.
		mClickHandler = new OnMenuItemClickHandler();
		mMenuTypeMaps = new HashMap<View, MenuType>();
		registMenuClick(R.id.menu_settings_btn, MenuType.SETTINGS);
		registMenuClick(R.id.menu_about_btn, MenuType.ABOUT);
		registMenuClick(R.id.menu_add_contact_btn, MenuType.ADD_CONTACT);
		registMenuClick(R.id.menu_dialer_btn, MenuType.DIALER);

		registMenuClick(R.id.menu_call_history_btn, MenuType.CALL_HISTORY);
		registMenuClick(R.id.menu_clear_btn, MenuType.CLEAR_CALL_HISTORY);

		registMenuClick(R.id.menu_search_btn, MenuType.SEARCH);
		setCurrentIndex(0);
	}

	private void registMenuClick(int id, MenuType menuType) {
		// Each item must be a ViewGroup, and the view itself is the map key that onClick looks up.
		ViewGroup view = (ViewGroup) findViewById(id);
		view.setOnClickListener(mClickHandler);
		mMenuTypeMaps.put(view, menuType);
	}

	private class OnMenuItemClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// With no select handler set, only a toast is shown and the menu stays open.
			if (mOnMenuSelectHandler == null) {
				WP7Toast.makeText(getContext(), "沒有偵聽喔", Toast.LENGTH_LONG).show();
			}
			else {
				MenuType menuType = mMenuTypeMaps.get(view);
				mOnMenuSelectHandler.onMenuSelect(menuType);
				setShow(false);
			}
		}
	}
}
