/*
 * Base for detectors that listen to one Android sensor type and pass the raw values of each
 * reading to registered listeners. The constructor looks up the sensor service, start registers
 * this object with it and stop unregisters it, and subclasses supply reset. destroy stops
 * listening, empties and drops the listener list, and does nothing when repeated.
 */
package syderel.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

import syderel.core.IDestroy;

public abstract class AbstractSensorDetector implements SensorEventListener, IDestroy {

	private boolean mDestroyed 			= false;

	/* mContext */
	private Context mContext;
	protected Context getContext() {
		return mContext;
	}

	/* mSensorManager */
	private SensorManager mSensorManager;

	/* mSensorType */
	private int mSensorType;

	/* mListener */
	private ArrayList<IOnDetectorChange> mListeners;

	public AbstractSensorDetector(Context pContext, int pType) {
		mContext = pContext;
		mSensorManager = (SensorManager) mContext.getSystemService(android.content.Context.SENSOR_SERVICE);
		mSensorType = pType;
		mListeners = new ArrayList<IOnDetectorChange>();
	}

	/**
	 * public method
	 */

	public boolean getDestroyed() {
		return mDestroyed;
	}


	public int getSensorType() {
		return mSensorType;
	}

	public void addSensorEventListener(IOnDetectorChange listener) {
		// Duplicate registrations are ignored, so each listener gets one call per reading.
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void removeSensorEventListener(IOnDetectorChange listener) {
		mListeners.remove(listener);
	}

	public abstract void reset();
	
	/**
	 * Throws UnsupportedOperationException when the sensor service is absent, the device has no
	 * default sensor of this type, or registration is refused; on success readings arrive at the
	 * game-rate delay.
	 */
	public void start() {
		if (mSensorManager == null)
			throw new UnsupportedOperationException();

		Sensor sensor = mSensorManager.getDefaultSensor(mSensorType);
		if (sensor == null)
			throw new UnsupportedOperationException();

		boolean success = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		if (!success) {
			throw new UnsupportedOperationException();
		}
	}

	public void stop() {
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}
	
	public void destroy() {
		if( mDestroyed )return;
		
		stop();
		// iterate over a copy, the list is modified while removing
		for (IOnDetectorChange listener : new ArrayList<IOnDetectorChange>(mListeners) ) {
			removeSensorEventListener( listener );
		}
		// With the manager nulled, a later stop does nothing.
		mSensorManager = null;
		mListeners = null;
		mDestroyed = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Forwards the raw values array unchanged; accuracy changes are ignored.
		notifyListeners(event.values);
	}

	private void notifyListeners(float[] pValues) {
		for (IOnDetectorChange listener : mListeners)listener.onDetectorChange(pValues);
	}

	public interface IOnDetectorChange {
		public void onDetectorChange(float[] pValues);
	}

}
