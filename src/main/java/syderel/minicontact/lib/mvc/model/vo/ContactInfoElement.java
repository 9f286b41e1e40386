/*
 * Extends ContactInfo with a letter flag, a row layout id and a lazily cached first character of
 * the sort key.
 */
package syderel.minicontact.lib.mvc.model.vo;

import syderel.contacts.ContactInfo;
import syderel.minicontact.lib.R;

/**
* 覆寫ContactInfo
*/
public class ContactInfoElement extends ContactInfo {

	private boolean mIsLetter = false;

	/**
	 * The value (char) 999 marks the letter as not yet computed; getLetter replaces it on its
	 * first call.
	 */
	private char mChar = (char) 999;

	public boolean isLetter() {
		return mIsLetter;
	}

	public int getLayoutId() {
		return R.layout.main_list_view_item;
	}
	/**
	 * 輸入資料ID
	 */
	public ContactInfoElement(long contacts_id, long data_id, long raw_contact_id,
			boolean isLetter) {
		this.contactId = contacts_id;
		this.dataId = data_id;
		this.rowId = raw_contact_id;
		mIsLetter = isLetter;
	}

	public ContactInfoElement(long contacts_id, String pDisplayName, boolean isLetter) {
		this.contactId = contacts_id;
		mDisplayName = pDisplayName;
		mIsLetter = isLetter;
	}

	/**
	 * Returns the first char of the sort key, or 0 when the key is null or empty. The result is
	 * cached, so a sort key set after the first call is not reflected.
	 */
	public char getLetter() {
		if (mChar == (char) 999) {
			if (mSortKey==null||mSortKey.length() == 0) {

				mChar = 0;
			} else {
				mChar = mSortKey.charAt(0);
			}
		}
		return mChar;
	}
}
