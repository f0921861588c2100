/*
 * Simulates incoming calls and inspects the overlay views added through the window manager. A
 * ContentProvider registered under the contacts authority answers the phone lookup and photo
 * queries for one known number. ring sets the shadow call state, broadcasts the ringing intent,
 * idles the main looper for two seconds and expects exactly one overlay. The tests cover a known
 * contact, an unknown series, hidden and short numbers, and the answer and reject buttons.
 */
package app.mobile.number.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallReceiverTest {

	/** The host's contact data: one contact, Asha Rao, with a photo, at +919810123456. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor uses the caller's projection, so values fill columns in the order asked.
			// The lookup row gives the name and then contact id 7, and the photo row gives a PNG
			// blob. Any other path returns an empty cursor, which the tests expect to show as
			// Unknown Caller.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().equals("/phone_lookup/+919810123456")) {
				cursor.addRow(new Object[] { "Asha Rao", 7L });
			} else if (uri.getPath().equals("/contacts/7/photo")) {
				ByteArrayOutputStream photo = new ByteArrayOutputStream();
				Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
				cursor.addRow(new Object[] { photo.toByteArray() });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;
	private TelephonyManager telephony;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	@After
	public void resetTheme() {
		// imageIndex is static, so a value set by one test would otherwise carry into later tests
		// in the same JVM.
		PhoneCallReceiver.imageIndex = 0;
	}

	private List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private View ring(String number) {
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra("incoming_number", number));
		// idleFor runs main-looper work posted up to two seconds ahead, so a delayed overlay is in
		// place before the views are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, overlays().size());
		return overlays().get(0);
	}

	private String text(View overlay, int id) {
		return ((TextView) overlay.findViewById(id)).getText().toString();
	}

	private int resId(View overlay, int id) {
		return shadowOf(((ImageView) overlay.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void ringFromKnownContactShowsDetailsUntilCallEnds() {
		PhoneCallReceiver.imageIndex = 2;
		View overlay = ring("+919810123456");

		assertEquals("Asha Rao", text(overlay, R.id.txt_Name));
		assertEquals("+919810123456", text(overlay, R.id.txt_Number));
		// The company text joins the series, operator and circle with commas and ends with a
		// trailing comma. imageIndex 2 selects background abg2.
		assertEquals("9810,AIRTEL,Delhi,", text(overlay, R.id.tvCompany));
		assertEquals(R.drawable.abg2, resId(overlay, R.id.ivBackGround));
		assertEquals(R.drawable.airtellogo, resId(overlay, R.id.ivOpratorLogo));
		// The photo is cropped to the screen's shape and scaled to 1024x1024.
		Bitmap photo = ((BitmapDrawable) ((ImageView) overlay.findViewById(R.id.img_UserImage)).getDrawable()).getBitmap();
		assertEquals(1024, photo.getWidth());
		assertEquals(1024, photo.getHeight());

		// A repeated ringing state keeps the single overlay, and only the move to idle removes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919810123456");
		assertEquals(1, overlays().size());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(overlays().isEmpty());
		// The ended call leaves no listener behind.
		Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(listeners.iterator().hasNext());
	}

	@Test
	public void ringFromUnknownSeriesKeepsLayoutNameAndLogo() {
		View overlay = ring("+911234567890");

		assertEquals("Unknown Caller", text(overlay, R.id.txt_Name));
		assertEquals("", text(overlay, R.id.tvCompany));
		assertEquals(R.drawable.operator_logo, resId(overlay, R.id.ivOpratorLogo));
		assertEquals(R.drawable.person_image, resId(overlay, R.id.img_UserImage));
		// With imageIndex at 0, background abg0 is expected. The default logo and person image
		// stay because no row or contact matches this number.
		assertEquals(R.drawable.abg0, resId(overlay, R.id.ivBackGround));
	}

	@Test
	public void ringFromHiddenOrShortNumberShowsUnknownCaller() {
		// null models a withheld number, and "12345" is too short to hold a series. Each pass ends
		// the call so that the next ring again finds exactly one overlay.
		for (String number : new String[] { null, "12345" }) {
			View overlay = ring(number);
			assertEquals("Unknown Caller", text(overlay, R.id.txt_Name));
			assertEquals("", text(overlay, R.id.tvCompany));
			shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		}
	}

	@Test
	public void answerSendsHeadsetPressAndRemovesOverlay() throws InterruptedException {
		ring("+919820123456").findViewById(R.id.btn_Ans).performClick();
		assertTrue(overlays().isEmpty());

		List<Integer> actions = new ArrayList<Integer>();
		// The media-button broadcasts need not exist yet when performClick returns. The loop
		// therefore polls up to 50 times at 100 ms, about five seconds, rebuilding the list from
		// all broadcasts so far until a down and an up are seen.
		for (int wait = 0; wait < 50 && actions.size() < 2; wait++) {
			Thread.sleep(100);
			actions.clear();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
					KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());
					actions.add(key.getAction());
				}
			}
		}
		assertEquals(List.of(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), actions);
	}

	@Test
	public void rejectRemovesOverlay() {
		ring("+919820123456").findViewById(R.id.btn_Rej).performClick();
		assertTrue(overlays().isEmpty());
	}
}
