/*
 * Turns accelerometer readings into shake notifications with a running count. An inner sensor
 * listener forwards every reading to listeners. At most once per updateInterval milliseconds it
 * estimates how fast acceleration changed since the previous sample and reports a shake when that
 * exceeds shakeThreshold. setEnabled pauses processing without unregistering from the sensor, and
 * reset zeroes the count. destroy and both notify methods synchronize on the detector, so
 * listeners are never iterated while destroy nulls the list.
 */
package syderel.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import syderel.core.IDestroy;

public class ShakeDetector implements IDestroy {

	/**
	 * Minimum milliseconds between two samples used for shake detection; readings in between only
	 * reach onSensorChanged.
	 */
	public int updateInterval 					= 100;
	/**
	 * Scaled speed a sample must exceed to count as a shake; see the worked value where speed is
	 * computed.
	 */
	public int shakeThreshold 					= 800;
	
	private long mLastUpdateTime;
	private float mLastX, mLastY, mLastZ;
	private boolean mEnabled 					= true;
	private boolean mDestroyed 					= false;
	
	private int mCount 							= 0;

	/* mContext */
	private Context mContext;

	protected Context getContext() {
		return mContext;
	}

	/* mSensorManager */
	private SensorManager mSensorManager;

	/* mListener */
	private List<OnShakeListener> mListeners;

	/* InnerListener */
	private InnerListener mInnerListener;

	/**
	 * constructor
	 */
	public ShakeDetector(Context context) {
		mContext = context;
		mSensorManager = (SensorManager) mContext.getSystemService(android.content.Context.SENSOR_SERVICE);
		mListeners = new ArrayList<OnShakeListener>();
		mInnerListener = new InnerListener();
	}

	/**
	 * public method
	 */

	public boolean getDestroyed() {
		return mDestroyed;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public boolean getEnabled() {
		return mEnabled;
	}

	public int getCount() {
		return mCount;
	}

	public void reset() {
		mCount = 0;
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void unregisterOnShakeListener(OnShakeListener listener) {
		mListeners.remove(listener);
	}

	public void start(int pHardwareSensor) {
		if (mSensorManager == null)
			throw new UnsupportedOperationException();

		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null)
			throw new UnsupportedOperationException();

		// The inner listener is registered rather than the detector itself, so stop must
		// unregister that same object.
		boolean success = mSensorManager.registerListener(mInnerListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		if (!success)
			throw new UnsupportedOperationException();
	}
	
	public void start(){
		start( 3 );
	}

	public void stop() {
		if (mSensorManager != null)
			mSensorManager.unregisterListener(mInnerListener);
	}

	synchronized public void destroy() {
		if( getDestroyed() )return;
		
		// Set before stopping so sensor callbacks still in flight return early.
		mDestroyed = true;
		stop();
		
		// iterate over a copy, the list is modified while removing
		for (OnShakeListener listener : new ArrayList<OnShakeListener>(mListeners) ) {
			unregisterOnShakeListener( listener );
		}
		mSensorManager 		= null;
		mListeners 			= null;
		
	}

	/**
	 * private method
	 */

	private void notifyListeners() {
		mCount++;
		synchronized(this){
			if(mListeners == null)return;
			for ( OnShakeListener listener : mListeners )listener.onShake( mCount );
		}
		
	}
	
	private void notifyOnSensorChanged( float[] values ) {
		synchronized(this){
			if(mListeners == null)return;
			for ( OnShakeListener listener : mListeners )listener.onSensorChanged( values );
		}
	}

	/**
	 * 將accelerometer 變成摇晃值
	 * 
	 */
	class InnerListener implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (!mEnabled || mDestroyed)
				return;

			long currentTime = System.currentTimeMillis();
			// On the first reading mLastUpdateTime is zero, so diffTime is the full wall-clock
			// millisecond count and the computed speed is near zero, which keeps the first sample
			// from reporting a shake.
			long diffTime = currentTime - mLastUpdateTime;
			
			notifyOnSensorChanged( event.values );
			if (diffTime >= updateInterval) {
				mLastUpdateTime = currentTime;
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];
				float deltaX = x - mLastX;
				float deltaY = y - mLastY;
				float deltaZ = z - mLastZ;
				mLastX = x;
				mLastY = y;
				mLastZ = z;
				// Change in acceleration per millisecond, scaled by 10000: a change of magnitude
				// 10 over 100 ms gives 10 / 100 * 10000 = 1000, above the default threshold of
				// 800, while magnitude 5 gives 500.
				float speed = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000f;
				// The zero checks use the values just stored, so a reading with any component
				// exactly zero never counts as a shake.
				if (mLastX != 0 && mLastY != 0 && mLastZ != 0 && speed > shakeThreshold) {
					notifyListeners();
				}
			}
		}
	}

	public interface OnShakeListener {
		public void onShake( int pCount );
		public void onSensorChanged( float[] values );
	}
}
