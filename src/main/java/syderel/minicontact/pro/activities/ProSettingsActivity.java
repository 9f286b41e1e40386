/*
 * Pro settings screen: it builds the inherited settings UI through super.onCreate, then hides the
 * inherited mBuyPro view.
 */
package syderel.minicontact.pro.activities;

import android.os.Bundle;
import android.view.View;

import syderel.minicontact.lib.activities.BaseSettingActivity;

public class ProSettingsActivity extends BaseSettingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBuyPro.setVisibility(View.GONE);

		
	}

	

}
