/*
 * Group list hosted in a SlidingDrawer whose handle arrow rotates and whose handle takes the view
 * background color while open. atGetGroupComplete looks up the handle, drawer and arrow and
 * attaches the open and close listeners, so those fields stay null until it runs. Picking a group
 * runs the base click handling and then animates the drawer closed.
 */
package syderel.minicontact.lib.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import syderel.minicontact.lib.R;

public class GroupSlidingDrawView extends BaseGroupListView implements AdapterView.OnItemClickListener {

	private ImageView mDrawerHandleImage;
	private View mHandle;
	private SlidingDrawer mSliding;

	public GroupSlidingDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The constructor calls init itself after the base constructor.
		init(context);
	}

	@Override
	protected int getListViewId() {
		return R.id.app_drawer;
	}

	@Override
	protected void atGetGroupComplete() {
		mHandle = findViewById(R.id.handle);

		final OnDrawerHandler handler = new OnDrawerHandler();
		mSliding = (SlidingDrawer) findViewById(R.id.drawer);
		mSliding.setOnDrawerOpenListener(handler);
		mSliding.setOnDrawerCloseListener(handler);


		mDrawerHandleImage = (ImageView) findViewById(R.id.drawer_arrow);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		super.onItemClick(adapter, v, position, id);
		mSliding.animateClose();
	}

	/**
	 * Open turns the arrow from 0 to 180 degrees and fills the handle with mBackgroundColor; close
	 * turns it back and makes the handle transparent.
	 */
	private class OnDrawerHandler implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

		@Override
		public void onDrawerClosed() {
			mHandle.setBackgroundColor(Color.TRANSPARENT);
			mDrawerHandleImage.setAnimation(getAnimation(180, 0));

		}

		@Override
		public void onDrawerOpened() {
			trace("mBackgroundColor:" + Integer.toHexString(mBackgroundColor));
			mHandle.setBackgroundColor(mBackgroundColor);
			mDrawerHandleImage.setAnimation(getAnimation(0, 180));

		}

		// rotates the handle arrow around its center
		private Animation getAnimation(float pFromDegrees, float pToDegrees) {
			Animation ani = new RotateAnimation(
				pFromDegrees,
				pToDegrees,
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);

			ani.setDuration(450);
			// setFillAfter keeps the arrow at its end angle once the 450 ms rotation ends.
			ani.setFillAfter(true);

			return ani;
		}
	}

}
