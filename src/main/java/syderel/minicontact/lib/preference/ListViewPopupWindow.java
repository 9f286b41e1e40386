/*
 * Shows a titled list of choices, taken from a string-array resource, in a full-screen, focusable
 * popup. The entry at the current position is drawn in the accent color. A tap is forwarded to the
 * caller's listener and then closes the popup. The background comes from
 * PreferenceUtil.getPreferencesVO, so PreferenceUtil.update must have run first, and dismiss drops
 * the references that getView needs.
 */
package syderel.minicontact.lib.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.anim.TileAnimation;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.utils.Tracer;

public class ListViewPopupWindow extends PopupWindow {
  private static final String TAG = "[ListViewPopupWindow]";

  private Context mContext;
  private LayoutInflater mInflater;
  private AdapterView.OnItemClickListener mItemClickListener;


  private int mCurrentPosition;
  private int mAccentColor;

  /**
   * valuesId must name a string-array resource and titleId a string resource. pCurrentPosition is
   * the index into that array that will be highlighted.
   */
  public ListViewPopupWindow(Context pContext, View pContentView, int valuesId, int titleId, int pCurrentPosition, int pAccentColor, AdapterView.OnItemClickListener pItemClickListener) {
    super(pContentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
    mContext = pContext;
    mItemClickListener = pItemClickListener;
    mCurrentPosition = pCurrentPosition;
    mAccentColor = pAccentColor;
    mInflater = LayoutInflater.from(mContext);
    ListView listView = (ListView) pContentView.findViewById(R.id.list);
    TextView titleTxt = (TextView) pContentView.findViewById(R.id.title_txt);
    titleTxt.setText(pContext.getString(titleId));

    AnimationSet set = new AnimationSet(true);
    Animation animation = new TileAnimation(90, 0, 10);
    animation.setDuration(80);
    set.addAnimation(animation);
    // Each row animates for 80 ms and starts 0.15 of that, about 12 ms, after the row before it.
    LayoutAnimationController controller = new LayoutAnimationController(set, 0.15f);
    listView.setLayoutAnimation(controller);

    Resources rs = mContext.getResources();
    // The list position equals the index in this array, so the click position the caller receives
    // picks the matching value.
    String[] values = rs.getStringArray(valuesId);
    final PopupListAdapter adapter = new PopupListAdapter(values);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is forwarded before dismiss because dismiss sets mItemClickListener to
        // null.
        mItemClickListener.onItemClick(parent, view, position, id);
        dismiss();
      }
    });
    // Throws NullPointerException if PreferenceUtil.update has not yet built the preferences
    // object.
    setBackgroundDrawable(new ColorDrawable(PreferenceUtil.getPreferencesVO().themeColor));
  }

  @Override
  public void dismiss() {
    // After this, mInflater is null, so a dismissed popup cannot create list rows again.
    super.dismiss();
    mContext = null;
    mInflater = null;
    mItemClickListener = null;
    Tracer.echo(TAG, "dismiss");
  }


  private final class PopupListAdapter extends BaseAdapter {

    private String[] mData;

    public PopupListAdapter(String[] pData) {
      super();
      mData = pData;
    }

    @Override
    public int getCount() {
      return mData.length;
    }

    @Override
    public Object getItem(int position) {
      return mData[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if (view == null) {
        view = mInflater.inflate(R.layout.setting_popup_list_item, null);
      }
      String data = mData[position];
      TextView txt = (TextView) view.findViewById(R.id.text);
      txt.setText(data);
      // Only the row whose position equals mCurrentPosition gets the accent text color. Other rows
      // keep whatever color the layout or a recycled view already has.
      if (mCurrentPosition == position) {
        txt.setTextColor(mAccentColor);
      }
      // Tags the row with its string, so a click listener can read the chosen text from the view.
      view.setTag(data);
      return view;
    }
  }
}
