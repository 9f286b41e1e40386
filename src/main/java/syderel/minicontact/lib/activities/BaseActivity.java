/*
 * Base for the app's screens that applies saved display preferences before the window is built and
 * reports screen views to Google Analytics through EasyTracker.
 */
package syderel.minicontact.lib.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;

import syderel.app.AbstractActivity;
import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const;

public abstract class BaseActivity extends AbstractActivity {
    protected boolean isLight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPre = PreferenceUtil.getSharedPreferences(this);
        // The stored value 0 means fullscreen; a missing key falls back to 1, which keeps the
        // status bar shown.
        int statusBar = sharedPre.getInt(Const.SharedPreKeys.STATUS_BAR.toString(), 1 /* 預設 1 顯示狀態列 */);
        // Window features and flags must be requested before any content is added, which is why
        // this runs before super.onCreate and before any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (statusBar == 0) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        PreferencesVO vo = PreferenceUtil.update(this);
        isLight = vo.isLight();
        if (isLight) {
            // The theme must be set before super.onCreate and before views are inflated, or the
            // views would be styled with the default theme.
            setTheme(R.style.Theme_light);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default back transition with a slide toward the right.
        overridePendingTransition(R.anim.slide_entry_right, R.anim.slide_exit_right);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        // The view name is TAG prefixed with a slash.
        EasyTracker.getTracker().sendView("/" + TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * @param pIntent 要呼叫的activity
     * @param pWithAnim 是否要使用動畫
     */
    public void startActivity(Intent pIntent, boolean pWithAnim) {
        startActivity(pIntent);
        if (pWithAnim == false) {
            // Passing 0 for both animations turns the transition off; with pWithAnim true the
            // default transition stays.
            overridePendingTransition(0, 0);
        }
    }
}
