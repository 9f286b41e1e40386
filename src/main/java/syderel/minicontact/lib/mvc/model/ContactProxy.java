/*
 * Builds lists of contacts that have a phone number from the Android contacts provider for a
 * PureMVC model layer. Each contact becomes a ContactInfoElement with a lowercase sort key, and
 * each list is ordered by PinyinComparator. getContactsList picks the sort-key source from
 * mSortType: the provider's sort key or a pinyin conversion of the display name, or a given or
 * family name read from a lazily built per-contact map. Favourites, group members and free-text
 * search reuse the same element shape. Sort type and the name map are instance state, so
 * setSortType should come before getContactsList.
 */
package syderel.minicontact.lib.mvc.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.android.internal.util.HanziToPinyin;
import com.android.internal.util.HanziToPinyin.Token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import syderel.contacts.ContactInfo;
import syderel.contacts.utils.ContactUtil;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.utils.Tracer;

import org.puremvc.java.patterns.proxy.Proxy;

public class ContactProxy extends Proxy {
  private final String TAG = "[" + getClass().getSimpleName() + "]";
  /**
   * Decided once per process; it chooses the projection below and whether getSortKey(String,
   * Cursor) reads column 2.
   */
  private static boolean isSDKUp9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  private static String[] PROJECTION;
  static final int SORT_DISPLAY_NAME = 0;
  static final int SORT_GIVEN_NAME = 1;
  static final int SORT_FAMILY_NAME = 2;

  static {
    // The order _ID, DISPLAY_NAME, then the sort key matters because the query loops read columns
    // 0, 1 and 2 by index.
    if (isSDKUp9) {
      PROJECTION = new String[] {
        Contacts._ID, Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY
      };
    } else {
      PROJECTION = new String[] {
        Contacts._ID, Contacts.DISPLAY_NAME
      };
    }
  }
  protected Context mContext;
  /**
   * Zero uses display-name keys; 1 and 2 select given or family names via mNamesMap.
   */
  private int mSortType = SORT_DISPLAY_NAME;
  /**
   * Maps contact id to {given, family}; it stays null until first needed, then is kept for the
   * proxy's lifetime and never reloaded.
   */
  private HashMap<Long, String[]> mNamesMap;

  public ContactProxy(String proxyName, Context context) {
    super(proxyName);
    mContext = context;
  }

  public void setSortType(int pSortType) {
    this.mSortType = pSortType;
  }

  /**
   * Any exception in the structured-name path falls back to the display-name list, so a list is
   * still returned; the final sort only regroups by the first character of each sort key.
   */
  public List<ContactInfoElement> getContactsList() {
    List<ContactInfoElement> list;
    if (mSortType == SORT_DISPLAY_NAME) {

      list = getContactsListByContentUri(mContext);
    } else {
      try {
        list = getContactsListWithFamilyName(mContext, mSortType - 1);
      } catch (Exception e) {
        list = getContactsListByContentUri(mContext);
        e.printStackTrace();
      }
    }
    Collections.sort(list, new PinyinComparator());
    return list;
  }
  private static List<ContactInfoElement> getContactsListByContentUri(Context pContext) {
    final ContentResolver cr = pContext.getContentResolver();
    final Uri uri = Contacts.CONTENT_URI;

    // Only contacts with a non-null, non-empty display name and a phone number are listed; the
    // other queries repeat this filter.
    final String selec = "((" + Contacts.DISPLAY_NAME + " NOTNULL)"
      + " AND (" + Contacts.HAS_PHONE_NUMBER + "=1)" + " AND (" + Contacts.DISPLAY_NAME + " != '' ))";

    Cursor cur = cr.query(uri, PROJECTION, selec, null, Contacts.DISPLAY_NAME + " ASC");
    ArrayList<ContactInfoElement> list = new ArrayList<ContactInfoElement>();
    while (cur.moveToNext()) {

      final long id = cur.getLong(0);
      final String displayName = cur.getString(1);
      // On API 9 and above the provider's sort key is used; otherwise a pinyin key is built from
      // displayName.
      final String sortKey = getSortKey(displayName, cur);
      ContactInfoElement info = new ContactInfoElement(id, displayName, false);
      info.setAccountType("com.google");
      info.setSortKey(sortKey);
      list.add(info);
    }
    cur.close();
    return list;
  }

