/*
 * Puts a contact's photo into an ImageView, taking it from a soft-reference cache keyed by contact
 * id or reading it from the contacts provider. On a cache miss the view shows the default resource
 * first. While paused, the request is parked per view, so a recycled view keeps only its latest
 * contact id, and resume() then loads every parked request. A loaded photo is cached only when
 * decoding succeeds.
 */
package syderel.minicontact.lib.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.Contacts;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import syderel.utils.SoftReferenceHashTable;

/**
 * Shows a contact's photo from the contacts provider, else the default image.
 * While paused (the list flings) the rows keep the default image and load on resume.
 */
public class ContactPhotoLoader {
	private final ContentResolver mResolver;
	private final int mDefaultResId;
	private final SoftReferenceHashTable<Long, Bitmap> mBitmapCache = new SoftReferenceHashTable<Long, Bitmap>();
	private final Map<ImageView, Long> mPending = new HashMap<ImageView, Long>();
	private boolean mPaused;

	public ContactPhotoLoader(Context context, int defaultResId) {
		mResolver = context.getContentResolver();
		mDefaultResId = defaultResId;
	}

	public void loadPhoto(ImageView view, long contactId) {
		Bitmap bitmap = mBitmapCache.get(contactId);
		if (bitmap != null) {
			// A cache hit must drop any request parked for this view; otherwise resume() would
			// overwrite this photo with an older contact's.
			mPending.remove(view);
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(mDefaultResId);
		if (mPaused) {
			mPending.put(view, contactId);
		} else {
			load(view, contactId);
		}
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		for (Map.Entry<ImageView, Long> entry : mPending.entrySet()) {
			load(entry.getKey(), entry.getValue());
		}
		mPending.clear();
	}

	private void load(ImageView view, long contactId) {
		InputStream is = Contacts.openContactPhotoInputStream(mResolver,
				ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
		// The contact has no stored photo, so the default image set in loadPhoto stays.
		if (is == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		// The bitmap is already decoded here, so a failed close does not affect the result.
		try {
			is.close();
		} catch (IOException e) {
		}
		if (bitmap != null) {
			mBitmapCache.put(contactId, bitmap);
			view.setImageBitmap(bitmap);
		}
	}
}
