/*
 * Adds a menu view, looked up by the id menu after each setContentView, that the menu key toggles
 * and the back key hides. Layouts without that view leave mMenuView null, and keys then fall
 * through to BaseActivity.
 */
package syderel.minicontact.lib.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.views.MenuView;

public abstract class BaseMenuActivity extends BaseActivity {
    private MenuView mMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Null when the layout has no view with this id.
        mMenuView = (MenuView) findViewById(R.id.menu);
    }

    /**
     * Back closes an open menu, the menu key toggles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mMenuView == null) {
                    break;
                }
                if (mMenuView.isShow()) {
                    mMenuView.setShow(false);
                    // Returning true consumes back, so the activity does not finish while the menu
                    // was open.
                    return result;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (mMenuView == null) {
                    break;
                }
                toggleShowMenu();
                return result;
        }
        // All other keys reach the superclass here, as does back when the menu is hidden or
        // absent.
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    
    protected void toggleShowMenu() {
        // Needs mMenuView to be non-null, so callers must first set a layout that contains the
        // menu view.
        mMenuView.setShow( !mMenuView.isShow() );
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        trace("onDestroy()");
    }
}
