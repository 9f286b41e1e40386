/*
 * Shows one contact's details: name, account type, a photo, and tappable lists of phone numbers,
 * e-mail addresses, postal addresses and a note, each read from the Contacts provider. onCreate
 * reads the theme preferences, loads the shared font, and takes the contact id from the launching
 * intent. It then fills each section through its own query helper, and those helpers add rows and
 * hide empty section labels. Listeners on the rows start call, SMS, mail, map and edit intents.
 * Finally the filled views slide up one after another in the order they were collected.
 */
package syderel.minicontact.lib.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import syderel.contacts.utils.ContactUtil;
import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.views.BaseMenuView;
import syderel.minicontact.lib.views.MenuViewDetail;

/**
 * Deprecation warnings are suppressed because every query here goes through managedQuery, which
 * ties each cursor's lifecycle to this activity.
 */
@SuppressWarnings("deprecation")
public class DetailActivity extends BaseActivity {

    /**
     * The summary query for the contact URI only uses the display name, which it reads by
     * position.
     */
    public static final String[] CONTACTS_SUMMARY_PROJECTION = new String[]{
        Contacts._ID,
        Contacts.DISPLAY_NAME,
        Contacts.TIMES_CONTACTED,
        Contacts.CONTACT_PRESENCE,
        Contacts.HAS_PHONE_NUMBER,
    };
    /**
     * These positions must match the order of CONTACTS_SUMMARY_PROJECTION; only the name index is
     * read in this class.
     */
    static final int SUMMARY_ID_COLUMN_INDEX           = 0;
    static final int SUMMARY_NAME_COLUMN_INDEX         = 1;
    static final int SUMMARY_TIMES_CONTACTED_COLUMN_INDEX = 2;
    static final int SUMMARY_PRESENCE_STATUS_COLUMN_INDEX = 3;
    static final int SUMMARY_HAS_PHONE_COLUMN_INDEX    = 4;

    /**
     * The screen density is cached across instances; -1 means it has not been read yet.
     */
    private static int densityDpi = -1;
    /**
     * The typeface is static, so the asset font is loaded once and reused by every instance and
     * every row created here.
     */
    private static Typeface mFaceLight;

    /**
     * Set from the "_id" intent extra in onCreate, and read later by the edit menu handler.
     */
    private Long mContactId;
    private TextView mAddrLabel;
    private TextView mEmailLabel;
    private TextView mPhoneLabel;
    private TextView mNoteLabel;
    private String mUserName;

    private ViewGroup mAddrLayout;
    private ViewGroup mEmailLayout;
    private ViewGroup mNoteLayout;
    private ViewGroup mPhoneLayout;

    /**
     * This bitmap is owned by the activity and is recycled in onDestroy.
     */
    private Bitmap mImageBitmap;
    /**
     * A value of -1 makes getAccentColor pick a random color on each call.
     */
    private int mAccentColor;
    private int mFontColor;
    private int mBackgroundColor;

    private View mMenuEditBtn;

