/*
 * Drives the settings screen under Robolectric. Each test builds a fresh activity, taps its
 * entries and reads back the intents it started. The answer helper covers the confirm dialogs: it
 * taps an entry, then a button on the newest dialog, checks that the dialog closed, and returns
 * the started intent or null. The tests cover interstitial gating on the circle entry, the share,
 * more and rate targets, the web-store fallback and the No button.
 */
package app.mobile.number.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

	private ActivitySetting activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
	}

	private Intent next() {
		// getNextStartedActivity removes the intent it returns. Each call therefore sees the next
		// start, and a second call after a single start returns null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps an entry, then the dialog's button, and returns what that started. */
	private Intent answer(int entry, int button) {
		activity.findViewById(entry).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
		return next();
	}

	@Test
	public void selectCircleAndThemeOpenTheirScreens() throws Exception {
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivSetting).getVisibility());
		// The ad is read by reflection from the private field named interstitial. On this
		// classpath only loadAd sets the loaded flag, so a loaded ad shows the screen requested
		// one during setup.
		Field field = ActivitySetting.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		InterstitialAd interstitial = (InterstitialAd) field.get(activity);
		assertTrue(interstitial.isLoaded());

		// The loaded interstitial is shown first; the screen opens once, when it closes.
		activity.findViewById(R.id.llSelectCircle).performClick();
		// show() here clears the loaded flag and calls onAdClosed at once, so the screen starts in
		// the same click. The second click finds no loaded ad and still opens MobileCircle
		// directly.
		assertFalse(interstitial.isLoaded());
		assertEquals(MobileCircle.class.getName(), next().getComponent().getClassName());
		assertNull(next());
		activity.findViewById(R.id.llSelectCircle).performClick();
		assertEquals(MobileCircle.class.getName(), next().getComponent().getClassName());

		activity.findViewById(R.id.llSelectTheme).performClick();
		assertEquals(ThemeSelectActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void dialogsYesShareMoreAndRate() {
		Intent share = answer(R.id.llShare, R.id.btn_yes);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Number Tracker"));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=app.mobile.number.tracker"));

		assertEquals("market://search?q=pub:Sample Studio", answer(R.id.llInfo, R.id.btn_yes).getDataString());
		assertEquals("market://details?id=app.mobile.number.tracker",
				answer(R.id.llrate, R.id.btn_yes).getDataString());
	}

	@Test
	public void withoutStoreAppMoreAndRateOpenTheWebStore() {
		// The device has a browser but no store app.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

		assertEquals("https://play.google.com/store/search?q=pub:Sample Studio",
				answer(R.id.llMore, R.id.btn_yes).getDataString());
		assertEquals("https://play.google.com/store/apps/details?id=app.mobile.number.tracker",
				answer(R.id.llLike, R.id.btn_yes).getDataString());
	}

	@Test
	public void dialogsNoStartNothing() {
		assertNull(answer(R.id.llShare, R.id.btn_no));
		assertNull(answer(R.id.llMore, R.id.btn_no));
		assertNull(answer(R.id.llLike, R.id.btn_no));
	}
}
