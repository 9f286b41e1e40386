/*
 * Stands in for the device's contacts provider (ContactsContract, authority "com.android.contacts")
 * and call-log provider (CallLog, authority "call_log"), which Robolectric does not have.
 * One instance answers both authorities from one in-memory SQLite database whose tables and views
 * carry the ContactsContract and CallLog column names, so the app's selections and sort orders run
 * as written. onCreate() seeds it from the file named by the system property "minicontact.seed",
 * else from stubs/sample-seed.txt (relative to the working directory).
 * query: Contacts (list, /<id>, filter/<text> on display_name, /<id>/photo), RawContacts, Data and
 * its Phone, Email and StructuredPostal views, Groups, CallLog.Calls.
 * delete: RawContacts (their contact and data go with them) and Calls. Nothing else.
 *
 * Register it with Robolectric:
 *   DeviceContactsProvider provider = Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
 *   ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
 *
 * Seed file (UTF-8): "key: value" lines; blank lines and lines starting with # are skipped.
 * A "group:", "contact:" or "call:" line starts a record; the lines after it describe it.
 *   group: <title>
 *   contact: <display name>
 *     given: <given name>
 *     family: <family name>
 *     phone: <type> | <number> [| <label, for type custom>]
 *     email: <address>
 *     address: <formatted postal address>
 *     note: <text>
 *     starred: yes | no
 *     account: <account type> | <account name>
 *     groups: <group title> [| <group title> ...]
 *   call: <number>
 *     name: <name shown in the call log; left out for none>
 *     date: yyyy-MM-dd HH:mm (local time)
 *     type: incoming | outgoing | missed
 *     numbertype: <phone type>
 * Phone types: custom, home, mobile, work, fax work, fax home, pager, other, callback, car,
 * company main, isdn, main, other fax, radio, telex, tty tdd, work mobile, work pager, assistant, mms.
 * Contacts get _id 1, 2, ... in file order, each with one raw contact of _id 100 + its contact's _id.
 * sort_key is the display name with each Chinese character as "PINYIN 字" (张三: "ZHANG 张 SAN 三").
 */
