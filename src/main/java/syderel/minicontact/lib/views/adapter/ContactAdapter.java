/*
 * Adapter that shows ContactInfoElement rows, each with a display name and a photo. Row views are
 * recycled through a ContactViewHolder stored in the view's tag. Photos go through a
 * ContactPhotoLoader, which handles caching and paused loading. Subclasses restyle each row in
 * processGetView, which runs after the base fills the row.
 */
package syderel.minicontact.lib.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.utils.ContactPhotoLoader;

/**
 * A list of contacts, each row with its name and photo.
 */
public abstract class ContactAdapter extends BaseAdapter {
	protected ContactPhotoLoader mPhotoLoader;
	private final LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount() is 0 until setData is called.
	 */
	private ArrayList<ContactInfoElement> mData = new ArrayList<ContactInfoElement>();

	public ContactAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mPhotoLoader = new ContactPhotoLoader(context, R.drawable.rec);
	}

	public void setData(ArrayList<ContactInfoElement> data) {
		// Keeps the caller's list itself, without a copy, and redraws the list.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever setData replaces the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ContactInfoElement info = mData.get(position);
		ContactViewHolder holder;
		if (v == null) {
			// Each row's layout comes from its item, and the row is inflated without a parent.
			v = mInflater.inflate(info.getLayoutId(), null);
			holder = new ContactViewHolder();
			holder.nameView = (TextView) v.findViewById(R.id.name_txt);
			holder.image = (ImageView) v.findViewById(R.id.main_list_row_image);
			v.setTag(holder);
		} else {
			holder = (ContactViewHolder) v.getTag();
		}
		holder.nameView.setText(info.getDisplayName());
		mPhotoLoader.loadPhoto(holder.image, info.contactId);
		processGetView(holder);
		return v;
	}

	/**
	 * Called last in getView, so the subclass's styling is not overwritten by the base.
	 */
	protected abstract void processGetView(ContactViewHolder holder);

	public static class ContactViewHolder {
		public TextView nameView;
		public ImageView image;
	}
}
