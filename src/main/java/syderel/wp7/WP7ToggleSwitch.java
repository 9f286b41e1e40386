/*
 * SeekBar used as an on/off switch, with progress limited to 0–100. The checked state always snaps
 * the progress to 0 or 100. When the user releases the thumb, the state is set by which half it is
 * in. setStyle fixes the size at 115 by 46 and sets the same shape drawable as both the track and
 * the thumb. It runs again on attach and on every background color change.
 */
package syderel.wp7;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;

import syderel.wp7.utils.WP7Util;

public class WP7ToggleSwitch extends SeekBar implements
		android.widget.SeekBar.OnSeekBarChangeListener {

	public WP7ToggleSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WP7ToggleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WP7ToggleSwitch(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Kept so that setStyle can apply the color again each time it restyles.
	 */
	private int mBackgroundColor;

	private boolean mIsChecked = false;

	public boolean isChecked() {
		return this.mIsChecked;
	}

	private void init(Context context) {
		setPadding(8, 0, 8, 0);
		setMax(100);
		setSaveEnabled(true);
		setOnSeekBarChangeListener(this);
	}

	/**
	 * Stores the color before restyling. setStyle then passes it to the real SeekBar background.
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.mBackgroundColor = color;
		setStyle();
	}

	@Override
	protected void onAttachedToWindow() {
		// Style and state are applied again on attach, so a state set before attach also shows up
		// on the progress.
		super.onAttachedToWindow();
		setStyle();
		setChecked(mIsChecked);
	}

	private void setStyle() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Before the view is added to a parent there are no layout params, so fresh ones are made.
		// Any existing params get the same fixed 115 by 46 size.
		if (params == null)
			params = new ViewGroup.LayoutParams(115, 46);
		params.height = 46;
		params.width = 115;
		setLayoutParams(params);

		super.setBackgroundColor(mBackgroundColor);
		ShapeDrawable shapeDrawable = WP7Util.getShapeDrawable();
		setProgressDrawable(shapeDrawable);
		setThumb(shapeDrawable);
		setThumbOffset(12);
	}

	/**
	 * Sets both the primary and the secondary progress to the same end, so the bar shows either
	 * fully on or fully off.
	 */
	public void setChecked(boolean checked) {
		int max = 100;
		int min = 0;

		mIsChecked = checked;
		if (checked) {
			super.setProgress(max);
			setSecondaryProgress(max);
		} else {
			super.setProgress(min);
			setSecondaryProgress(min);
		}
	}

	public void toggle() {
		setChecked(!mIsChecked);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = getProgress();

		// Snaps to the nearer end on release. For example, letting go at 63 checks the switch and
		// moves it to 100, and letting go at 49 unchecks it and moves it to 0.
		if (progress >= 50) {
			setChecked(true);
		} else {
			setChecked(false);
		}
	}
}
