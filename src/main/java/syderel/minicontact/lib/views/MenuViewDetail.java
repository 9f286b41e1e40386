/*
 * Detail-screen menu with a single edit item, mapped to EDIT_CONTACT, which is passed to
 * mOnMenuSelectHandler on click before the menu hides. The click map and handler are set up in
 * onFinishInflate, once the child views exist.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.utils.Const.MenuType;

public class MenuViewDetail extends BaseMenuView {

	public MenuViewDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuViewDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuViewDetail(Context context) {
		super(context);
	}


	private VisibleAnimation mVisibleAnimation;
	private OnMenuItemClickHandler mClickHandler;
	private HashMap<View, MenuType> mMenuTypeMaps;

	@Override
	protected void init(Context context) {
		mVisibleAnimation = new VisibleAnimation(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mClickHandler = new OnMenuItemClickHandler();
		mMenuTypeMaps = new HashMap<View, MenuType>();
		registMenuClick(R.id.menu_edit_btn, MenuType.EDIT_CONTACT);
	}

	private void registMenuClick(int id, MenuType menuType) {
		ViewGroup view = (ViewGroup) findViewById(id);
		view.setOnClickListener(mClickHandler);
		mMenuTypeMaps.put(view, menuType);
	}

	private class OnMenuItemClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Unlike MenuView, this click does not check whether a select handler has been set.
			MenuType menuType = mMenuTypeMaps.get(view);
			mOnMenuSelectHandler.onMenuSelect(menuType);
			setShow(false);
		}
	}
}