    /**
     * Subclasses can override this to supply a different layout with the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.detail_main;
    }

    @Override
    protected void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        // Preferences are loaded before any view is colored, because every color below comes from
        // this object.
        final PreferencesVO preVO = PreferenceUtil.update(this);
        setContentView(getLayoutId());
        mBackgroundColor = preVO.themeColor;
        mAccentColor = preVO.accentColor;
        mFontColor = preVO.fontColor;
        findViewById(R.id.root).setBackgroundColor(mBackgroundColor);

        MenuViewDetail menuView = (MenuViewDetail) findViewById(R.id.menu);
        menuView.setOnMenuSelectHandler(new BaseMenuView.OnMenuSelectListener() {

            @Override
            public void onMenuSelect(Const.MenuType menuType) {
                switch (menuType) {
                    case EDIT_CONTACT: {
                        Intent i = new Intent(Intent.ACTION_EDIT);
                        // mContactId is assigned further down in onCreate, but it is read only
                        // when the menu item is chosen, by which time it holds the intent's id.
                        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, mContactId);
                        i.setData(contactUri);
                        startActivityForResult(i, WP7ContactMainActivity.EDIT_CONTACT);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // The font is created only for the first instance in a process; later instances reuse the
        // static copy.
        if (mFaceLight == null) {
            mFaceLight = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Semilight.ttf");
        }
        mPhoneLabel = (TextView) findViewById(R.id.detail_call_mobile_text);
        mPhoneLabel.setTypeface(mFaceLight);
        mPhoneLabel.setTextColor(mFontColor);
        mPhoneLayout = (ViewGroup) findViewById(R.id.detail_phone_container);

        mEmailLabel = (TextView) findViewById(R.id.detail_email_label_text);
        mEmailLabel.setTypeface(mFaceLight);
        mEmailLabel.setTextColor(mFontColor);
        mEmailLayout = (ViewGroup) findViewById(R.id.email_container_layout);

        mAddrLabel = (TextView) findViewById(R.id.detail_addr_label_text);
        mAddrLabel.setTypeface(mFaceLight);
        mAddrLabel.setTextColor(mFontColor);
        mAddrLayout = (ViewGroup) findViewById(R.id.addr_container_layout);

        mNoteLabel = (TextView) findViewById(R.id.detail_note_label_text);
        mNoteLabel.setTypeface(mFaceLight);
        mNoteLabel.setTextColor(mFontColor);
        mNoteLayout = (ViewGroup) findViewById(R.id.note_container_layout);

        // The containers are emptied before the query helpers add rows, so each section holds only
        // rows for this contact.
        mPhoneLayout.removeAllViews();
        mEmailLayout.removeAllViews();
        mAddrLayout.removeAllViews();
        mNoteLayout.removeAllViews();

        // If no "_id" extra was supplied, the id falls back to 0.
        mContactId = getIntent().getLongExtra("_id",0L);

        Log.i(TAG, "onResume() mContactId:" + mContactId + " " + getIntent());
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, mContactId);

        // Only the display name is taken from the first row; the cursor is then closed on old API
        // levels.
        Cursor cursor = managedQuery(contactUri, CONTACTS_SUMMARY_PROJECTION, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            mUserName = cursor.getString(SUMMARY_NAME_COLUMN_INDEX);
            fixCursorStaleDataException(cursor);
        }
        //大頭貼
        InputStream is = Contacts.openContactPhotoInputStream(getContentResolver(), contactUri);
        ImageView imageView = (ImageView) findViewById(R.id.detail_image_view);

        mImageBitmap = null;

        // Without a stored contact photo, a bundled drawable is used instead, so mImageBitmap is
        // non-null before scaling.
        if (is != null) {
            mImageBitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rec);
        }

        // Both sources are scaled to 150 x 150 pixels with filtering, whatever their original
        // size.
        mImageBitmap = Bitmap.createScaledBitmap(mImageBitmap, 150, 150, true);
        imageView.setImageBitmap(mImageBitmap);

        // Phone rows are added unconditionally, and the phone label and container are always
        // animated below, even when the contact has no numbers.
        getPhoneNumber(mContactId);

        TextView nameView = (TextView) findViewById(R.id.detail_name_view);
        nameView.setText(mUserName);
        nameView.setTextColor(mFontColor);

        TextView accountText = (TextView) findViewById(R.id.detail_account_name_view);
        accountText.setTextColor(mFontColor);
        accountText.setText(getContactAccount(mContactId));

        // The list order is the order in which the views slide in.
        List<View> viewsArr = new ArrayList<View>();
        viewsArr.add(nameView);
        viewsArr.add(accountText);
        viewsArr.add(imageView);

        viewsArr.add(mPhoneLabel);
        viewsArr.add(mPhoneLayout);

        // Each helper returns true only when it added content, so empty sections are left out of
        // the animation; their labels have already been hidden.
        if (getEmailAddresses(mContactId)) {
            viewsArr.add(mEmailLabel);
            viewsArr.add(mEmailLayout);
        }
        if (getAddress(mContactId)) {
            viewsArr.add(mAddrLabel);
            viewsArr.add(mAddrLayout);
        }
        if (getNote(mContactId)) {
            viewsArr.add(mNoteLabel);
            viewsArr.add(mNoteLayout);
        }

        // Each view is delayed 20 ms more than the one before it. For example, with all four
        // sections present the note container is the eleventh view (index 10) and starts after 200
        // ms.
        for (int i = 0; i < viewsArr.size(); i++) {
            applyEffect(viewsArr.get(i), i * 20);
        }
    }

    /**
     * Closes the cursor only below API level 14; on newer versions the managed cursor is left for
     * the activity to handle. Any exception from close is logged and swallowed.
     */
    private void fixCursorStaleDataException(Cursor cursor) {
        try {
            if (	Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
        } catch (Exception e) {
            Log.e("[DetailActivity]", "error:" + e);
        }
    }

    /**
     * 強調色為 -1 時隨機產生顏色
     */
    protected int getAccentColor() {
        int color;
        if (mAccentColor == -1) {
            Random rnd = new Random();
            // nextInt(255) gives 0 to 254 per channel, and a new color is drawn on every call, so
            // two calls in the same row can return different colors.
            color = Color.argb(255, rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
        } else {
            color = mAccentColor;
        }
        return color;

    }

    /**
     * A delay-only variant that always uses the entering direction.
     */
    private void applyEffect(View v, long pDelay) {
        applyEffect(v, pDelay, false);
    }

    private void applyEffect(View v, long pDelay, boolean pFinish) {
        // A positive offset starts the view 600 px below its place; pFinish flips it to start 600
        // px above. Either way it moves to its layout position in 350 ms.
        float _targetY = pFinish ? -600 : 600;
        TranslateAnimation _ani = new TranslateAnimation(0, 0, _targetY, 0);
        _ani.setDuration(350L);
        _ani.setStartOffset(pDelay);
        _ani.setInterpolator(new AccelerateDecelerateInterpolator());
        v.setAnimation(_ani);
    }

    /**
     * Returns the account type of the first raw contact linked to contactId, or an empty string
     * when there is no row or the type is null. "com.google" is shown as "Google", and any other
     * type is returned unchanged. Query errors are printed and traced, and leave the empty string.
     */
    public String getContactAccount(long contactId) {

        long rawContactId = ContactUtil.contactsIdToRawContactsId(this, contactId);
        trace("getContactAccount() rawContactId:" + rawContactId);
        Cursor cursor = null;
        String accountType = "";

        try {
            cursor = managedQuery(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{
                    RawContacts.ACCOUNT_NAME,
                    RawContacts.ACCOUNT_TYPE,
                },
                RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)},
                null);
            // getCount is checked first so moveToFirst never runs on an empty result.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                accountType = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
                fixCursorStaleDataException(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            trace("getContactAccount() error:", e.getMessage());
        } finally {
            fixCursorStaleDataException(cursor);
        }
        // No account
        if (accountType == null) {
            // Contacts stored without an account have a null type, which becomes an empty string
            // so equals below cannot throw.
            accountType = "";
        }

        // com.google to Google
        if(accountType.equals("com.google")) {
            accountType = "Google";
        }

        return accountType;

    }

    /**
     * Inflates one row per phone entry of the contact into mPhoneLayout. The number text places a
     * call when tapped, and the message icon opens an SMS to that number.
     */
    private void getPhoneNumber(long pId) {

        Cursor cursor = managedQuery(Phone.CONTENT_URI, new String[]{Phone.NUMBER,
            Phone.TYPE, Phone.LABEL}, Phone.CONTACT_ID + " = ?", new String[]{
            pId + ""}, null);

        int _typeIndex = cursor.getColumnIndex(Phone.TYPE);
        int _numberIndex = cursor.getColumnIndex(Phone.NUMBER);

        while (cursor.moveToNext()) {
            int _phoneType = cursor.getInt(_typeIndex);
            String _phoneNumber = cursor.getString(_numberIndex);

            ViewGroup view = ( ViewGroup ) View.inflate(this, R.layout.detail_phone_item, null);
            TextView txt = ( TextView ) view.findViewById(R.id.detail_phone_txt);
            txt.setTypeface(mFaceLight);

            ImageView msgImage = ( ImageView ) view.findViewById(R.id.detail_msg_image);
            // A black theme puts the dark message icon in the background; any other theme color
            // sets the light icon as the image.
            if(mBackgroundColor == Color.BLACK) {
                msgImage.setBackgroundResource(R.drawable.msg);
            } else {
                msgImage.setImageResource(R.drawable.msg_light);
            }
            msgImage.setOnClickListener(new _MSGImageClickHandler());

            TextView typeTxt = ( TextView ) view.findViewById(R.id.detail_phone_type_txt);
            typeTxt.setTypeface(mFaceLight);

            String typeStr = phoneTypeToLabel(_phoneType);
            // When the type maps to an empty label, the type text is left as inflated and no colon
            // is added.
            if (!typeStr.equals("")) {
                typeTxt.setText(typeStr + ":");
            }

            typeTxt.setTextColor(getAccentColor());
            txt.setTextColor(getAccentColor());
            txt.setText(_phoneNumber);
            // The raw number is stored as the tag, because both click listeners read the tag
            // rather than the displayed text.
            txt.setTag(_phoneNumber);
            msgImage.setTag(_phoneNumber);
            txt.setOnClickListener(new IntentPhoneClickListener());
            mPhoneLayout.addView(view);
        }
        fixCursorStaleDataException(cursor);
    }

    /**
     * Replaces the "work", "home", "mobile", "other" and "custom" keys from ContactUtil with
     * localized strings; any other value passes through unchanged.
     */
    private String phoneTypeToLabel(int phoneType) {
        String value = ContactUtil.phoneTypeToLabel(phoneType);

        if (value.equals("work")) {
            value = getString(R.string.type_work);
        } else if (value.equals("home")) {
            value = getString(R.string.type_home);
        } else if (value.equals("mobile")) {
            value = getString(R.string.type_mobile);
        } else if (value.equals("other")) {
            value = getString(R.string.type_other);
        } else if (value.equals("custom")) {
            value = getString(R.string.type_custom);
        }
        return value;
    }

    /**
     * Adds one tappable text row per e-mail entry, with the address taken from Email.DATA. Returns
     * true when at least one row exists; with zero rows it hides the e-mail label and returns
     * false.
     */
    private boolean getEmailAddresses(long pId) {
        Cursor cursor = managedQuery(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?",
            new String[]{pId + ""}, null);

        cursor.getColumnIndex(Email.TYPE);
        int _dataIndex = cursor.getColumnIndex(Email.DATA);

        int _emailCount = cursor.getCount();

        boolean _result = false;
        if (_emailCount == 0) {
            mEmailLabel.setVisibility(View.GONE);
        } else {
            _result = true;
        }

        while (cursor.moveToNext()) {
            String _email = cursor.getString(_dataIndex);
            TextView _tf = createTextView(_email);
            _tf.setOnClickListener(new IntentEmailClickListener());
            mEmailLayout.addView(_tf);
        }
        fixCursorStaleDataException(cursor);
        return _result;
    }

    /**
     * Builds the shared row style: the light font, the accent color, 18 sp text, 2 px top and 10
     * px bottom padding, and a selector background for touch feedback.
     */
    private TextView createTextView(String pText) {
        TextView _tf = new TextView(this);
        _tf.setTypeface(mFaceLight);
        _tf.setTextColor(getAccentColor());
        _tf.setText(pText);
        _tf.setTextSize(18);
        _tf.setPadding(0, 2, 0, 10);
        _tf.setGravity(Gravity.CENTER_VERTICAL);
        _tf.setBackgroundResource(R.drawable.list_bg_selector);
        return _tf;
    }

    /**
     * Adds one row per postal entry, showing its formatted address. The return value and the label
     * hiding follow the same rule as getEmailAddresses.
     */
    private boolean getAddress(long pId) {
        Cursor cursor = managedQuery(StructuredPostal.CONTENT_URI, null,
            StructuredPostal.CONTACT_ID + " = ?", new String[]{pId + ""}, null);
        int _formatIndex = cursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
        cursor.getColumnIndex(StructuredPostal.TYPE);

        int _count = cursor.getCount();

        boolean _result = false;

        if (_count == 0) {
            mAddrLabel.setVisibility(View.GONE);
        } else {
            _result = true;
        }

        while (cursor.moveToNext()) {

            String _addr = cursor.getString(_formatIndex);
            TextView _tf = createTextView(_addr);
            // The map listener reads the address from this tag.
            _tf.setTag(_addr);
            _tf.setOnClickListener(new IntentGoogleMapClickListener());
            mAddrLayout.addView(_tf);
        }
        fixCursorStaleDataException(cursor);
        return _result;
    }

    /**
     * Looks up Data rows of the note MIME type for the contact. Only the first row is used, and
     * only when its text is non-null and non-empty; otherwise the note label is hidden and false
     * is returned.
     */
    private boolean getNote(long pId) {
        String noteWhere = ContactsContract.Data.CONTACT_ID + " =? AND "
            + ContactsContract.Data.MIMETYPE + " =?";
        String[] noteWhereParams = new String[]{pId + "",
            Note.CONTENT_ITEM_TYPE};
        Cursor cursor = managedQuery(ContactsContract.Data.CONTENT_URI, null,
            noteWhere, noteWhereParams, null);
        boolean _result = false;

        int _noteIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.DATA1);
        if (cursor.moveToFirst()) {
            String _note = cursor.getString(_noteIndex);
            if (_note != null && _note.length() != 0) {
                TextView _tf = createTextView(_note);
                mNoteLayout.addView(_tf);
                _result = true;
            }
        }

        if (!_result) {
            mNoteLabel.setVisibility(View.GONE);
        }
        fixCursorStaleDataException(cursor);
        return _result;
    }

