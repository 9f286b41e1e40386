/*
 * Base SurfaceView whose subclasses supply only initialize and onDraw. A background thread loops:
 * it locks the holder's canvas, calls onDraw under the holder's monitor, posts the canvas, then
 * sleeps mSleepSpan ms. The start method creates and launches that thread, and stop flags it to
 * exit and drops it. The destroy method, also reached from surfaceDestroyed, stops once and marks
 * the view destroyed. surfaceChanged records the surface size for subclasses, and the thread
 * recomputes frames per second every 20 frames.
 */
package syderel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import syderel.core.IDestroy;
import syderel.utils.Tracer;

//-----------------------------------------------------------------------------------------------
public abstract class MilkAbstractSurfaceView extends
		SurfaceView implements
		SurfaceHolder.Callback,
		IDestroy {

	/**
	 * Uses the runtime class, so each subclass logs under its own name.
	 */
	private final String TAG = "[" + this.getClass().getSimpleName() + "]";

	private DrawThread mThread;

	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;

	private boolean mDestroyed = false;

	private int mSleepSpan = 30; // msec

	public MilkAbstractSurfaceView( Context context ) {
		super( context );
		init();
	}

	public MilkAbstractSurfaceView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init();
	}

	public MilkAbstractSurfaceView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init();
	}
	
	public interface OnDraw{
		public void onDraw(Canvas c);
	}

	protected int getSurfaceWidth() {
		return mSurfaceWidth;
	}

	protected int getSurfaceHeight() {
		return mSurfaceHeight;
	}
	
	public boolean getDestroyed() {
		return mDestroyed;
	}

	private void init() {
		getHolder()
				.addCallback( this );
		// Runs from the base constructor, before any subclass field initializers have run.
		initialize();
	}
	
	public void destroy() {
		if ( mDestroyed == false ) {
			stop();
			mDestroyed = true;
		}
	}

	public void start() {
		trace( "start()" );
		if( mThread == null ){
			mThread = new DrawThread( this.getHolder() );			
		}
		// After stop, mThread is null, so a fresh thread is built; a Thread object can be started
		// only once.
		if ( mThread.isAlive() == false ){
			mThread.start();
		}
	}
	
	public void stop(){
		trace( "stop()" );
		if ( mThread != null ){
			// No join: the thread finishes its current frame and sleep before it sees the flag and
			// exits.
			mThread.running = false;
			mThread = null;
		}
	}
	
	/**
	 * Needs a started thread, because stop sets mThread to null.
	 */
	protected double getFPS() {
		return mThread.fps;
	}

	public void setSleepSpan( int pSpan ) {
		mSleepSpan = pSpan;
	}

	public int getSleepSpan() {
		return mSleepSpan;
	}
	

	protected final void trace( Object... objects ) {
		Tracer.echo( TAG, objects );
	}
	
	protected abstract void initialize() ;
	
	protected abstract void onDraw(Canvas canvas) ;

	private class DrawThread extends Thread {

		long start = System.nanoTime();
		int count = 0;
		double fps = 0;

		SurfaceHolder holder;
		volatile boolean running;

		public DrawThread( SurfaceHolder pHolder ) {
			holder = pHolder;
			running = true;
		}

		@Override
		public void run() {
			Canvas canvas = null;
			trace( "DrawThread run()" );
			while ( running ) {
				try {
					// lockCanvas can return null when no surface is available, so onDraw may
					// receive null; unlocking happens only for a real canvas.
					canvas = holder.lockCanvas( null );
					synchronized( holder ) {
						onDraw( canvas );
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				} finally {
					if ( canvas != null ) {
						holder.unlockCanvasAndPost( canvas );
					}
				}
				count++;
				if ( count == 20 ) {
					count = 0;
					final long tempStamp = System.nanoTime();
					final long span = tempStamp - start;
					start = tempStamp;
					// Example: 20 frames over 800,000,000 ns gives 1e9 / 8e8 * 20 = 25.0 fps, then
					// rounding keeps two decimals.
					double normalizedTime = (double) 1000000000 / (double) span * 20;
					fps = Math.round( normalizedTime * 100 ) / (double) 100;
				}
				// A span of zero or less loops with no pause.
				if ( mSleepSpan > 0 ) {
					try {
						Thread.sleep( mSleepSpan );			
					} catch ( Exception ex ) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged( SurfaceHolder pHolder, int pFormat, int pWidth, int pHeight ) {
		mSurfaceWidth = pWidth;
		mSurfaceHeight = pHeight;
		trace( "surfaceChanged", pWidth + "x" + pHeight );
	}

	@Override
	public void surfaceCreated( SurfaceHolder pHolder ) {
		trace( "surfaceCreated" );
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder pHolder ) {
		trace( "surfaceDestroyed" );
		destroy();
	}

}
//-----------------------------------------------------------------------------------------------
