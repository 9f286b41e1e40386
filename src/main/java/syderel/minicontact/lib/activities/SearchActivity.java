/*
 * Hosts a SearchView built in code and acts as its item-click listener. A chosen result opens the
 * detail screen with the contact's id and name and no transition animation. The view is destroyed
 * before the activity's own teardown.
 */
package syderel.minicontact.lib.activities;

import android.content.Intent;
import android.os.Bundle;

import syderel.minicontact.lib.core.App;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.views.SearchView;

public abstract class SearchActivity extends BaseActivity implements SearchView.OnSearchItemClickListener {
	public final static int RESULT_CODE = 20121126;
	
	private SearchView mSearchView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The light flag is read from the base activity's field.
		mSearchView = new SearchView(this,super.isLight);
		setContentView(mSearchView);
		mSearchView.setOnSearchItemClickListener(this);
	}
	
	@Override
	public void onSearchItemClick(long contactId,String contactName) {
		trace("onSearchItemClick",contactId,contactName);
		Intent intent = App.getInstance().getIntentByMenuType(Const.MenuType.DETAIL);
		// The "_id" key matches the extra that DetailActivity reads for the contact id.
		intent.putExtra("_id", contactId);
		intent.putExtra("display_name", contactName);
		startActivity(intent); 
		overridePendingTransition(0, 0);
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Passing 0 and 0 to overridePendingTransition after finish closes the screen without an
		// exit animation.
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onDestroy() {
		// mSearchView is destroyed and cleared before super.onDestroy.
		mSearchView.destroy();
		mSearchView = null;
		super.onDestroy();
	}
}
