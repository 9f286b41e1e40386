/*
 * Group list view that inflates group_view into itself before the base setup runs, and names
 * list_view as its list.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.view.LayoutInflater;

import syderel.minicontact.lib.R;

public class GroupListView extends BaseGroupListView {

	public GroupListView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.group_view, this);
		super.init(context);
	}

	@Override
	protected int getListViewId() {
		return R.id.list_view;
	}

	@Override
	protected void atGetGroupComplete() {
	}
}
