/*
 * Shows a sectioned contact list whose rows are either letter headings or contacts, with a pinned
 * section header and asynchronous photos. setData wraps the list in a MyAdapter that is both the
 * list's adapter and its scroll listener. Its constructor builds a section indexer from heading
 * names and contact sort keys with the alphabet "#" plus mLetter, so setLetter must come before
 * setData to take effect. Scrolling repositions the pinned header and pauses photo loading during
 * a fling. Touches in the top 48 pixels are taken over and reported to mOnHeadViewClickListener
 * instead of reaching the rows.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.utils.ContactPhotoLoader;
import syderel.minicontact.lib.utils.StringArrayAlphabetIndexer;

public class ContactListView extends PinnedHeaderListView {

    private static final String TAG = "[ContactListView]";
    private ContactPhotoLoader mPhotoLoader;
    /**
     * -1 selects random mode, in which every getAccentColor call makes a new colour.
     */
    private int mAccentColor = -1;
    private int mFontColor;
    private String mLetter = "";
    private View mPinnedHeaderView;
    OnHeadViewClickListener mOnHeadViewClickListener;

    public View getPinnedHeaderView() {
        return mPinnedHeaderView;
    }

    public OnHeadViewClickListener getOnHeadViewClickListener() {
        return mOnHeadViewClickListener;
    }

    public void setOnHeadViewClickListener(OnHeadViewClickListener onHeadViewClickListener) {
        this.mOnHeadViewClickListener = onHeadViewClickListener;
    }

    public ContactListView(Context context) {
        super(context);
        init(context);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Accent colour -1: the pinned header takes a random colour.
     */
    public void randomColorMode() {
        // Needs setPinnedHeaderView first, since the header view is read here; the header gets one
        // fresh colour.
        mAccentColor = -1;
        mPinnedHeaderView.findViewById(R.id.header_text).setBackgroundColor(getAccentColor());
    }

    public void setAccentColor(int accentColor) {
        mAccentColor = accentColor;
    }

    private int getAccentColor() {
        int rs;
        if (mAccentColor == -1) {
            Random rnd = new Random();
            // nextInt(255) gives 0 to 254 per channel, always fully opaque; each letter row bound
            // later draws its own colour.
            rs = Color.argb(255, rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
        } else {
            rs = mAccentColor;
        }
        return rs;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public void setFontColor(int fontColor) {
        mFontColor = fontColor;
    }

    public void setLetter(String letter) {
        mLetter = letter;
    }

    private void init(Context context) {
        mPhotoLoader = new ContactPhotoLoader(context, R.drawable.rec);
    }

    public void setData(List<ContactInfoElement> list) {
        MyAdapter adapter = new MyAdapter(getContext(), list);
        setAdapter(adapter);
        // The same adapter drives the pinned header on every scroll; each call rebuilds the
        // section index from the new list.
        setOnScrollListener(adapter);
    }

    public void setPinnedHeaderView(View view) {
        super.setPinnedHeaderView(view);
        mPinnedHeaderView = view;
    }

    public class ViewHolder {

        private ImageView image;
        private TextView nameView;
        private TextView letterView;
        private String name;
        private long contactId;

        public long getContactId() {
            return contactId;
        }

        public void setContactId(long contactId) {
            this.contactId = contactId;
        }

        public String getName() {
            return name;
        }

        /**
         * Each call hides the view of the other kind, so a recycled row can switch between heading
         * and contact; the font colour is applied only to contact names.
         */
        public void toggle(boolean isLetter, String name,int fontColor) {
            if (isLetter) {
                setLetterName(name);
                nameView.setVisibility(View.INVISIBLE);
            } else {
                setName(name);
                nameView.setTextColor(fontColor);
                letterView.setVisibility(View.INVISIBLE);
            }
        }

        private void setName(String name) {
            this.name = name;
            nameView.setText(this.name);
            nameView.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }

        private void setLetterName(String name) {
            this.letterView.setText(name);
            this.letterView.setVisibility(View.VISIBLE);
            // Headings take the accent colour and drop the photo from layout with GONE.
            this.letterView.setBackgroundColor(getAccentColor());
            image.setVisibility(View.GONE);
        }

    }

    private final class MyAdapter extends BaseAdapter
            implements PinnedHeaderListView.PinnedHeaderAdapter
            , AbsListView.OnScrollListener {

        private List<ContactInfoElement> mData;
        private LayoutInflater mInflater;
        private boolean mDisplayPhotos = true;
        private SectionIndexer mIndexer;

        public MyAdapter(Context context, List<ContactInfoElement> list) {
            this.mData = list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One entry per row, in row order, so indexer positions equal list positions: e.g.
            // rows [heading "A", contact with sort key "Adam"] give {"A", "Adam"}.
            String[] objects = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isLetter())
                    objects[i] = list.get(i).getDisplayName();
                else
                    objects[i] = list.get(i).getSortKey();
            }

            mIndexer = new StringArrayAlphabetIndexer(objects, "#" + mLetter);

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ContactInfoElement info = mData.get(position);
            ViewHolder cache;
            if (v == null) {
                // The layout comes from the element at the position that first needs a view; a
                // recycled view keeps whatever layout it was inflated with.
                v = mInflater.inflate(info.getLayoutId(), null);
                cache = new ViewHolder();
                cache.nameView = (TextView) v.findViewById(R.id.name_txt);
                cache.letterView = (TextView) v.findViewById(R.id.letter_txt);
                cache.image = (ImageView) v.findViewById(R.id.main_list_row_image);
                v.setTag(cache);
            } else {
                cache = (ViewHolder) v.getTag();
            }
            long contactId = info.contactId;
            cache.setContactId(contactId);
            cache.toggle(info.isLetter(), info.getDisplayName(),mFontColor);
            // Heading rows, marked by Const.LETTER_ID, get no photo load.
            if (contactId != Const.LETTER_ID) {
                mPhotoLoader.loadPhoto(cache.image, contactId);
            }
            return v;
        }

        private int getSectionForPosition(int pPosition) {
            return mIndexer == null ? -1 : mIndexer.getSectionForPosition(pPosition);
        }

        private int getPositionForSection(int pSection) {
            return mIndexer == null ? -1 : mIndexer.getPositionForSection(pSection);
        }

        // 0: header gone, 1: header visible, 2: header pushed up
        @Override
        public int getPinnedHeaderState(int position) {
            int rs;
            if (mIndexer == null || this.getCount() == 0) {
                return 0;
            }
            else if (position < 0) {
                rs = 0;
            } else {
                int section = getSectionForPosition(position);
                // State 2 marks the last row of a section: if the next section starts at 5,
                // position 4 gives 2 and position 3 gives 1; -1 means there is no next section, so
                // the last section stays at 1.
                int nextSectionPosition = getPositionForSection(section + 1);
                if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
                    rs = 2;
                } else {
                    rs = 1;
                }
            }
            return rs;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            // The header's TextView is looked up once and kept in its tag.
            PinnedHeaderCache cache = (PinnedHeaderCache) header.getTag();
            if (cache == null) {
                cache = new PinnedHeaderCache();
                cache.titleView = (TextView) header.findViewById(R.id.header_text);
                header.setTag(cache);
            }
            int section = getSectionForPosition(position);
            // The title is the indexer's section entry for the section holding this position.
            String title = (String) mIndexer.getSections()[section];
            cache.titleView.setText(title);
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Runs on every scroll step so the pinned header follows the first visible row.
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            // Loading pauses during a fling and resumes on touch-scroll or idle, as long as
            // mDisplayPhotos is set.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                mPhotoLoader.pause();
            } else if (mDisplayPhotos) {
                mPhotoLoader.resume();
            }
        }
    }

    static final class PinnedHeaderCache {

        public TextView titleView;
    }
    /**
     * TOUCH marks a gesture still counted as a tap in the top 48-pixel band; MOVE is the default.
     */
    private int mTouchMode = MOVE;
    static final int MOVE = 0;
    static final int TOUCH = 1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean rs;

        final int action = ev.getAction();
        final int y = (int) ev.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // y is relative to this view; taking a DOWN in the band sends the rest of the
                // gesture to onTouchEvent instead of the rows.
                if (y <= 48) {
                    mTouchMode = TOUCH;
                    rs = true;
                } else {
                    mTouchMode = MOVE;
                    rs = super.onInterceptTouchEvent(ev);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                rs = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP: {
                // An UP inside the band is also intercepted and marks the gesture as TOUCH.
                if (y <= 48) {
                    mTouchMode = TOUCH;
                    rs = true;
                } else
                    rs = super.onInterceptTouchEvent(ev);
            }
            break;
            default:
                rs = super.onInterceptTouchEvent(ev);
                break;
        }

        return rs;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean rs = true;
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // The ListView gets a copy turned into CANCEL so it drops any press state and
                // fires no item click; the obtained copy is recycled, then the listener, if set,
                // hears of the header tap.
                if (mTouchMode == TOUCH) {
                    mTouchMode = MOVE;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (mOnHeadViewClickListener != null) mOnHeadViewClickListener.onHeadViewClick();
                    break;
                }
                // not a header tap: handled like any other event
            case MotionEvent.ACTION_MOVE:
                // a drag off the header is no tap on it
                if (ev.getY() > 48) mTouchMode = MOVE;
            // UP without a header tap, MOVE and every other action end here in the ListView's own
            // handling.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
            default: {
                rs = super.onTouchEvent(ev);
            }
            break;
        }

        return rs;
    }

    public interface OnHeadViewClickListener {

        void onHeadViewClick();

    }
}
