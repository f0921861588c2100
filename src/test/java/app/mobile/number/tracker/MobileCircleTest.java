/*
 * Checks the launcher screen end to end. launch asks the package manager for the app's launch
 * intent and starts whichever class that intent names, so the first test also proves MobileCircle
 * is the launcher entry. lookup types an entry, taps search and returns the result text.
 */
package app.mobile.number.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileCircleTest {

	/** Starts the manifest's launcher activity, as the home screen does. */
	private Activity launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("app.mobile.number.tracker");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	private String lookup(Activity activity, String entry) {
		((EditText) activity.findViewById(R.id.etNumber)).setText(entry);
		activity.findViewById(R.id.btnSearch).performClick();
		return ((TextView) activity.findViewById(R.id.tvResult)).getText().toString();
	}

	@Test
	public void launcherShowsHeaderAndSettingsIconOpensSettings() throws Exception {
		Activity activity = launch();

		assertEquals(MobileCircle.class, activity.getClass());
		assertEquals("Number Tracker", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
		activity.findViewById(R.id.ivSetting).performClick();
		assertEquals(ActivitySetting.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lookupShowsOperatorAndCircleOrAMessage() throws Exception {
		Activity activity = launch();

		// "+91 98101 23456" becomes 919810123456 once the non-digits are removed, and its last ten
		// digits give series 9810. "09021123456" likewise gives series 9021, so a 91 prefix and a
		// 0 prefix are both dropped.
		assertEquals("Operator: AIRTEL\nCircle: Delhi", lookup(activity, "+91 98101 23456"));
		assertEquals("Operator: T24 (BIG BAZAAR)\nCircle: Maharashtra", lookup(activity, "09021123456"));
		assertEquals("Please enter a ten-digit mobile number", lookup(activity, ""));
		// Nine digits, like the empty entry with zero, is below the ten-digit minimum.
		// "1234567890" passes the length check, but series 1234 has no row, so it shows the
		// not-found text.
		assertEquals("Please enter a ten-digit mobile number", lookup(activity, "981012345"));
		assertEquals("Number not found", lookup(activity, "1234567890"));
	}
}