package syderel.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.android.internal.util.HanziToPinyin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceContactsProvider extends ContentProvider {

	private static final String SEED_PROPERTY = "minicontact.seed";
	private static final String SAMPLE_SEED = "stubs/sample-seed.txt";

	private static final int CONTACTS = 1;
	private static final int CONTACTS_ID = 2;
	private static final int CONTACTS_FILTER = 3;
	private static final int CONTACTS_ID_PHOTO = 4;
	private static final int RAW_CONTACTS = 5;
	private static final int DATA = 6;
	private static final int PHONES = 7;
	private static final int EMAILS = 8;
	private static final int POSTALS = 9;
	private static final int GROUPS = 10;
	private static final int CALLS = 11;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACTS_ID);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/filter", CONTACTS_FILTER);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/filter/*", CONTACTS_FILTER);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACTS_ID_PHOTO);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "data/postals", POSTALS);
		URI_MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
		URI_MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
	}

	private static final String[] SCHEMA = {
		"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
			+ " starred INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
			+ " contact_presence INTEGER)",
		"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER NOT NULL,"
			+ " account_name TEXT, account_type TEXT)",
		"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
			+ " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)",
		"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)",
		"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
			+ " date INTEGER, type INTEGER, numbertype INTEGER)",
		"CREATE VIEW view_contacts AS SELECT contacts.*, EXISTS (SELECT 1 FROM data"
			+ " JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id"
			+ " WHERE raw_contacts.contact_id = contacts._id AND data.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')"
			+ " AS has_phone_number FROM contacts",
		"CREATE VIEW view_data AS SELECT data._id AS _id, raw_contact_id, contact_id, mimetype,"
			+ " data1, data2, data3, data15, account_name, account_type,"
			+ " display_name, sort_key, starred, has_phone_number FROM data"
			+ " JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id"
			+ " JOIN view_contacts ON view_contacts._id = raw_contacts.contact_id",
	};

	/** Index is the Phone.TYPE_* value. */
	private static final List<String> PHONE_TYPES = Arrays.asList("custom", "home", "mobile", "work",
		"fax work", "fax home", "pager", "other", "callback", "car", "company main", "isdn", "main",
		"other fax", "radio", "telex", "tty tdd", "work mobile", "work pager", "assistant", "mms");
	/** Index + 1 is the CallLog.Calls.*_TYPE value. */
	private static final List<String> CALL_TYPES = Arrays.asList("incoming", "outgoing", "missed");
	private static final List<String> RECORD_KEYS = Arrays.asList("group", "contact", "call");

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		for (String sql : SCHEMA) {
			mDb.execSQL(sql);
		}
		final String property = System.getProperty(SEED_PROPERTY);
		final File seed = new File(property == null || property.isEmpty() ? SAMPLE_SEED : property);
		try {
			seed(Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read seed file " + seed.getAbsolutePath(), e);
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("seed file " + seed.getAbsolutePath() + ": " + e.getMessage(), e);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
			case CONTACTS:
				qb.setTables("view_contacts");
				break;
			case CONTACTS_ID:
				qb.setTables("view_contacts");
				qb.appendWhere("_id = " + ContentUris.parseId(uri));
				break;
			case CONTACTS_FILTER:
				final String filter = uri.getPathSegments().size() > 2 ? uri.getLastPathSegment() : "";
				qb.setTables("view_contacts");
				qb.appendWhere("display_name LIKE ");
				qb.appendWhereEscapeString("%" + filter + "%");
				break;
			case CONTACTS_ID_PHOTO:
				setDataKind(qb, Photo.CONTENT_ITEM_TYPE);
				qb.appendWhere(" AND contact_id = " + Long.parseLong(uri.getPathSegments().get(1)));
				break;
			case RAW_CONTACTS:
				qb.setTables("raw_contacts");
				break;
			case DATA:
				qb.setTables("view_data");
				break;
			case PHONES:
				setDataKind(qb, Phone.CONTENT_ITEM_TYPE);
				break;
			case EMAILS:
				setDataKind(qb, Email.CONTENT_ITEM_TYPE);
				break;
			case POSTALS:
				setDataKind(qb, StructuredPostal.CONTENT_ITEM_TYPE);
				break;
			case GROUPS:
				qb.setTables("groups");
				break;
			case CALLS:
				qb.setTables("calls");
				break;
			default:
				throw new UnsupportedOperationException("query " + uri);
		}
		return qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
	}

	private static void setDataKind(SQLiteQueryBuilder qb, String mimeType) {
		qb.setTables("view_data");
		qb.appendWhere("mimetype = ");
		qb.appendWhereEscapeString(mimeType);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (URI_MATCHER.match(uri)) {
			case RAW_CONTACTS:
				// Rows are removed at once here, along with their data and any contact left
				// without raw contacts; the device's provider, for callers that are not sync
				// adapters, only marks a deleted raw contact as deleted and removes it later.
				mDb.beginTransaction();
				try {
					final int count = mDb.delete("raw_contacts", selection, selectionArgs);
					mDb.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
					mDb.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
					mDb.setTransactionSuccessful();
					return count;
				} finally {
					mDb.endTransaction();
				}
			case CALLS:
				return mDb.delete("calls", selection, selectionArgs);
			default:
				throw new UnsupportedOperationException("delete " + uri);
		}
	}

	/**
	 * Every insert throws here, unlike the device's contacts and call-log providers, which accept
	 * new rows; the only rows are those seeded by onCreate().
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("insert " + uri);
	}

	/**
	 * Every update throws here as well, whereas the device's providers let callers change existing
	 * rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}

	/**
	 * Always null here; the device's provider answers with the MIME type of the URI's rows, such
	 * as ContactsContract.Contacts.CONTENT_TYPE for the contacts list.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	private void seed(List<String> text) {
		final List<List<Line>> records = new ArrayList<List<Line>>();
		for (int i = 0; i < text.size(); i++) {
			final String s = text.get(i).trim();
			if (s.isEmpty() || s.startsWith("#")) {
				continue;
			}
			final int colon = s.indexOf(':');
			if (colon < 0) {
				throw new IllegalArgumentException("line " + (i + 1) + ": expected \"key: value\"");
			}
			final Line line = new Line(i + 1, s.substring(0, colon).trim(), s.substring(colon + 1).trim());
			if (RECORD_KEYS.contains(line.key)) {
				records.add(new ArrayList<Line>());
			} else if (records.isEmpty()) {
				throw line.error("\"" + line.key + "\" before any group, contact or call");
			}
			records.get(records.size() - 1).add(line);
		}
		final Map<String, Long> groupIds = new HashMap<String, Long>();
		mDb.beginTransaction();
		try {
			for (List<Line> record : records) {
				if (record.get(0).key.equals("group")) {
					insertGroup(record, groupIds);
				}
			}
			long contactId = 0;
			for (List<Line> record : records) {
				if (record.get(0).key.equals("contact")) {
					insertContact(++contactId, record, groupIds);
				}
			}
			for (List<Line> record : records) {
				if (record.get(0).key.equals("call")) {
					insertCall(record);
				}
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	private void insertGroup(List<Line> record, Map<String, Long> groupIds) {
		if (record.size() > 1) {
			throw record.get(1).error("a group has only its title");
		}
		final ContentValues values = new ContentValues();
		values.put("title", record.get(0).value);
		groupIds.put(record.get(0).value, mDb.insertOrThrow("groups", null, values));
	}

	private void insertContact(long id, List<Line> record, Map<String, Long> groupIds) {
		final String name = record.get(0).value;
		final ContentValues contact = new ContentValues();
		contact.put("_id", id);
		contact.put("display_name", name);
		contact.put("sort_key", sortKey(name));
		final ContentValues raw = new ContentValues();
		raw.put("_id", 100 + id);
		raw.put("contact_id", id);
		final ContentValues structuredName = data(StructuredName.CONTENT_ITEM_TYPE, name);
		final List<ContentValues> data = new ArrayList<ContentValues>();
		data.add(structuredName);
		for (Line line : record.subList(1, record.size())) {
			switch (line.key) {
				case "given":
					structuredName.put(StructuredName.GIVEN_NAME, line.value);
					break;
				case "family":
					structuredName.put(StructuredName.FAMILY_NAME, line.value);
					break;
				case "phone":
					final String[] phone = line.split(2, 3);
					final ContentValues values = data(Phone.CONTENT_ITEM_TYPE, phone[1]);
					values.put(Phone.TYPE, line.index(PHONE_TYPES, phone[0]));
					if (phone.length == 3) {
						values.put(Phone.LABEL, phone[2]);
					}
					data.add(values);
					break;
				case "email":
					data.add(data(Email.CONTENT_ITEM_TYPE, line.value));
					break;
				case "address":
					data.add(data(StructuredPostal.CONTENT_ITEM_TYPE, line.value));
					break;
				case "note":
					data.add(data(Note.CONTENT_ITEM_TYPE, line.value));
					break;
				case "starred":
					contact.put("starred", line.index(Arrays.asList("no", "yes"), line.value));
					break;
				case "account":
					final String[] account = line.split(2, 2);
					raw.put("account_type", account[0]);
					raw.put("account_name", account[1]);
					break;
				case "groups":
					for (String title : line.split(1, Integer.MAX_VALUE)) {
						final Long groupId = groupIds.get(title);
						if (groupId == null) {
							throw line.error("no group \"" + title + "\"");
						}
						data.add(data(GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)));
					}
					break;
				default:
					throw line.error("a contact has no \"" + line.key + "\"");
			}
		}
		mDb.insertOrThrow("contacts", null, contact);
		mDb.insertOrThrow("raw_contacts", null, raw);
		for (ContentValues values : data) {
			values.put("raw_contact_id", 100 + id);
			mDb.insertOrThrow("data", null, values);
		}
	}

	private static ContentValues data(String mimeType, String data1) {
		final ContentValues values = new ContentValues();
		values.put("mimetype", mimeType);
		values.put("data1", data1);
		return values;
	}

	private void insertCall(List<Line> record) {
		final ContentValues values = new ContentValues();
		values.put("number", record.get(0).value);
		for (Line line : record.subList(1, record.size())) {
			switch (line.key) {
				case "name":
					values.put("name", line.value);
					break;
				case "date":
					values.put("date", line.date());
					break;
				case "type":
					values.put("type", line.index(CALL_TYPES, line.value) + 1);
					break;
				case "numbertype":
					values.put("numbertype", line.index(PHONE_TYPES, line.value));
					break;
				default:
					throw line.error("a call has no \"" + line.key + "\"");
			}
		}
		if (!values.containsKey("date") || !values.containsKey("type")) {
			throw record.get(0).error("a call needs a date and a type");
		}
		mDb.insertOrThrow("calls", null, values);
	}

	/** The device keeps the display name, each Chinese character given as its pinyin and itself. */
	private static String sortKey(String displayName) {
		final StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(displayName)) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(token.target);
			if (token.type == HanziToPinyin.Token.PINYIN) {
				sb.append(' ').append(token.source);
			}
		}
		return sb.toString();
	}

	/** One "key: value" line of the seed file. */
	private static final class Line {
		final int number;
		final String key;
		final String value;

		Line(int number, String key, String value) {
			this.number = number;
			this.key = key;
			this.value = value;
		}

		String[] split(int min, int max) {
			final String[] parts = value.split("\\|", -1);
			if (parts.length < min || parts.length > max) {
				throw error("wrong number of parts separated by |");
			}
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].trim();
			}
			return parts;
		}

		int index(List<String> words, String word) {
			final int index = words.indexOf(word);
			if (index < 0) {
				throw error("\"" + word + "\" is none of " + words);
			}
			return index;
		}

		long date() {
			final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			format.setLenient(false);
			try {
				return format.parse(value).getTime();
			} catch (ParseException e) {
				throw error("expected a date as yyyy-MM-dd HH:mm");
			}
		}

		IllegalArgumentException error(String message) {
			return new IllegalArgumentException("line " + number + ": " + message);
		}
	}
}
