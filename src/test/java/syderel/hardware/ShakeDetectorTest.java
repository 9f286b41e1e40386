/*
 * Tests ShakeDetector against Robolectric's shadow SensorManager, which has a single accelerometer
 * registered. move sleeps real time before each reading, so the gaps between readings are real
 * wall-clock intervals and not simulated ones. The test records both callbacks: shake counts and
 * the x value of each raw reading.
 */
package syderel.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
	private SensorManager manager;

	private void move(long afterMs, float x, float y, float z) throws InterruptedException {
		Thread.sleep(afterMs);
		// The event is sent straight to the registered listeners, so it is delivered synchronously
		// before move returns.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, z}).build());
	}

	@Test
	public void countsShakesAboveTheThreshold() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		List<Integer> shakes = new ArrayList<Integer>();
		List<Float> readings = new ArrayList<Float>();
		ShakeDetector detector = new ShakeDetector(context);
		detector.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake(int count) {
				shakes.add(count);
			}

			@Override
			public void onSensorChanged(float[] values) {
				readings.add(values[0]);
			}
		});
		detector.start();
		// The five readings sent while the detector is enabled yield exactly two onShake calls,
		// counting 1 and then 2, and every reading reaches onSensorChanged.
		move(0, 1, 1, 1);
		move(110, 31, 31, 31);
		move(110, 38.9f, 31, 31);
		move(0, 1, 1, 1);
		move(110, 1, 1, 1);
		// Once disabled, a strong reading reaches neither callback: there is no third shake and
		// still only five readings.
		detector.setEnabled(false);
		move(110, 31, 31, 31);
		assertEquals(List.of(1, 2), shakes);
		assertEquals(5, readings.size());
		// stop unregisters the detector's listener from the manager.
		detector.stop();
		assertTrue(shadowOf(manager).getListeners().isEmpty());
	}
}
