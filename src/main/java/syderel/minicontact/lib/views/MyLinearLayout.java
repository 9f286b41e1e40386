/*
 * LinearLayout that records the last touch action and redraws on down, up and cancel. Once any
 * touch has been seen, drawChild scales every unpressed child to 95% and leaves the pressed one at
 * full size. The touch listener returns false, so children still receive the events.
 */
package syderel.minicontact.lib.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

	/**
	 * Stays -1 until the first touch, and is never set back to -1 afterward.
	 */
	private int mTouchAction = -1;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyLinearLayout(Context context) {
		super(context);
		init(context);
	}

	@TargetApi(11)
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if ((action == MotionEvent.ACTION_DOWN) ||
				(action == MotionEvent.ACTION_UP) ||
				(action == MotionEvent.ACTION_CANCEL)) {
					MyLinearLayout.this.invalidate();
				}
				mTouchAction = action;

				return false;
			}
		});
	}

	// once touched, children that are not pressed are drawn slightly shrunk
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean rs;
		if (mTouchAction == -1) {
			rs = super.drawChild(canvas, child, drawingTime);
		}
		else {

			if (child.isPressed() == false) {
				canvas.save();
				int cx = child.getLeft();
				int cy = child.getTop();
				// The pivot is the child's left edge at mid-height; for top 100 and height 40 the
				// pivot y is 120, so the top edge draws at 120 + (100 - 120) * 0.95 = 101.
				int halfHeight = child.getHeight() / 2;
				canvas.translate(cx, cy + halfHeight);
				canvas.scale(0.95f, 0.95f);
				canvas.translate(-cx, -(cy + halfHeight));
				rs = super.drawChild(canvas, child, drawingTime);
				// Schedules another draw of the child after each shrunk draw.
				child.postInvalidate();
				canvas.restore();
			}
			else {
				rs = super.drawChild(canvas, child, drawingTime);
			}
		}
		return rs;
	}
}