  private List<ContactInfoElement> getContactsListWithFamilyName(Context pContext, int pSortType) {

    ContentResolver cr = pContext.getContentResolver();
    final Uri uri = Contacts.CONTENT_URI;
    final String selec = "((" + Contacts.DISPLAY_NAME + " NOTNULL)"
      + " AND (" + Contacts.HAS_PHONE_NUMBER + "=1)" + " AND (" + Contacts.DISPLAY_NAME + " != '' ))";
    // The map has to exist before the loop, because getSortKey(long, String) reads it for every
    // row.
    this.getStructuredNameMap(pContext);
    Cursor cur = cr.query(uri, PROJECTION, selec, null, Contacts.DISPLAY_NAME + " ASC");
    ArrayList<ContactInfoElement> list = new ArrayList<ContactInfoElement>();

    while (cur.moveToNext()) {
      final long contact_id = cur.getLong(0);
      final String display_name = cur.getString(1);
      final String sort_key = getSortKey(contact_id, display_name);
      final ContactInfoElement info = new ContactInfoElement(contact_id, display_name, false);
      info.setAccountType("com.google");
      info.setSortKey(sort_key);
      list.add(info);
    }
    cur.close();

    return list;
  }
  // Loads given and family names per contact, once
  private void getStructuredNameMap(Context pContext) {
    if(mNamesMap!=null){
      return;
    }
    final Uri uri = Data.CONTENT_URI;
    String where_name = Data.MIMETYPE + " = ?";
    String[] whereNameParams = new String[] {
      StructuredName.CONTENT_ITEM_TYPE
    };
    ContentResolver cr = pContext.getContentResolver();
    // Rows arrive in ascending contact id; because of the containsKey check, a contact with
    // several structured-name rows keeps only the first one seen.
    Cursor cur = cr.query(uri, null, where_name, whereNameParams, Data.CONTACT_ID + " ASC");

    mNamesMap = new HashMap<Long, String[]>();
    while (cur.moveToNext()) {
      String given = cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
      String family = cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME));
      final long contacts_id = cur.getLong(cur.getColumnIndex(StructuredName.CONTACT_ID));
      if (!mNamesMap.containsKey(contacts_id)) {
        // Index 0 holds the given name and index 1 the family name; either may be null, and
        // getSortKey(long, String) then falls back to the display name.
        mNamesMap.put(contacts_id, new String[] {given, family });
      }
    }
    cur.close();
  }

  public static List<ContactInfoElement> getDefaultSearchContactsList(Context context) {
    List<ContactInfoElement> list;
    list = getContactsListByContentUri(context);
    Collections.sort(list, new PinyinComparator());
    return list;
  }
  public static List<ContactInfoElement> getSearchContacts(Context context, String search) {
    // The search text is URI-encoded and appended to the provider's filter URI, so the provider
    // does the matching; unlike the other lists, the sort key here is the raw display name,
    // neither converted nor lowercased.
    final Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(search));
    ContentResolver cr = context.getContentResolver();
    Cursor cur = cr.query(uri, null, null, null, null);
    ArrayList<ContactInfoElement> list = new ArrayList<ContactInfoElement>();
    while (cur.moveToNext()) {
      int ID_Index = cur.getColumnIndex(Contacts._ID);
      int Name_Index = cur.getColumnIndex(Contacts.DISPLAY_NAME);
      final long id = cur.getLong(ID_Index);
      final String displayName = cur.getString(Name_Index);
      ContactInfoElement info = new ContactInfoElement(id, displayName, false);
      info.setAccountType("com.google");
      info.setSortKey(displayName);
      list.add(info);
    }
    cur.close();
    Collections.sort(list, new PinyinComparator());
    return list;
  }

  /**
   * For type 0 this converts the display name; otherwise it converts the given name for
   * SORT_GIVEN_NAME and the family name for any other type. It falls back to the display name when
   * the contact has no map entry or the chosen name is null. Example: with type 2 and map entry 7
   * -> {"Anna", null}, contact 7 "Anna Lee" yields getSortKey("Anna Lee").
   */
  private String getSortKey(long pContactId, String pDisplay) {
    if (mSortType == SORT_DISPLAY_NAME) {
      return getSortKey(pDisplay);
    } else {
      getStructuredNameMap(mContext);
      String[] nameArray = mNamesMap.get(pContactId);
      if (nameArray == null) {
        return getSortKey(pDisplay);
      } else {
        final String sortKey = ((mSortType == SORT_GIVEN_NAME) ? nameArray[0] : nameArray[1]);
        return getSortKey(sortKey != null ? sortKey : pDisplay);
      }
    }
  }
  /**
   * Prefers cursor column 2, which exists only in the API 9+ projection; a null provider key or an
   * older platform falls back to the pinyin conversion.
   */
  protected static String getSortKey(String pDisplay, Cursor cur) {
    if (isSDKUp9) {
      String sortKey = cur.getString(2);
      if (sortKey != null) {
        return sortKey.toLowerCase();
      }
    }
    return getSortKey(pDisplay).toLowerCase();
  }
  protected static String getSortKey(String pDisplay) {
    // Each PINYIN token contributes its romanised target followed by its source text, and every
    // other token contributes only its source; parts are joined by single spaces and the result is
    // lowercased. Example: Latin "Bo" then a PINYIN token with target "LI" gives "bo li " followed
    // by that token's source. A null or empty token list returns the lowercased display name.
    final ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(pDisplay);
    if (tokens != null && tokens.size() > 0) {
      final StringBuilder sb = new StringBuilder();
      for (final Token token : tokens) {
        if (Token.PINYIN == token.type) {
          if (sb.length() > 0) {
            sb.append(' ');
          }
          sb.append(token.target);
          sb.append(' ');
          sb.append(token.source);
        } else {
          if (sb.length() > 0) {
            sb.append(' ');
          }
          sb.append(token.source);
        }
      }
      return sb.toString().toLowerCase();
    }
    return pDisplay.toLowerCase();
  }
  protected void trace(Object ... str) {
    Tracer.echo(TAG, str);
  }
  public static class PinyinComparator implements Comparator<ContactInfo> {

    @Override
    public int compare(ContactInfo o1, ContactInfo o2) {
      // Only the first code point of each key is compared, so keys must be non-empty and keys that
      // share an initial compare equal; since Collections.sort is stable, those keep the order the
      // query returned.
      int code1 = o1.getSortKey().codePointAt(0);
      int  code2 = o2.getSortKey().codePointAt(0);

      int ret = 0;
      if (code1 != code2) {
        code1 = fix(code1);
        code2 = fix(code2);

        ret = (code1 > code2) ? 1 : -1;
      }
      return ret;
    }

    /**
     * Moves code point 1105 into slot 1078 and shifts 1078 and above up by one, so 1105 sorts
     * after 1077 and before 1078. Example: compare(1105, 1078) becomes 1078 versus 1079 and
     * returns -1. Code points below 1078 are unchanged.
     */
    private int fix(int letter) {
      if (letter == 1105) {
        return 1078;
      } else if (letter >= 1078) {
        return (letter + 1);
      } else {
        return letter;
      }
    }
  }

  /// Favorite Contacts list

  public List<ContactInfoElement>getFavoriteContactsList() {
    ArrayList<ContactInfoElement> list = new ArrayList<ContactInfoElement>();
    String selection = "((" +
      Contacts.DISPLAY_NAME + " NOTNULL)" +
      " AND (" + Contacts.HAS_PHONE_NUMBER + "=1) AND (" +
      Contacts.DISPLAY_NAME + " != '' )";
    // Adds the starred condition and closes the outer parenthesis left open above.
    selection+=" AND ("+Contacts.STARRED+"='1'))";
    ContentResolver cr = mContext.getContentResolver();
    Cursor cur = cr.query(Contacts.CONTENT_URI, PROJECTION, selection, null, null);

    while (cur.moveToNext()) {
      long cid = cur.getLong(0);
      String displayName = cur.getString(1);
      // Sort keys here always come from the cursor path, whatever mSortType is.
      String sortKey = this.getSortKey(displayName, cur);

      ContactInfoElement info = new ContactInfoElement(cid, displayName, false);
      info.setAccountType("com.google");
      info.setSortKey(sortKey);
      list.add(info);
    }
    cur.close();

    Collections.sort(list, new PinyinComparator());
    return list;
  }

  public List<ContactInfoElement> getContactsByGroupId(long pGroupId) {
    ContentResolver cr = mContext.getContentResolver();
    // Members come from ContactUtil; their sort keys follow mSortType, which may load mNamesMap on
    // first use.
    List<ContactInfo>  infoList = ContactUtil.getGroupMemberByGroupId(cr, pGroupId);
    int infoListLength = infoList.size();
    ArrayList<ContactInfoElement> list = new ArrayList<ContactInfoElement>();
    for (int i = 0; i < infoListLength; ++i) {
      ContactInfo contactInfo = infoList.get(i);
      long contactId = contactInfo.contactId;
      String displayName = contactInfo.getDisplayName();
      ContactInfoElement info = new ContactInfoElement(contactInfo.contactId, displayName, false);
      info.setAccountType("com.google");
      info.setSortKey(this.getSortKey(contactId, displayName));
      list.add(info);
    }
    Collections.sort(list, new PinyinComparator());
    return list;
  }
}
