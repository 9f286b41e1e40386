/*
 * Phone keypad view where key taps append to a PhoneNumber buffer that plays DTMF tones, and the
 * display text is always rewritten from that buffer. After each key, delete or clear, updateState
 * vibrates, toggles the call, save and delete buttons, and refills the DialerAdapter list with
 * contacts whose number contains the typed text. Pasting and the long-press "+" and "-" keys go
 * through appendDisplayText only, so they update the display and buttons without vibrating or
 * refreshing the list. Tapping a result row or the call button starts an ACTION_CALL intent, and
 * save opens the contact insert screen with the number.
 */
package syderel.minicontact.lib.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoDialer;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.views.adapter.ContactAdapter;
import syderel.minicontact.lib.views.scrolltabhost.BaseContentView;
import syderel.wp7.WP7Toast;

public class DialerView extends BaseContentView implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code passed with the insert-contact intent in SavePhoneListener.
	 */
	private static final int PICK_CONTACT = 2748;
	private PreferencesVO mPreVO;
	/**
	 * The typed number lives here, and mDisplayTxt is only ever set from its toString().
	 */
	private final PhoneNumber mPhoneNumber = new PhoneNumber();
	private ClipboardManager mClipboard;
	/**
	 * Created in init on the ring stream at volume 80 out of ToneGenerator's 0 to 100 range.
	 */
	private ToneGenerator mTone;
	private Vibrator mVibrator;
	private TextView mDisplayTxt;
	private Button mCallBtn;
	private Button mSaveBtn;
	private ImageButton mDeleteBtn;

	private LayoutInflater mInflater;
	private ListView mListView;
	private DialerAdapter mAdapter;

	public DialerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialerView(Context context) {
		super(context);
	}

	@Override
	protected void atViewActivity() {
	}

	//----------------   other color

	private int mFontColor;
	private int mAccentColor;

	/**
	 * Uses mDisplayTxt and mDeleteBtn, so it must run after init has looked them up. mFontColor
	 * only reaches list rows inflated after this call, because getView colors a row when it
	 * creates it.
	 */
	@Override
	public void setColor(int bgColor, int fontColor, int accentColor) {
		super.setColor(bgColor, fontColor, accentColor);
		setBackgroundColor(bgColor);
		mDisplayTxt.setTextColor(fontColor);
		mFontColor = fontColor;


		// The light delete icon is the default, and the dark-background icon is chosen only when
		// the background is exactly Color.BLACK.
		int rs = R.drawable.dialer_keyboard_delete_light;
		if (bgColor == Color.BLACK) {
			rs = R.drawable.dialer_keyboard_delete;
		}
		mAccentColor = accentColor;
		mDeleteBtn.setImageResource(rs);
	}

	@Override
	protected void init(Context context) {

		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mTone = new ToneGenerator(AudioManager.STREAM_RING, 80);
		mPreVO = PreferenceUtil.getPreferencesVO();


		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.dialer, this);
		mListView = (ListView) view.findViewById(R.id.list_view);


		// swallow move events so the result list does not scroll
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_MOVE is consumed; down and up still reach the list, so item clicks
				// keep working.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		mListView.setOnItemClickListener(this);


		mListView.setVerticalScrollBarEnabled(false);
		//---- long click
		view.findViewById(R.id.dialer_0_btn).setOnLongClickListener(new DialerBtnLongClickListener());
		view.findViewById(R.id.dialer_1_btn).setOnLongClickListener(new DialerBtnLongClickListener());

		//------------------------------------------------------------------------------------------
		// clipboard
		//------------------------------------------------------------------------------------------
		mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		mDisplayTxt = (TextView) view.findViewById(R.id.dialer_display_txt);
		mDisplayTxt.setClickable(true);
		mDisplayTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty display is not copied and shows no toast.
				if (!mDisplayTxt.getText().toString().equals("")) {
					mClipboard.setText(mDisplayTxt.getText());
					WP7Toast.makeText(getContext(), "Copy to clipboard", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mDisplayTxt.setLongClickable(true);
		mDisplayTxt.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returns true only when clipboard text was pasted, so an empty clipboard leaves
				// the long press unconsumed.
				boolean rs = false;
				if (mClipboard.hasText()) {
					rs = true;
					appendDisplayText(mClipboard.getText().toString());
				}
				return rs;
			}
		});
		mCallBtn = (Button) view.findViewById(R.id.dialer_call_btn);
		mCallBtn.setOnClickListener(new DialerListener());

		mSaveBtn = (Button) view.findViewById(R.id.dialer_save_btn);
		mSaveBtn.setOnClickListener(new SavePhoneListener());

		final OnDeleteButtonHandler btnHandler = new OnDeleteButtonHandler();
		mDeleteBtn = (ImageButton) view.findViewById(R.id.dialer_delete_btn);
		mDeleteBtn.setOnClickListener(btnHandler);
		mDeleteBtn.setOnLongClickListener(btnHandler);

		//----  buttons click event
		for (int i = 0; i < 10; i++) {
			view.findViewWithTag(i + "").setOnClickListener(this);
		}
		view.findViewWithTag("*").setOnClickListener(this);
		view.findViewWithTag("#").setOnClickListener(this);
		//------------------------------------------------------------------------------------------

	}

	/**
	 * Call and save are enabled and delete is shown unconditionally, since appending always leaves
	 * the number non-empty.
	 */
	private void appendDisplayText(String t) {
		mPhoneNumber.append(t);
		mCallBtn.setEnabled(true);
		mSaveBtn.setEnabled(true);
		mDisplayTxt.setText(mPhoneNumber.toString());
		if (mDeleteBtn.getVisibility() == INVISIBLE) {
			mDeleteBtn.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		appendDisplayText(String.valueOf(v.getTag()));
		updateState();
	}

	/**
	 * The adapter is built on first use, so mSpan takes the accent color current at that moment.
	 * An empty number searches with "%%", which matches every phone row; for example, a long press
	 * on delete lists every phone row.
	 */
	private void updateState() {
		mVibrator.vibrate(30);
		if (mPhoneNumber.length() == 0) {
			setEnabledOtherButton(false);
		}
		else {
			setEnabledOtherButton(true);
		}
		mDisplayTxt.setText(mPhoneNumber.toString());
		if (mAdapter == null) {
			mAdapter = new DialerAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.searchByNumber(mPhoneNumber.toString());
	}

	private void setEnabledOtherButton(boolean pEnabled) {
		mCallBtn.setEnabled(pEnabled);
		mSaveBtn.setEnabled(pEnabled);
		mDeleteBtn.setVisibility(pEnabled ? VISIBLE : INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The raw number kept in the row holder has dashes removed, so "0955-123-456" is dialled
		// as "0955123456".
		String phoneNumber = ((DialerAdapter.DialerHolder) view.getTag()).phoneNumber;
		phoneNumber = phoneNumber.replace("-", "");
		// Assumes the hosting context is an Activity, because of the cast.
		final Intent it = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
			phoneNumber, null));
		((Activity) getContext()).startActivity(it);
	}

	//------------------------------------------------------------------------
	// list of contacts whose number contains the typed digits
	//------------------------------------------------------------------------
	private final class DialerAdapter extends ContactAdapter {

		/**
		 * The span color is read once when the adapter is constructed; later setColor calls do not
		 * change it.
		 */
		ForegroundColorSpan mSpan = new ForegroundColorSpan(mAccentColor);

		public DialerAdapter(Context context) {
			super(context);
		}

		/**
		 * Queries one row per stored phone number with a LIKE on the number, so typing "12"
		 * searches "%12%". A contact with two matching numbers appears twice. Every entry gets the
		 * fixed account type and sorts by display name.
		 */
		private void searchByNumber(String number) {
			final Uri uri = Phone.CONTENT_URI;
			final String[] from = {Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER};
			final String select = Phone.NUMBER
			+ " LIKE ?";
			final String[] selectArgs = {"%" + number + "%"};
			final Cursor cursor = DialerView.this.mContext.getContentResolver().query(uri, from, select, selectArgs, "");
			final ArrayList<ContactInfoElement> _list = new ArrayList<ContactInfoElement>();
			// Column indexes are resolved once before the loop, not per row.
			final int nameIdx = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			final int contactIdIdx = cursor.getColumnIndex(Phone.CONTACT_ID);
			final int numberIdx = cursor.getColumnIndex(Phone.NUMBER);
			long contactId;
			String display;
			String phoneNumber;

			while (cursor.moveToNext()) {
				contactId = cursor.getLong(contactIdIdx);
				display = cursor.getString(nameIdx);
				phoneNumber = cursor.getString(numberIdx);
				final ContactInfoDialer info = new ContactInfoDialer(
					contactId, display, phoneNumber);
				info.setAccountType("com.google");
				info.setSortKey(display);
				_list.add(info);
			}
			// The cursor is closed before the list is handed to the adapter through setData.
			cursor.close();
			setData(_list);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			long contactId;
			View v = convertView;
			final ContactInfoDialer info = (ContactInfoDialer) getItem(position);
			DialerHolder holder;
			if (v == null) {
				v = DialerView.this.mInflater.inflate(info.getLayoutId(), null);

				holder = new DialerHolder();
				holder.nameView = (TextView) v.findViewById(R.id.name_txt);
				holder.image = (ImageView) v.findViewById(R.id.main_list_row_image);
				holder.numberView = (TextView) v.findViewById(R.id.number_txt);
				holder.nameView.setTextColor(mFontColor);
				holder.numberView.setTextColor(mFontColor);
				v.setTag(holder);
			}
			else {
				holder = (DialerHolder) v.getTag();
			}
			contactId = info.contactId;
			holder.setName(info.getDisplayName(), info.getPhoneNumber());
			mPhotoLoader.loadPhoto(holder.image, contactId);
			return v;
		}

		/**
		 * Left empty; rows are bound in getView.
		 */
		@Override
		protected void processGetView(ContactViewHolder holder) {
		}

		/**
		 * phoneNumber keeps the unformatted number for onItemClick to dial.
		 */
		public class DialerHolder {
			ImageView image;
			TextView numberView;
			TextView nameView;
			public String phoneNumber;

			// highlights the typed digits inside the phone number
			void setName(String name, String phoneNumber) {
				this.phoneNumber = phoneNumber;
				final String phone = mPhoneNumber.toString();
				nameView.setText("" + name);

				// Only the first occurrence is colored; with typed "55" and number "0955-123", the
				// index is 2 and characters 2 to 4 get the accent span. If a dash splits the typed
				// digits, there is no match and the plain number is shown.
				final int index = phoneNumber.indexOf(phone);
				if (index >= 0) {
					Spannable spn = new SpannableString(phoneNumber);
					spn.setSpan(mSpan, index, index + phone.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					numberView.setText(spn);
				}
				else {
					numberView.setText("" + phoneNumber);
				}
			}

		}
	}

	//------------------------------------------------------------------------
	// delete: click removes the last char, long click clears all
	//------------------------------------------------------------------------
	private final class OnDeleteButtonHandler implements OnClickListener,
	OnLongClickListener {

		/**
		 * Returning true consumes the long press, so the click handler does not also remove a
		 * character.
		 */
		@Override
		public boolean onLongClick(View v) {
			mPhoneNumber.clear();
			updateState();
			return true;
		}

		@Override
		public void onClick(View v) {
			mPhoneNumber.clearLastChar();
			updateState();
		}
	}

	//------------------------------------------------------------------------
	//
	//------------------------------------------------------------------------
	private final class PhoneNumber {
		private final StringBuilder mNumBuilder = new StringBuilder("");
		/**
		 * Each digit's index in this array equals its ToneGenerator DTMF constant, so "7" maps to
		 * TONE_DTMF_7.
		 */
		private final String[] TONES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

		// append the value to the end of the number
		public void append(String value) {
			mNumBuilder.append(value);
			int tone;
			// "*" and "#" map to the S and P DTMF tones. "+", "-" and multi-character pasted text
			// get -1 from indexOf and play nothing. A tone also plays only while the muteSound
			// preference is off.
			if (value.equals("*")) {
				tone = ToneGenerator.TONE_DTMF_S;
			}
			else if (value.equals("#")) {
				tone = ToneGenerator.TONE_DTMF_P;
			}
			else {
				tone = Arrays.asList(TONES).indexOf(value);
			}
			if ((tone != -1) && !mPreVO.muteSound) {
				mTone.startTone(tone, 150);
			}
		}

		// remove the last char
		public void clearLastChar() {
			// Removes one character at a time, so a pasted string is deleted back character by
			// character.
			mNumBuilder.deleteCharAt(mNumBuilder.length() - 1);
		}

		// remove all digits
		public void clear() {
			mNumBuilder.delete(0, mNumBuilder.length());
		}

		public int length() {
			return mNumBuilder.length();
		}

		@Override
		public String toString() {
			return mNumBuilder.toString();
		}
	}

	//------------------------------------------------------------------------
	//
	//------------------------------------------------------------------------
	private class DialerListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Dials the display text, which matches mPhoneNumber including any dashes.
			String _phoneNumber = mDisplayTxt.getText().toString();
			final Intent _it = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", _phoneNumber, null));
			getContext().startActivity(_it);
		}
	}

	//-------------------------------------------------------------------------------------

	private final class SavePhoneListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Opens the insert-contact screen with the typed number prefilled as the phone field.
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			String phoneNumber = mPhoneNumber.toString();
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
			((Activity) getContext()).startActivityForResult(intent, PICK_CONTACT);
		}
	}

	// long click on "0" types "+", on "1" types "-"
	private final class DialerBtnLongClickListener implements android.view.View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			String value = view.getTag().toString();
			boolean rs = false;
			if (value.equals("0")) {
				appendDisplayText("+");
				rs = true;
			}
			else if (value.equals("1")) {
				appendDisplayText("-");
				rs = true;
			}
			return rs;
		}
	}

}
