/*
 * Shows a dialer screen themed from the saved preferences. The light or dark theme is applied
 * before the layout is inflated, the menu views are hidden, and the theme, font and accent colors
 * are passed to the DialerView.
 */
package syderel.minicontact.lib.activities;

import android.os.Bundle;
import android.view.View;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.views.DialerView;

public class DialerActivity extends BaseMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferencesVO preVO = PreferenceUtil.update(this);
        // setTheme must come before setContentView, or the inflated views would not pick up the
        // chosen style.
        if (preVO.isLight()) {
            setTheme(R.style.Theme_light);
        } else {
            setTheme(R.style.Theme);
        }
        setContentView(R.layout.activity_dialer);
        findViewById(R.id.menu_about_btn).setVisibility(View.GONE);
        findViewById(R.id.menu_settings_btn).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.GONE);

        DialerView dialerView = (DialerView) findViewById(R.id.dialer_view);
        dialerView.setColor(preVO.themeColor, preVO.fontColor, preVO.accentColor);
    }
}
