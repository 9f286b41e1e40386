/*
 * Shows the phone's contact groups as a selectable list inside a content view. Each activation
 * starts a background task that loads the groups. The task puts an "all contacts" entry first and
 * may put a favorites entry second. A main-thread Handler then binds the adapter, calls the
 * subclass hook and reports "empty" when there is at most one entry. mCurrentPosition decides
 * which row is highlighted and disabled, and subclasses supply the ListView id and the completion
 * hook.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import syderel.contacts.utils.ContactUtil;
import syderel.contacts.vo.GroupVO;
import syderel.minicontact.lib.R;
import syderel.minicontact.lib.utils.Const;
import syderel.minicontact.lib.views.scrolltabhost.BaseContentView;

public abstract  class BaseGroupListView extends BaseContentView implements AdapterView.OnItemClickListener {
	
    
    public interface OnItemClickListener {
        /**
         * The group id can be Const.ALL_CONTACTS or Const.FAVORITE_CONTACTS for the added entries.
         */
        void onItemClickListener(int pPossition, long pGroupID, String pGroupName);
    }
    
    private OnItemClickListener mItemClickListener;



    private OnGroupsEmptyListener mEmptyListener;

    public interface OnGroupsEmptyListener {
        void onGroupsEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener pListener) {
        this.mItemClickListener = pListener;
    }

    public void setOnGroupsEmptyListener(OnGroupsEmptyListener pListener) {
        this.mEmptyListener = pListener;
    }

    private List<GroupVO> mGroupVOs;

	private Context mContext;
    
    /**
     * Result codes from the load task, passed to the handler as the message's what value.
     */
    private static final int GET_GROUP_COMPLETE = 10;
    private static final int GET_GROUP_ERROR = 11;
    
    
    public BaseGroupListView(Context pContext) {
        super(pContext);
    }
    
    public BaseGroupListView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }
    @Override
    protected void init(Context pContext) {
        mContext = pContext;
    }
    
    @Override
    protected void atViewActivity() {    

        // A new task runs on each activation and replaces mGroupVOs.
        new LoadContactGroupTask().execute();
    }
    
    /**
     * One entry or fewer means only the added "all contacts" row exists. The error path also ends
     * here, where mGroupVOs can be null. mEmptyListener is called without a null check, so it must
     * be set before activation.
     */
    private void validate(){
        if (mGroupVOs == null) {
            mEmptyListener.onGroupsEmpty();
        } else if(mGroupVOs.size() <= 1) {
            mEmptyListener.onGroupsEmpty();
        }
    }
    
    
    // ---------------------------------------------------------------------------------------------------
    // 聯絡人群組
    // ---------------------------------------------------------------------------------------------------

       private int mCurrentPosition = 0;
       private View mCurrentSelectedView = null;
       
	private GroupAdapter mAdapter;
    /**
     * position indexes mGroupVOs directly, including the added entries at the front.
     */
    public void onItemClick(AdapterView<?> adapter, View v, final int position, long id) {
        mCurrentPosition = position;
        setSelectedView(v);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClickListener(position, mGroupVOs.get(position)._id, mGroupVOs.get(position).title);
        }
    }

    /**
     * The previous view gets the accent color and is enabled again; the new view gets the
     * background color and is disabled. notifyDataSetChanged then rebinds the rows through
     * getView. This needs mAdapter, which exists only after a successful load.
     */
    private void setSelectedView(View v) {
        if (mCurrentSelectedView != null) {
            mCurrentSelectedView.setBackgroundColor(getAccentColor());
            mCurrentSelectedView.setEnabled(true);
        }        
        mCurrentSelectedView = v;
        mCurrentSelectedView.setBackgroundColor(mBackgroundColor);
        mCurrentSelectedView.setEnabled(false);
        mAdapter.notifyDataSetChanged();
    }

    
    protected abstract void atGetGroupComplete();
    
    /**
     * A Handler made with no Looper argument runs on the looper of the thread that builds this
     * view.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_GROUP_COMPLETE:
                    // The adapter is only created on success, so after an error there is no
                    // adapter and no click handling.
                    ListView listView = (ListView) findViewById(getListViewId());
                    mAdapter = new GroupAdapter();
                    listView.setAdapter(mAdapter);
                    listView.setCacheColorHint(mBackgroundColor);
                    listView.setOnItemClickListener(BaseGroupListView.this);
                    trace("atGetGroupComplete()");
                    atGetGroupComplete();
                    validate();
                    break;
                case GET_GROUP_ERROR:
                    
                    validate();
                    break;
            }
        }
    };

    protected abstract int getListViewId();


    private final class LoadContactGroupTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {

            int rs = GET_GROUP_COMPLETE;
            try {
                // Runs off the main thread; the handler reads mGroupVOs after onPostExecute.
                mGroupVOs = ContactUtil.getGroups(mContext.getContentResolver(), true);

                // 加入[聯絡人]
                GroupVO myContactsGroupVO = new GroupVO();
                myContactsGroupVO.title = getResources().getString(R.string.tab_all_contacts);
                myContactsGroupVO._id = Const.ALL_CONTACTS;
                mGroupVOs.add(0, myContactsGroupVO);
                // the favorites entry is added when there are groups and none has "favorites" in its title
                boolean addFavorites = mGroupVOs.size() > 1;
                for (GroupVO vo : mGroupVOs) {
                    if (vo.title.toLowerCase().indexOf("favorites") != -1) {
                        addFavorites = false;
                    }
                }
                if (addFavorites) {
                        GroupVO favoritesGroupVO = new GroupVO();
                        favoritesGroupVO.title = getResources().getString(R.string.group_favorites);
                        favoritesGroupVO._id = Const.FAVORITE_CONTACTS;
                        mGroupVOs.add(1, favoritesGroupVO);
                }
            } catch (Exception e) {
                // Any exception, including one from resource lookup, gives the error code, and
                // mGroupVOs keeps whatever was assigned before it.
                rs = GET_GROUP_ERROR;
            }

            return rs;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The result code is sent on as the message's what value.
            mHandler.sendEmptyMessage(result);
            trace("LoadContactGroupTask:" + result);
        }

    }
    

    // ---------------------------------------------------------------------------------------------------
    // Adapter
    // ---------------------------------------------------------------------------------------------------
    private class GroupAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(mContext, R.layout.sliding_list_item, null);
            }
            ViewGroup v = (ViewGroup) view;
            TextView t = (TextView) v.findViewById(R.id.name_txt);
            
            t.setTextColor(mFontColor);
            GroupVO info = mGroupVOs.get(position);

            // Only the row at mCurrentPosition gets the accent color; all other rows get the
            // background color.
            if(mCurrentPosition==position){
                v.setBackgroundColor(getAccentColor());
            } else {
                v.setBackgroundColor(mBackgroundColor);
            }
            
            // 把第一個東西當做目前選東西 ,如果onItemclick有觸發的話,那目前的就是 被onitemclick立即更換掉
            if (position == 0 && convertView == null) {
                mCurrentSelectedView = view;
            }
            
            t.setText(info.title);
            return v;
        }
        

        public final int getCount() {
            return mGroupVOs.size();
        }

        public final Object getItem(int position) {
            return mGroupVOs.get(position);
        }

        public final long getItemId(int position) {
            // The id is the position, not the group id; the group id comes from mGroupVOs.
            return position;
        }
        
        public boolean areAllItemsEnabled () {
            // Returning false makes ListView ask isEnabled for each row.
            return false;
        }
        
        public boolean isEnabled (int position) {
            // The current row is disabled, so tapping it again does nothing.
            return !(position == mCurrentPosition);
        }

    }
    
     
}
