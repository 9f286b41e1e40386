/*
 * Shows the accent colors from PreferenceUtil as a grid of square tiles in a full-screen,
 * focusable popup. A tap is forwarded to the caller's listener and then closes the popup. The
 * popup reads its background from PreferenceUtil.getPreferencesVO, so PreferenceUtil.update must
 * have run first. dismiss drops the context, inflater and listener, so a dismissed instance must
 * not be shown or bound again.
 */
package syderel.minicontact.lib.preference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.anim.TileAnimation;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.utils.DensityUtil;
import syderel.utils.Tracer;

public class AccentColorPopupWindow extends PopupWindow {
  private static final String TAG = "[AccentColorPopupWindow]";
  private Context mContext;
  private AdapterView.OnItemClickListener mItemClickListener;
  private LayoutInflater mInflater;

  public AccentColorPopupWindow(Context pContext, View pContentView, AdapterView.OnItemClickListener pItemClickListener) {
    // The final true makes the popup focusable, so it takes touch and key input while shown.
    super(pContentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
    mContext = pContext;
    mItemClickListener = pItemClickListener;
    mInflater = LayoutInflater.from(mContext);
    GridView gridView = (GridView) pContentView.findViewById(R.id.grid_view);
    // Sets aside 69dp from the screen width and splits the rest into four. For example, if
    // dip2px(69) gives 104 on a 480-px-wide screen, each tile is (480 - 104) / 4 = 94 px. The same
    // value sets the column width and both tile dimensions, which keeps the tiles square.
    final int itemHeight = (DensityUtil.widthPixels - DensityUtil.dip2px(69)) / 4;
    gridView.setColumnWidth(itemHeight);

    AnimationSet set = new AnimationSet(true);
    Animation animation = new TileAnimation(90, 0, 10);
    animation.setDuration(80);
    set.addAnimation(animation);
    // The 0.15 delay is a fraction of the 80 ms animation, so each tile starts about 12 ms after
    // the one before it.
    LayoutAnimationController controller = new LayoutAnimationController(set, 0.15f);
    gridView.setLayoutAnimation(controller);

    final AccentColorListAdapter adapter = new AccentColorListAdapter(PreferenceUtil.ACCENT_COLORS_VALUE, itemHeight);
    gridView.setAdapter(adapter);

    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
    // After this, mInflater is null, and getView would fail on any view that has not yet been
    // created.
    super.dismiss();
    mContext = null;
    mInflater = null;
    mItemClickListener = null;
    Tracer.echo(TAG, "dismiss");
  }


  /**
   * Uses the accent array index as both the position and the item id, so a click position can be
   * used directly as the stored accent color index.
   */
  private final class AccentColorListAdapter extends BaseAdapter {
    private int[] mAccentValues;
    private int mSize;

    public AccentColorListAdapter(int[] pAccentValues, int pSize) {
      super();
      mAccentValues = pAccentValues;
      mSize = pSize;
    }

    @Override
    public int getCount() {
      return mAccentValues.length;
    }

    @Override
    public Object getItem(int position) {
      return mAccentValues[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if (view == null) {
        view = mInflater.inflate(R.layout.pre_accent_color_list_item, null);
      }
      int color = mAccentValues[position];
      // White stands for the last entry of the palette, so it gets the rainbow drawable instead of
      // a solid fill.
      if (color == Color.WHITE) {
        view.setBackgroundResource(R.drawable.rainbow);
      } else {
        view.setBackgroundColor(color);
      }
      // Applied on every call, including to recycled views, so every tile stays mSize by mSize.
      AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mSize, mSize);
      view.setLayoutParams(layoutParams);
      // Tags the view with the color as a boxed Integer, so a click listener can read the color
      // from the view.
      view.setTag(color);
      return view;
    }
  }
}
