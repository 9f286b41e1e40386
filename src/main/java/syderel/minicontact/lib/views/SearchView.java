/*
 * Search panel: an EditText above a ListView of contacts. On every text change it queries
 * ContactProxy and replaces the adapter's data. Empty or whitespace-only text shows the default
 * contact list; any other text shows the matching contacts. A row tap reports the contact id and
 * display name to the listener, if one is set. destroy() detaches the text watcher, the click
 * listener and the callback.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.ContactProxy;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.views.adapter.ContactAdapter;

/**
 * A text field over the contacts it matches; all contacts while it is empty.
 */
public class SearchView extends FrameLayout implements TextWatcher, AdapterView.OnItemClickListener {

	public interface OnSearchItemClickListener {
		void onSearchItemClick(long contactId, String name);
	}

	private EditText mSearchEdit;
	private ListView mListView;
	private SearchAdapter mAdapter;
	private OnSearchItemClickListener mListener;
	private int mFontColor;

	public SearchView(Context context, boolean isLight) {
		super(context);
		// The light variant uses its own layout and black row names; the dark variant uses white
		// names.
		LayoutInflater.from(context).inflate(isLight ? R.layout.search_layout_light : R.layout.search_layout, this);
		mFontColor = isLight ? Color.BLACK : Color.WHITE;
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.addTextChangedListener(this);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		mAdapter = new SearchAdapter(context);
		mListView.setAdapter(mAdapter);
		// Fills the list with the default contacts before the user types anything.
		search("");
	}

	public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mSearchEdit.removeTextChangedListener(this);
		mListView.setOnItemClickListener(null);
		mListener = null;
	}

	private void search(String text) {
		List<ContactInfoElement> list = (text.length() == 0)
				? ContactProxy.getDefaultSearchContactsList(getContext())
				: ContactProxy.getSearchContacts(getContext(), text);
		// The adapter keeps the list it is given, so it gets its own copy rather than the proxy's
		// list.
		mAdapter.setData(new ArrayList<ContactInfoElement>(list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index the adapter's current data directly, as set by the last search.
		ContactInfoElement info = (ContactInfoElement) mAdapter.getItem(position);
		if (mListener != null) {
			mListener.onSearchItemClick(info.contactId, info.getDisplayName());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming means text that is only spaces counts as empty and shows the default list.
		search(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private final class SearchAdapter extends ContactAdapter {

		public SearchAdapter(Context context) {
			super(context);
		}

		@Override
		protected void processGetView(ContactViewHolder holder) {
			// Runs on every getView, including recycled rows, so each row shows this panel's font
			// color.
			holder.nameView.setTextColor(mFontColor);
		}
	}
}