    /**
     * Scales a bitmap to a square by density bucket: up to 120 dpi gives 36 px, up to 160 dpi
     * gives 48 px, and anything higher gives 72 px. For example, 240 dpi yields 72 x 72. The
     * density is read from the display once and then cached.
     */
    private Bitmap getUserImageBitmap(Bitmap pBitmap) {
        int size;
        if (densityDpi == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            densityDpi = metrics.densityDpi;
        }

        if (densityDpi <= 120) {
            size = 36;
        } else if (densityDpi <= 160) {
            size = 48;
        } else {
            size = 72;
        }

        return Bitmap.createScaledBitmap(pBitmap, size, size, false);
    }

    /**
     * The photo bitmap is recycled only if it is not already recycled, and the field is cleared
     * either way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageBitmap != null) {
            if (!mImageBitmap.isRecycled()) {
                mImageBitmap.recycle();
            }
            mImageBitmap = null;
        }
    }

    /**
     * Sends an ACTION_SEND intent whose recipient is the tapped view's text, shown through a
     * chooser titled "SendEmail".
     */
    private final class IntentEmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent _emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            _emailIntent.setType("plain/text");
            _emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{((TextView) v).getText().toString()});
            Intent _it = Intent.createChooser(_emailIntent, "SendEmail");
            startActivity(_it);
        }
    }

    class IntentGoogleMapClickListener implements View.OnClickListener {

        public void onClick(View v) {
            String _street = ((TextView) v).getTag().toString();
            // The address is URI-encoded into a geo query. For example, "1 Main St" becomes
            // geo:0,0?q=1%20Main%20St.
            Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(_street));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            DetailActivity.this.startActivity(it);
        }
    }

    class IntentPhoneClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Dashes are removed before dialing, so "555-1234" becomes "5551234". ACTION_CALL
            // dials directly instead of opening the dialer.
            String _phoneNumber = ((TextView) v).getTag().toString().replace("-", "");
            Intent _it = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", _phoneNumber, null));
            DetailActivity.this.startActivity(_it);
        }
    }

    private final class _MSGImageClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unlike the call listener, the tagged number is used with its dashes kept.
            String _phoneNumber = v.getTag().toString();
            Uri uri = Uri.fromParts("smsto", _phoneNumber, null);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            DetailActivity.this.startActivity(it);
        }
    }
}
