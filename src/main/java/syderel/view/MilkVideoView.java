/*
 * VideoView that sizes itself from a video size passed in through setOriginVideoSize, shaped by a
 * DisplayMode. Until both dimensions are positive, it measures like VideoView. After that,
 * ORIGINAL shrinks one side to keep the video's aspect ratio inside the offered space. ZOOM raises
 * the height to match a larger width, and FULL_SCREEN keeps the spec-derived size. The onLayout
 * override only logs.
 */
package syderel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import java.util.Arrays;

public class MilkVideoView extends VideoView {
	private static final String TAG = "[MilkVideoView]";

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private DisplayMode mScreenMode;

	public enum DisplayMode {
		ORIGINAL, FULL_SCREEN, ZOOM
	}

	// /////////////////////////////////////////////////////////////////////////////
	public MilkVideoView( Context context ) {
		super( context );
		init( context );
	}

	public MilkVideoView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init( context );
	}

	public MilkVideoView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context );
	}

	// /////////////////////////////////////////////////////////////////////////////
	private void init( Context pContext ) {
		mScreenMode = DisplayMode.ORIGINAL;
	}

	public void setScreenMode( DisplayMode pMode ) {
		mScreenMode = pMode;
	}

	public void setOriginVideoSize( int pWidth, int pHeight ) {
		mVideoWidth = pWidth;
		mVideoHeight = pHeight;
		// This impacts the SurfaceHolder. Calling it here means that the
		// SurfaceHolder will be created in the proper size
		getHolder().setFixedSize( mVideoWidth, mVideoHeight );
		requestLayout();
		invalidate();
		Log.i( TAG, "setOriginVideoSize:   " + mVideoWidth + "x" + mVideoHeight );
	}

	private void trace( Object... o ) {
		Log.i( TAG, Arrays.toString( o ) );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		trace( MeasureSpec.toString( widthMeasureSpec ) );
		trace( MeasureSpec.toString( heightMeasureSpec ) );

		// getDefaultSize yields the video size under UNSPECIFIED and the spec size under AT_MOST
		// or EXACTLY.
		int width = getDefaultSize( mVideoWidth, widthMeasureSpec );
		int height = getDefaultSize( mVideoHeight, heightMeasureSpec );

		trace( "1: onMeasure:" + width + "x" + height );
		trace( "2: displayModeL:" + mScreenMode );
		// specs
		if ( mVideoWidth > 0 && mVideoHeight > 0 ) {
			switch ( mScreenMode ) {
			case ORIGINAL:
				// Ratios are compared by cross-multiplying. Example: 1920x1080 in 1000x1000 gives
				// 1,920,000 > 1,080,000, so height becomes 1080*1000/1920 = 562 with integer
				// division.
				if ( mVideoWidth * height > mVideoHeight * width ) { // image too
					// tall,
					// correct
					// height
					trace( "3: image too tall, correcting" );
					height = mVideoHeight * width / mVideoWidth;
				} else if ( mVideoWidth * height < mVideoHeight * width ) { // image too
					// wide,
					// correct
					// width
					trace( "3: image too wide, correcting" );
					// Example: 1080x1920 in 1000x1000 gives width = 1080*1000/1920 = 562.
					width = mVideoWidth * height / mVideoHeight;
				} else {
					trace( "3: aspect ratio is correct: " + width + "/" + height + "=" + mVideoWidth + "/" + mVideoHeight );
				}
				break;
			case ZOOM:
				// Changes height only when the video is narrower than the width, e.g. 640x360 in
				// width 1280 gives height 720; the result may exceed the offered height.
				if ( mVideoWidth < width ) {
					height = mVideoHeight * width / mVideoWidth;
					trace( "3: ZOOM height:" + height );
				}
				break;
			default:
				break;
			}
			trace( "4: " + width + "x" + height );
			setMeasuredDimension( width, height );
		} else {
			super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		}
	}

	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
		trace( "onLayout:   " + left + "," + top + "," + right + "," + bottom );
	};
}
