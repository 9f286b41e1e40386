/*
 * Reads the Android contacts provider through a ContentResolver and turns its rows into
 * ContactInfo and GroupVO objects, id lists and phone-type labels. Each query method builds its
 * projection and selection, walks the cursor and closes it before returning. The starred-contact
 * queries and getContactsIds share one filter: the display name is non-null and non-empty, and the
 * contact has a phone number. getGroups calls getGroupMemberCount once for each group row, so
 * listing groups costs one extra query per group. The id converters return -1 when nothing
 * matches. No state is kept between calls.
 */
package syderel.contacts.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import syderel.contacts.ContactInfo;
import syderel.contacts.vo.GroupVO;

public final class ContactUtil {

	static private final String TAG = "ContactUtil";
	static private final String EMPTY = "";

	/**
	 * @param ContactsContract.CommonDataKinds.*.TYPE
	 * @param first latter toUpperCase
	 * */
	public static String phoneTypeToLabel(final int pType,boolean firstLatterUpper) {
		String type = phoneTypeToLabel(pType);
		if(!type.equals(EMPTY) && firstLatterUpper){
			String first = type.substring(0,1);
			type = first.toUpperCase()+type.substring(1,type.length());
		}
		return type;
	}

	/**
	 * @param ContactsContract.CommonDataKinds.*.TYPE
	 * */
	public static String phoneTypeToLabel(final int pType) {
		String _type = EMPTY;
        switch (pType) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                _type = "assistant";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                _type = "callback";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                _type = "company main";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                _type = "car";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                _type = "fax home";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                _type = "fax work";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                _type = "home";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                _type = "isdn";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                _type = "main";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                _type = "mms";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                _type = "mobile";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                _type = "other";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                _type = "other fax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                _type = "pager";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                _type = "telex";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                _type = "tty tdd";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                _type = "work";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                _type = "work mobile";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                _type = "work pager";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                _type = "radio";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                _type  = "custom";
                break;
        }
		return _type;
	}

	/**
	 * @若有星號的聯絡人個數,返回個數
	 * */
	public static int getFavoritesCount(final Context pContext){
		final String[] PROJECTION = new String[] { ContactsContract.Contacts._ID,
                                                   ContactsContract.Contacts.DISPLAY_NAME };

		// Same selection as getFavoritesContactsList. If one is changed without the other, this
		// count will no longer match that list's size.
		final String select = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("+ ContactsContract.Contacts.HAS_PHONE_NUMBER
		                	  + "=1) AND (" + ContactsContract.Contacts.DISPLAY_NAME + " != '' ) AND ("
		                	  + ContactsContract.Contacts.STARRED + "='1'))";

		 final ContentResolver cr = pContext.getContentResolver();
		 final Cursor
		      cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, select, null,
		                                 null);
		 int count = 0;
		        if (cursor.moveToFirst()) {
		            try {
		            	 count = cursor.getCount();
		            } catch (Exception e) {
		            }
		        }
		cursor.close();


		return count;
	}


	/**
	 * @若有星號的聯絡人清單
	 * */
	public static List<ContactInfo> getFavoritesContactsList(final Context pContext){
		final List<ContactInfo> _list = new ArrayList<ContactInfo>();
		final String[] PROJECTION = new String[] { ContactsContract.Contacts._ID,
                                                   ContactsContract.Contacts.DISPLAY_NAME };

		final String select = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("+ ContactsContract.Contacts.HAS_PHONE_NUMBER
		                	  + "=1) AND (" + ContactsContract.Contacts.DISPLAY_NAME + " != '' ) AND ("
		                	  + ContactsContract.Contacts.STARRED + "='1'))";

		 final ContentResolver cr = pContext.getContentResolver();
		 final Cursor
		      cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, select, null,
		                                 null);
		        // A fresh cursor sits before the first row, so moveToNext visits every row,
		        // starting with the first.
		        while (cursor.moveToNext()) {
		            long _id = cursor.getLong(0);
		            String display = cursor.getString(1);
		            ContactInfo info = new ContactInfo();
		            info.contactId = _id;
		            info.setDisplayName(display);
		            _list.add(info);
		        }
		        cursor.close();

		return _list;
	}







	/**
	 * @param pCR 			ContentResolver
	 * @param pRemoveMyContacts 	是否移除  My Contacts 群組 預設:false
	 * */
    public static List<GroupVO> getGroups(ContentResolver pCR,final boolean pRemoveMyContacts) {

        // The system group memberships we're interested in
        final String[] GROUP_PROJECTION = new String[] {
            ContactsContract.Groups._ID,
            ContactsContract.Groups.TITLE
        };

        // Groups are read sorted by title, so the returned list keeps that order after filtering.
        Cursor cursor = pCR.query(
                ContactsContract.Groups.CONTENT_URI,
                GROUP_PROJECTION,
                null, null,
                ContactsContract.Groups.TITLE + " ASC");
        int _idIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
        int _titleIndex = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
        long group_id;
        int memberCount;
        GroupVO groupInfo;
        ArrayList<GroupVO> vos = new ArrayList<GroupVO>();


        String _title;
        while (cursor.moveToNext()) {
            group_id = cursor.getLong(_idIndex);
            // Each group's member count is queried before its title is read. A group with zero
            // members is skipped and never appears in the result.
            memberCount = getGroupMemberCount(pCR,group_id);
            if(memberCount > 0){
            	_title = cursor.getString(_titleIndex);
            	if(_title == null) _title = "";
            	// Drops everything up to and including "Group:". indexOf plus 6 skips those six
            	// characters and trim removes the space, so "System Group: My Contacts" becomes
            	// "My Contacts". This runs before the My Contacts check so that prefixed titles
            	// still match it.
            	if(_title.contains("Group:")){
            		_title = _title.substring(_title.indexOf("Group:")+6).trim();
            	}
            	// Uses contains, so when the flag is set, any title that includes "My Contacts" is
            	// dropped.
            	if(pRemoveMyContacts && _title.contains("My Contacts")){
            		continue;
            	}

            	groupInfo = new GroupVO();
            	groupInfo._id = group_id;
            	groupInfo.title = _title;
            	groupInfo.memberCount = memberCount;

            	vos.add(groupInfo);
            }//end if(memberCount > 0)
        }//end while
        cursor.close();
		return vos;
	}
    /**
     * Keeps every group that has members, including My Contacts.
     */
    public static List<GroupVO> getGroups(ContentResolver pCR) {
    	return getGroups(pCR,false);
    }

    /*
     * 取得該群組下成員個數
     * */
	public static int getGroupMemberCount(final ContentResolver pCR,final long pGroupId){
		Uri _url = ContactsContract.Data.CONTENT_URI;
		String where =
		ContactsContract.Data.DATA1 + "=" + pGroupId + " AND "
		+ ContactsContract.Data.MIMETYPE + "='"
		+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
		String[] projection = {
		 ContactsContract.Data._ID
		};

		Cursor cursor = pCR.query(_url, projection, where, null, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * @取得該群組下成員清單
	 * */
	public static List<ContactInfo> getGroupMemberByGroupId(final ContentResolver pCR,final long pGroupId){
		Uri _url = ContactsContract.Data.CONTENT_URI;
		String where =
		ContactsContract.Data.DATA1 + "=" + pGroupId + " AND "
		+ ContactsContract.Data.MIMETYPE + "='"
		+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";

		String[] projection = {
		 ContactsContract.Data._ID,
		 ContactsContract.Data.DISPLAY_NAME,
		 ContactsContract.Data.RAW_CONTACT_ID,
		 ContactsContract.Data.CONTACT_ID
		};



		Cursor cursor = pCR.query(_url, projection, where, null,
			    ContactsContract.Data.DISPLAY_NAME
			      + " COLLATE LOCALIZED ASC");


	    ArrayList<ContactInfo> groupMemberList = new ArrayList<ContactInfo>();
		while (cursor.moveToNext()) {
			ContactInfo info = new ContactInfo();
			// These indexes follow the projection order: 0 is _ID, 1 DISPLAY_NAME, 2
			// RAW_CONTACT_ID, 3 CONTACT_ID. Reordering the projection means changing these numbers
			// as well.
			info.dataId = cursor.getLong(0);
			info.contactId =  cursor.getLong(3);
			info.rowId = cursor.getLong(2);

			String displayName = cursor.getString(1);

			info.setDisplayName(displayName);

            groupMemberList.add(info);

		}
		cursor.close();



		return groupMemberList;
	}


	/**
	 * @return ArrayList list of contacts id
	 * */
	public static ArrayList<String> getContactsIds(final ContentResolver pCR){
		final String select = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("+ ContactsContract.Contacts.HAS_PHONE_NUMBER
		                	  + "=1) AND (" + ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";

		final String[] PROJECTION = new String[] { ContactsContract.Contacts._ID };

		 final Cursor
		      cursor = pCR.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, select, null, null);
		 ArrayList<String> contactsIds = new ArrayList<String>();
		 while(cursor.moveToNext()){
		     contactsIds.add(cursor.getLong(0)+"");
		 }
		 cursor.close();

		 return contactsIds;
	}

	/**
	 * @param pRawContactId
	 * @param pCR 			ContentResolver
	 * @return String[] 0:firstName 1:lastName
	 * */
	public static String[] getFirstNameLastNameByRawContacts_id(final long pRawContactId , ContentResolver pCR ){
		 Cursor nameCur =
		 pCR.query(ContactsContract.Data.CONTENT_URI, new String[]

		 { ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				 ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME },

		 ContactsContract.Data.RAW_CONTACT_ID + " =? AND " + ContactsContract.Data.MIMETYPE + " = ?"

		 ,

		 new String[] { String.valueOf(pRawContactId),ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, 

		 ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

		 String retValue[] ={ "" ,"" };
		 while (nameCur.moveToNext()){
			 String given = nameCur
			 .getString(nameCur
					 .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
			 
			 String family = nameCur
			 .getString(nameCur
					 .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

			 // These null checks keep a missing name part as "" instead of null, which matches how
			 // the array was seeded.
			 if(given !=null) retValue[0] = given;
			 if(family !=null) retValue[1] = family;
		 } // end of looping through names
		 nameCur.close();
		return retValue;
	}


	/**
	 * Every text getter in the VO classes and the ContactInfo name getters use this to turn null
	 * into the empty string.
	 */
	public static  String replaceNull(final String in ){
		return (in == null) ? EMPTY :in;
	}


	/**
	 * @param context Context 該值用來取得 ContentResolver
	 * @param contactId	 	會把內容值為 contactId 轉成為 rawContactId
	 * @return 	錯誤值 為 -1
	 * */
	static public long contactsIdToRawContactsId(final Context context,final long contactId){
		if(contactId < 0){ return -1; }
		long rawContactId = -1;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID }, ContactsContract.Data.CONTACT_ID + "=?",
            new String[] { String.valueOf(contactId) }, null);
		    if (cursor != null && cursor.getCount() > 0) {
		    	cursor.moveToFirst();
		    	rawContactId = cursor.getLong(0);
		    }

		} catch(final Exception err){
			Log.i(TAG,"contactsIdToRawContactsId" + err.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return rawContactId;
	}



	/**
	 * @param context Context 該值用來取得 ContentResolver
	 * @param rawContactId	 	會把內容值為 rawContactId 轉成為 dataId
	 * @return 	錯誤值 為 -1
	 * */
	static public long rawContactIdToDataId(final Context context,final long rawContactId){
		// Returns the _ID of the first Data row of the raw contact, whatever its MIME type. It
		// returns -1 for negative input or when there are no rows. Unlike
		// contactsIdToRawContactsId, it does not catch query exceptions.
		if(rawContactId < 0){ return -1; }
		long dataId = -1;

		Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	            new String[]{ContactsContract.Data._ID},
	            ContactsContract.Data.RAW_CONTACT_ID + "=?",
	            new String[] {String.valueOf(rawContactId)}, null);


		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
			    dataId = c.getLong(0);
			}
		}

		c.close();

		return dataId;
	}



	/**
	 * Looks up the aggregate contact that owns a raw contact and returns -1 when there is no such
	 * row. Exceptions propagate to the caller, but the cursor is still closed in finally.
	 */
	public static long rawIdToContactId(final ContentResolver cr, final long pRawContactId) {
	    Cursor contactIdCursor = null;
	    long contactId = -1;
	    try {
	         contactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
	            new String[] { ContactsContract.RawContacts.CONTACT_ID },
	            ContactsContract.RawContacts._ID + "=" + pRawContactId, null, null);
	         if (contactIdCursor != null && contactIdCursor.moveToFirst()) {
	            contactId = contactIdCursor.getLong(0);
	         }
	    } finally {
	         if (contactIdCursor != null) {
	            contactIdCursor.close();
	         }
	    }
	    return contactId;
	}



	/**
	 * Collects every raw contact id under one contact. The list is empty when nothing matches or
	 * the cursor is null. The cursor is closed in finally even if reading fails.
	 */
	static public ArrayList<Long> queryForAllRawContactIds(final ContentResolver cr, final long contactId) {
	    Cursor rawContactIdCursor = null;
	    final ArrayList<Long> rawContactIds = new ArrayList<Long>();

	    try {
	         rawContactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
	            new String[] { ContactsContract.RawContacts._ID },
	            ContactsContract.RawContacts.CONTACT_ID + "=" + contactId, null, null);

	         if (rawContactIdCursor != null) {
	             while (rawContactIdCursor.moveToNext()) {
	                 rawContactIds.add(rawContactIdCursor.getLong(0));
	             }
	         }
	    } finally {
	         if (rawContactIdCursor != null) {
	             rawContactIdCursor.close();
	         }
	    }
	    return rawContactIds;
	}







}//end class
