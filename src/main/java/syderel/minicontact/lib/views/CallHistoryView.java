/*
 * Lists the device call log newest first and offers calling, texting or saving each number.
 * atViewActivity fills the carrier label and, on its first run only, wires the ListView and starts
 * an asynchronous query. onQueryComplete turns the cursor rows into CallVO objects, swaps
 * mCallList and sets a fresh CallAdapter. A tap dials the row; a long tap stores the row in
 * mTempPosition and opens a dialog whose choice arrives later in onClick, so that field links the
 * two calls.
 */
package syderel.minicontact.lib.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import syderel.contacts.utils.ContactUtil;
import syderel.minicontact.lib.R;
import syderel.minicontact.lib.views.scrolltabhost.BaseContentView;
import syderel.wp7.WP7TextView;

public class CallHistoryView extends BaseContentView implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener
        , DialogInterface.OnClickListener {
    /**
     * Replaced as a whole by each completed query and read by list position everywhere; null until
     * the first query finishes.
     */
    private List<CallVO> mCallList;
    /**
     * Localised call-type labels loaded in init, also used to colour rows by substring match.
     */
    private String incoming;
    private String missed_call;
    private String outgoing;
    private AsyncQueryHandler mAsyncQuery;
    private ListView mListView;
    private int mTempPosition;
    int mCallIconId;
    /**
     * The result of the insert screen arrives in the hosting Activity's onActivityResult with this
     * request code.
     */
    public final static int PICK_CONTACT = 161;

    public void setCallIconId(int callIconId) {
        mCallIconId = callIconId;
    }

    public CallHistoryView(Context context) {
        super(context);
    }

    public CallHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {

        incoming = getResources().getString(R.string.incoming);
        missed_call = getResources().getString(R.string.missed_call);
        outgoing = getResources().getString(R.string.outgoing);
        LayoutInflater.from(context).inflate(R.layout.view_call_history, this);
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.menu_height));
    }

    @Override
    protected void atViewActivity() {
        String name = null;
        WP7TextView networkText = (WP7TextView) findViewById(R.id.call_network);
        TelephonyManager telMng = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The label is hidden only when the operator name is null; otherwise it is shown in the
        // inherited font colour.
        if (telMng.getNetworkOperatorName() != null) {
            name = telMng.getNetworkOperatorName();
        }
        if (name != null) {
            networkText.setText(name);
            networkText.setTextColor(mFontColor);
        } else {
            networkText.setVisibility(View.GONE);
        }
        // A null list view marks the first activation: listeners, cache colour hint and query
        // handler are set up once and the call log is loaded only then; later activations only
        // update the carrier label.
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.list_view);
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
            mListView.setCacheColorHint(mBackgroundColor);
            mAsyncQuery = new CallHistoryAsyncQueryHandler(getContext().getContentResolver());
            refresh();
        }
    }

    /**
     * Needs mAsyncQuery, so it works only after the first atViewActivity. A null projection and
     * selection fetch every column of every call; token 0 and the null cookie are not read back.
     */
    public void refresh() {
        Uri uri = CallLog.Calls.CONTENT_URI;
        String[] projection = null;
        String selection = null;
        String sortOrder = "date DESC";//降冪
        mAsyncQuery.startQuery(0, null, uri, projection, selection, null, sortOrder);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions index straight into mCallList because the adapter serves that list in order;
        // ACTION_CALL dials at once instead of opening the dialer.
        String phone = mCallList.get(position).phone;
        getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null)));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position,
                                   long id) {
        // Saved for onClick, which the dialog calls after this method has returned.
        mTempPosition = position;
        new AlertDialog.Builder(getContext())
                .setTitle("")
                .setItems(getResources().getStringArray(R.array.call_history_long_click_dialog), this)
                .create()
                .show();
        // Returning true consumes the long tap so no ordinary click follows.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the call_history_long_click_dialog array: 0 calls, 1 opens an SMS compose
        // screen, 2 opens a new-contact form with the number prefilled; other indexes do nothing.
        switch (which) {
            case 0: {
                String phone = mCallList.get(mTempPosition).phone;
                getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null)));
            }
            break;
            case 1: {
                String phone = mCallList.get(mTempPosition).phone;
                getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null)));
            }
            break;
            case 2: {
                // Casting the context requires this view to live in an Activity; the number goes
                // in as the PHONE extra.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/contact");
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, mCallList.get(mTempPosition).phone);
                ((Activity) getContext()).startActivityForResult(intent, PICK_CONTACT);
            }
            break;
        }
    }

    /**
     * Localises only the Custom, Mobile and Home labels; any other label, such as "Work", is
     * returned as ContactUtil gave it.
     */
    private String phoneTypeToLabel(int numbertype) {
        String str = ContactUtil.phoneTypeToLabel(numbertype, true);
        if (str.equals("Custom"))
            str = mContext.getString(R.string.history_custom);
        else if (str.equals("Mobile"))
            str = mContext.getString(R.string.history_mobile);
        else if (str.equals("Home"))
            str = mContext.getString(R.string.history_home);

        return str;
    }

    /**
     * Any type other than incoming, outgoing or missed yields an empty name, so the detail text
     * then begins with the separator.
     */
    private String getTypeName(int pType) {
        String rs = "";
        switch (pType) {
            case CallLog.Calls.INCOMING_TYPE:
                rs = incoming;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                rs = outgoing;
                break;
            case CallLog.Calls.MISSED_TYPE:
                rs = missed_call;
                break;
        }

        return rs;
    }

    private final class CallAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCallList.size();
        }

        @Override
        public CallVO getItem(int position) {
            return mCallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup root) {
            View v = view;
            // Child views are looked up only for new rows; recycled rows reuse the CallHolder kept
            // in their tag.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_call_history, null);
                v.setTag(new CallHolder(
                        (TextView) v.findViewById(R.id.display_name_text),
                        (TextView) v.findViewById(R.id.display_details_txt),
                        (ImageView) v.findViewById(R.id.call_image)
                ));
            }
            CallHolder holder = (CallHolder) v.getTag();
            CallVO vo = getItem(position);
            holder.displayText.setText(vo.displayName);
            holder.callImage.setImageResource(mCallIconId);
            holder.displayText.setTextColor(mFontColor);

            String detailStr = vo.detail;
            // Missed is checked before incoming; every other row, outgoing included, gets light
            // grey.
            if (detailStr.contains(missed_call))
                holder.detailText.setTextColor(0xffff0097);
            else if (detailStr.contains(incoming))
                holder.detailText.setTextColor(0xff8cbf26);
            else
                holder.detailText.setTextColor(Color.LTGRAY);
            holder.detailText.setText(detailStr);

            return v;
        }
    }

    private class CallHistoryAsyncQueryHandler extends AsyncQueryHandler {

        public CallHistoryAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            //取得欄位名稱的index(columnIndex)
            int numberIndex = cursor.getColumnIndex("number");
            // These are the CallLog.Calls column names for number, cached name, date, type and
            // cached number type.
            int nameIndex = cursor.getColumnIndex("name");
            int dateIndex = cursor.getColumnIndex("date");
            int typeIndex = cursor.getColumnIndex("type");
            int numberTypeIndex = cursor.getColumnIndex("numbertype");
            List<CallVO> list = new ArrayList<CallVO>();
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(nameIndex);
                String displayNumber = cursor.getString(numberIndex);
                int numberType = cursor.getInt(numberTypeIndex);
                long dateTime = cursor.getLong(dateIndex);
                String dateText = DateUtils.formatDateTime(getContext(), dateTime, DateUtils.FORMAT_SHOW_DATE);
                String timeText = DateUtils.formatDateTime(mContext, dateTime, DateUtils.FORMAT_SHOW_TIME);
                int _type = cursor.getInt(typeIndex);
                // E.g. an incoming call to a mobile number reads as the incoming label, the date,
                // the time and the localised mobile label, joined by commas.
                String _detail = getTypeName(_type) + ", " + dateText + ", " + timeText + " ," + phoneTypeToLabel(numberType);
                // A call without a cached name shows its number; a number of "-1" then gives an
                // empty name.
                if (displayName == null)
                    displayName = displayNumber;
                if (displayName.equals("-1"))
                    displayName = "";
                CallVO info = new CallVO(displayName, _detail);
                info.phone = displayNumber;
                list.add(info);
            }
            // The cursor is closed once all rows are copied; list and adapter are replaced
            // together on the thread that created the handler.
            cursor.close();
            mCallList = list;
            mListView.setAdapter(new CallAdapter());
        }
    }

    /**
     * Name and detail are fixed at construction; the phone number is set right after.
     */
    private final class CallVO {
        private String displayName;
        private String detail;
        private String phone;

        public CallVO(String pDisplayName, String pDetail) {
            displayName = pDisplayName;
            detail = pDetail;
        }
    }

    private final class CallHolder {
        TextView displayText;
        TextView detailText;
        ImageView callImage;

        public CallHolder(TextView displayText, TextView detailText, ImageView callImage) {
            this.displayText = displayText;
            this.detailText = detailText;
            this.callImage = callImage;
        }
    }
}
