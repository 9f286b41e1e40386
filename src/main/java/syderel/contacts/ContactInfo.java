/*
 * Holds one contact as a mutable record: its ids, names, sort key, account type and collections of
 * phones and emails. The query helpers in ContactUtil create these and fill only some fields. The
 * three name getters pass through ContactUtil.replaceNull, so an unset name reads as an empty
 * string. Account type, sort key, phones and emails come back exactly as stored and are null until
 * set.
 */
package syderel.contacts;

import java.util.Collection;

import syderel.contacts.utils.ContactUtil;
import syderel.contacts.vo.EmailVO;
import syderel.contacts.vo.PhoneVO;

public class ContactInfo {
	/**
	 * getFavoritesContactsList sets only contactId. getGroupMemberByGroupId also sets rowId to the
	 * raw contact id and dataId to the membership data row id. Ids that were never set stay 0.
	 */
	public long contactId;
	public long rowId;
	public long dataId;

	public long getContactId() {
		return this.contactId;
	}
	public long getRowId() {
		return this.rowId;
	}
	public long getDataId() {
		return this.dataId;
	}

	protected String mAccountType;
	protected String mSortKey;
	protected String mFirstName;
	protected String mLastName;
	protected String mDisplayName;
	private Collection<PhoneVO> mPhones;
	private Collection<EmailVO> mEmails;


	public void setAccountType(String pType){
		this.mAccountType = pType;
	}
	public String getAccountType(){
		return this.mAccountType;
	}


	public String getFirstName() {
		return ContactUtil.replaceNull(mFirstName);
	}
	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return ContactUtil.replaceNull(mLastName);
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getDisplayName() {
		return ContactUtil.replaceNull(mDisplayName);
	}
	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}
	public Collection<PhoneVO> getPhones() {
		return mPhones;
	}
	public void setPhones(Collection<PhoneVO> phones) {
		mPhones = phones;
	}
	public Collection<EmailVO> getEmails() {
		return mEmails;
	}
	public void setEmails(Collection<EmailVO> emails) {
		mEmails = emails;
	}


	public void setSortKey(String pSortKey) {
		this.mSortKey = pSortKey;
	}
	public String getSortKey() {
		return mSortKey;
	}

}
