/*
 * Runs the Pro main screen as a single JUnit test under Robolectric and prints what it shows.
 * main() can launch it as a plain program. The test starts a fresh app process and registers an
 * accelerometer. It then builds ProMainActivity, lets its posted startup work run, and writes the
 * tab titles and each contact list row to standard output.
 */
package syderel.minicontact.pro;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host (Robolectric) and prints what the main screen shows.
 * The seed file of the contacts stand-in comes from -Dminicontact.seed, else the sample.
 */
@RunWith(RobolectricTestRunner.class)
public class ProStart {

	/**
	 * Runs the test through JUnitCore rather than an IDE runner, printing the stack trace of each
	 * failure to stderr.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(ProStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exit code 0 only when the test passed, so a calling script can tell the outcome.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		// Called before any activity is built, as in the other tests of this package.
		AppTestSupport.newProcess();
		// Adds an accelerometer to the shadow sensor manager before the activity exists, so a
		// lookup for one during startup finds a sensor.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ProMainActivity activity = Robolectric.buildActivity(ProMainActivity.class).setup().get();
		// Idling the main looper runs work posted during setup, so the views read below reflect
		// it.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
		// With no tabs view in the layout, only the list rows are printed.
		if (tabs != null) {
			StringBuilder titles = new StringBuilder("Tabs:");
			// The outer loop walks tag values 0..count-1 and the inner loop finds the tab carrying
			// each one. Titles therefore print in tag order whatever the child order; a tab whose
			// tag is not such an Integer never prints.
			for (int index = 0; index < tabs.getChildCount(); index++) {
				for (int i = 0; i < tabs.getChildCount(); i++) {
					ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
					if (tab.getTag().equals(index)) {
						titles.append(" [").append(((TextView) tab.getChildAt(0)).getText()).append("]");
					}
				}
			}
			System.out.println(titles);
		}
		ListAdapter list = ((android.widget.ListView) activity.findViewById(android.R.id.list)).getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			ContactInfoElement row = (ContactInfoElement) list.getItem(i);
			// Letter rows print flush left and contact rows are indented four spaces.
			System.out.println(row.isLetter() ? row.getDisplayName() : "    " + row.getDisplayName());
		}
	}
}
