/*
 * Shows a full-screen overlay above the system call screen when the phone rings, on Android KitKat
 * and later. onReceive reads the caller number and call state from the broadcast and looks up
 * circle data from the number's digits. On a ringing call, addInvitePopup then inflates the
 * overlay, fills it with the contact name, photo, number, circle fields and an operator logo, and
 * adds it to the window manager. The wm and myView fields are shared by the answer and reject
 * listeners and by PhoneCallListener; each removes myView and clears wm so that a later path skips
 * removing it again.
 */
package app.mobile.number.tracker;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.mobile.number.tracker.telephony.ITelephony;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class PhoneCallReceiver extends BroadcastReceiver {

	/**
	 * Caller number from the "incoming_number" extra; null when the broadcast does not carry it.
	 */
	String incommingNumber;
	MobileCircleDatabase dbc;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because AnswerClickListener and PhoneCallListener read this context
		// after onReceive has returned.
		this.context = context;

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		// Display size is kept for getResizedBitmap, which crops the contact photo to the
		// display's aspect ratio.
		disHeight = dm.heightPixels;
		disWidth = dm.widthPixels;

		// Below API 19 the broadcast is ignored entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				incommingNumber = bundle.getString("incoming_number");
				String state = bundle.getString(TelephonyManager.EXTRA_STATE);

				// Only the ringing state builds the overlay; other states only register the
				// call-state listener below.
				if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
					ITelephony telephonyService;
					// getITelephony is not a public TelephonyManager method, so it is reached
					// through reflection; each failure only prints a stack trace, and the ringing
					// handling carries on.
					try {
						TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						Class c = Class.forName(tm.getClass().getName());
						Method m = c.getDeclaredMethod("getITelephony");
						m.setAccessible(true);
						telephonyService = (ITelephony) m.invoke(tm);
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}

					// Both databases are open only around the circle lookup and are closed
					// straight after it.
					db = new DBA(context);
					dbc = new MobileCircleDatabase(context);
					dbc.open();
					db.open();

					// Characters 3 to 6 form the circle lookup key, e.g. "+919876543210" gives
					// "9876". A hidden (null) or shorter number has no key and matches no series.
					location = dbc.getLocation(incommingNumber != null && incommingNumber.length() >= 7
							? incommingNumber.substring(3, 7) : "");
					dbc.close();
					db.close();
					// The operator is taken only when the lookup returns exactly three fields,
					// using the second one; otherwise oprator is left unchanged and opratorShow
					// sets no logo for the default empty name.
					if (location != null && location.size() == 3) {
						oprator = location.get(1);
					}

					Log.e("tag", "location:" + location);
					// An overlay that is still attached is removed first, so the new overlay does
					// not stack on top of it.
					if (wm != null) {
						wm.removeView(myView);
						addInvitePopup(incommingNumber, context);
					} else {
						addInvitePopup(incommingNumber, context);
					}
				}
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// A new listener is registered on every broadcast that carries extras; it removes
				// the overlay when the call state changes and unregisters itself once the call ends.
				telephony.listen(new PhoneCallListener(context, intent), PhoneStateListener.LISTEN_CALL_STATE);
			}
		}

	}

	/**
	 * Circle lookup result; entry 1 names the operator, and all entries are joined into the
	 * company text.
	 */
	private Vector<String> location;
	private ImageView img_UserImage;

	/**
	 * Non-null once myView has been added; the click listeners and PhoneCallListener set it back
	 * to null after removing the view, so it is not removed twice.
	 */
	WindowManager wm;
	View myView;
	private ImageView ivOpratorLogo;
	String oprator = "";
	/**
	 * Static, so it is shared by every receiver and listener instance: set on RINGING, cleared on
	 * IDLE.
	 */
	public static boolean callState = false;
	public DBA db;
	private AnimationDrawable leftArrowImg, rightArrowImg;

	private int disHeight, disWidth;
	Context context;
	/**
	 * Set when the Answer button is pressed and cleared when the state returns to IDLE.
	 */
	private static boolean isPhoneCalling = false;

	/**
	 * Background theme chosen in ThemeSelectActivity; for example, 2 selects the drawable named
	 * abg2.
	 */
	public static int imageIndex = 0;

	// used to add overlay
	private void addInvitePopup(String phoneNr, Context mContext) {
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		// TYPE_SYSTEM_ERROR places the window above the lock and in-call screens, and the flags
		// wake the screen and show the overlay over the keyguard.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);

		params.x = 250;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;

		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		myView = li.inflate(R.layout.customdilog, null);
		myView.setFocusableInTouchMode(true);

		img_UserImage = (ImageView) myView.findViewById(R.id.img_UserImage);
		ivOpratorLogo = (ImageView) myView.findViewById(R.id.ivOpratorLogo);
		Typeface tfComDetail = Typeface.createFromAsset(mContext.getAssets(), "fonts/taile.ttf");
		final TextView Txt_Name, txt_Number, txtcompany;
		Txt_Name = (TextView) myView.findViewById(R.id.txt_Name);
		Txt_Name.setTypeface(tfComDetail);
		txt_Number = (TextView) myView.findViewById(R.id.txt_Number);
		txt_Number.setTypeface(tfComDetail);
		txtcompany = (TextView) myView.findViewById(R.id.tvCompany);
		txtcompany.setTypeface(tfComDetail);

		ImageView btnAns = (ImageView) myView.findViewById(R.id.btn_Ans);
		ImageView btnRej = (ImageView) myView.findViewById(R.id.btn_Rej);

		ImageView ivImgLeft = (ImageView) myView.findViewById(R.id.ivImgLeft);
		ImageView ivImgRight = (ImageView) myView.findViewById(R.id.ivImgRight);
		ImageView ivBackGround = (ImageView) myView.findViewById(R.id.ivBackGround);

		// getResources().getIdentifier returns 0 when no drawable has that name.
		String drawableName = "abg" + imageIndex;
		Log.e("tag", "Phone call : " + drawableName);
		ivBackGround.setImageResource(
				mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName()));

		// Both arrow animations loop. They are started one second later by ArrowAnimationRunnable:
		// the Handler posts to this thread's looper, so they run only after this method has added
		// the view.
		ivImgLeft.setBackgroundResource(R.drawable.leftarrowimganimation);
		leftArrowImg = (AnimationDrawable) ivImgLeft.getBackground();
		leftArrowImg.setOneShot(false);
		ivImgRight.setBackgroundResource(R.drawable.rightarrowimganimation);
		rightArrowImg = (AnimationDrawable) ivImgRight.getBackground();
		rightArrowImg.setOneShot(false);
		Handler rightLeftHandler = new Handler();
		rightLeftHandler.postDelayed(new ArrowAnimationRunnable(), 1000);

		// Stays 0 when no contact matches, and the photo lookup below then uses id 0.
		long contactId = 0;
		ContentResolver contentResolver = mContext.getContentResolver();
		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID };
		String sortOrder = PhoneLookup._ID + " ASC";

		// The PhoneLookup filter URI matches the number against the contacts; Uri.encode escapes
		// characters such as '+'.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNr));

		Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);

		int cursorSize = cursor != null ? cursor.getCount() : 0;
		Log.e("tag", "Cursor : " + cursorSize);

		if (cursor != null && cursor.getCount() > 0) {
			// With several matches, each row overwrites the name and the id, so the last row wins,
			// which is the highest _ID given the ascending sort.
			while (cursor.moveToNext()) {
				int NAME_COLUMN = cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME);
				String contactMatch = cursor.getString(NAME_COLUMN);

				contactId = cursor.getLong(cursor.getColumnIndexOrThrow(PhoneLookup._ID));

				Log.e("tag", "contactMatch name: " + contactMatch);

				// An empty display name shows "Unknown number"; when there is no match at all, the
				// name view keeps the layout's text.
				if (contactMatch.equals("")) {
					Txt_Name.setText("Unknown number");
				} else {

					try {

						Txt_Name.setText(contactMatch);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				Log.e("tag", "contactMatch id: " + contactId);
			}
		}
		if (cursor != null)
			cursor.close();

		// bm stays null when there is no photo stream, when decoding fails or when an exception is
		// thrown, and the default person image is used in each case.
		Bitmap bm = null;
		try {
			InputStream photo_stream = Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
					ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
			if (photo_stream == null)
				img_UserImage.setImageResource(R.drawable.person_image);
			else {
				bm = BitmapFactory.decodeStream(photo_stream);
				photo_stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (bm == null)
			img_UserImage.setImageResource(R.drawable.person_image);
		else
			img_UserImage.setImageBitmap(getResizedBitmap(bm, 100, 100));
		btnAns.setOnClickListener(new AnswerClickListener(mContext));
		btnRej.setOnClickListener(new RejectClickListener(mContext));

		opratorShow(ivOpratorLogo);

		txt_Number.setText(phoneNr);
		// Each field is followed by a comma, so fields A, B and C give "A,B,C,". The constructor
		// argument only sets the initial capacity.
		StringBuilder sb = new StringBuilder(location.size());
		for (String s : location) {
			sb.append(s).append(",");

		}
		txtcompany.setText(sb);
		// The view is added last, after all of its content has been filled in.
		wm.addView(myView, params);

	}

	/**
	 * Answers through the outer answerCall with the receiver's context, cancels notification id 0
	 * with its own context, then removes the overlay.
	 */
	class AnswerClickListener implements View.OnClickListener {
		private final Context mContext;

		AnswerClickListener(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {
			Log.e("tag", "Lolipop answerCall");

			answerCall(context);
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			if (wm != null) {
				Log.e("tag", "1 Remove WM");
				wm.removeView(myView);
				wm = null;
			}
		}
	}

	/**
	 * Ends the call through reflection, cancels notification id 0 and removes the overlay, in the
	 * same order as the answer path.
	 */
	class RejectClickListener implements View.OnClickListener {
		private final Context mContext;

		RejectClickListener(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {
			rejectCall();
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			if (wm != null) {
				wm.removeView(myView);
				wm = null;
			}
		}
	}

	/**
	 * The key event is sent on a background thread. isPhoneCalling is set at once so that the IDLE
	 * handler removes the overlay when the call ends.
	 */
	public void answerCall(Context context) {

		Thread t = new Thread(new CallAnswerRunnable(context));
		t.start();
		isPhoneCalling = true;

	}

	/**
	 * Answers by sending a headset-hook key press, which the phone treats as picking up a ringing
	 * call.
	 */
	class CallAnswerRunnable implements Runnable {
		private final Context context;

		CallAnswerRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {

			try {
				String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
				// Runs the shell "input keyevent" command with the headset-hook code.
				Runtime.getRuntime().exec(command);
			} catch (IOException e) {
				// Runtime.exec(String) had an I/O problem, try to fall back
				String enforcedPerm = "android.permission.CALL_PRIVILEGED";
				// Fallback: two ordered MEDIA_BUTTON broadcasts, a key down and then a key up,
				// which together form one press, delivered only to receivers holding
				// CALL_PRIVILEGED.
				Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON)
						.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
				Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON)
						.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

				context.sendOrderedBroadcast(btnDown, enforcedPerm);
				context.sendOrderedBroadcast(btnUp, enforcedPerm);
			}

		}

	}

	/**
	 * Gets the "phone" service binder through the ServiceManager classes, wraps it with the first
	 * nested class of ITelephony through asInterface and invokes endCall. Any failure only prints
	 * a stack trace.
	 */
	public void rejectCall() {
		try {
			Class c = Class.forName("com.android.internal.telephony.ITelephony");
			Class internalStubClass = c.getClasses()[0];
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
			Method getService = serviceManagerClass.getMethod("getService", String.class);
			Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);

			// The binder is attached with a null owner, so it has no local object and asInterface
			// builds a proxy object on which getService can be invoked.
			Binder tmpBinder = new Binder();
			tmpBinder.attachInterface(null, "fake");
			Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
			IBinder phoneBinder = (IBinder) getService.invoke(serviceManagerObject, "phone");

			Method endCall = c.getMethod("endCall");
			Method serviceMethod = internalStubClass.getMethod("asInterface", IBinder.class);
			Object telephonyObject = serviceMethod.invoke(null, phoneBinder);

			endCall.invoke(telephonyObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Crops the bitmap to the display's aspect ratio and scales it to about 1024 by 1024. For a
	 * 1080x1920 display and a 300x300 photo, the ratio is min(0.278, 0.156) = 0.156, the crop is
	 * 168x300 at x 66, y 0, and the scale is 1024/168 by 1024/300.
	 */
	public Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
		if (bitmap != null) {
			try {
				double dispwidth = disWidth;
				double dispHeight = disHeight;
				double bitwidth = bitmap.getWidth();
				double bitHeight = bitmap.getHeight();
				double ratio;
				int newbitwidth, newbitheight;

				ratio = Math.min(bitwidth / dispwidth, bitHeight / dispHeight);

				Log.e("loadbit", "bimtap ratio " + ratio);
				newbitwidth = (int) (dispwidth * ratio);
				newbitheight = (int) (dispHeight * ratio);

				Log.e("loadbit", "bitmap new cal width " + newbitwidth + " new cal height " + newbitheight);
				int cropX = (int) Math.abs((bitwidth - newbitwidth) / 2);
				int cropY = (int) Math.abs((bitHeight - newbitheight) / 2);

				Matrix matrix = new Matrix();
				matrix.postScale(1024.0F / newbitwidth, 1024.0F / newbitheight);

				bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, newbitwidth, newbitheight, matrix, true);

				Log.e("loadbit", "bitmap new width " + bitmap.getWidth() + " new height " + bitmap.getHeight());

			} catch (Exception e) {
			}
		}
		// If an exception is thrown, the input bitmap is returned unchanged.
		return bitmap;
	}

	/**
	 * IDLE has no break and falls through into RINGING, which only marks callState. OFFHOOK and
	 * IDLE remove an attached overlay; RINGING keeps it. IDLE also unregisters the listener, as the
	 * next broadcast registers a new one.
	 */
	private class PhoneCallListener extends PhoneStateListener {

		public PhoneCallListener(Context c, Intent intent) {

		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// The IDLE branch checks wm before each removal, so it removes the overlay at most
			// once, whichever flags are set.
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (isPhoneCalling) {

						if (wm != null) {
							wm.removeView(myView);
							wm = null;
						}
						isPhoneCalling = false;
					}
					if (callState) {
						if (wm != null) {
							wm.removeView(myView);
							wm = null;
						}
						callState = false;
					}
					if (wm != null) {
						wm.removeView(myView);
						wm = null;
					}
					((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this,
							PhoneStateListener.LISTEN_NONE);
				case TelephonyManager.CALL_STATE_RINGING:
					if (!callState) {
						callState = true;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:

					if (wm != null) {
						wm.removeView(myView);
						wm = null;
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Compares oprator, case-sensitively, with a fixed set of names, and a match sets that
	 * operator's logo on the ivOpratorLogo field. With no match, the layout's image stays.
	 */
	public ImageView opratorShow(ImageView imageView) {

		if (oprator.equals("AIRCEL"))
			ivOpratorLogo.setImageResource(R.drawable.aircellogo);

		if (oprator.equals("AIRTEL"))
			ivOpratorLogo.setImageResource(R.drawable.airtellogo);

		if (oprator.equals("CELLONE CDMA"))
			ivOpratorLogo.setImageResource(R.drawable.bsnllogo);

		if (oprator.equals("CELLONE GSM"))
			ivOpratorLogo.setImageResource(R.drawable.bsnllogo);

		if (oprator.equals("DATACOM"))
			ivOpratorLogo.setImageResource(R.drawable.datacomlogo);

		if (oprator.equals("DOLPHIN"))
			ivOpratorLogo.setImageResource(R.drawable.dolphinlogo);

		if (oprator.equals("ETISALAT"))
			ivOpratorLogo.setImageResource(R.drawable.etisalatlogo);

		if (oprator.equals("IDEA"))
			ivOpratorLogo.setImageResource(R.drawable.idealogo);

		if (oprator.equals("LOOP MOBILE"))
			ivOpratorLogo.setImageResource(R.drawable.looplogo);

		if (oprator.equals("MTS CDMA"))
			ivOpratorLogo.setImageResource(R.drawable.mtslogo);

		if (oprator.equals("PING CDMA"))
			ivOpratorLogo.setImageResource(R.drawable.pinglogo);

		if (oprator.equals("RELIANCE CDMA"))
			ivOpratorLogo.setImageResource(R.drawable.relaincecdmalogo);

		if (oprator.equals("RELIANCE GSM"))
			ivOpratorLogo.setImageResource(R.drawable.relaincegsmlogo);

		if (oprator.equals("SPICE"))
			ivOpratorLogo.setImageResource(R.drawable.spicelogo);

		if (oprator.equals("S TEL"))
			ivOpratorLogo.setImageResource(R.drawable.stellogo);

		if (oprator.equals("T24 (BIG BAZAAR)"))
			ivOpratorLogo.setImageResource(R.drawable.ttwentyfourlogo);

		if (oprator.equals("TATA DOCOMO"))
			ivOpratorLogo.setImageResource(R.drawable.tatadocomologo);

		if (oprator.equals("TATA INDICOM"))
			ivOpratorLogo.setImageResource(R.drawable.tataindicomlogo);

		if (oprator.equals("UNINOR"))
			ivOpratorLogo.setImageResource(R.drawable.uninorlogo);

		if (oprator.equals("VIRGIN MOBILE CDMA"))
			ivOpratorLogo.setImageResource(R.drawable.virgencdmalogo);

		if (oprator.equals("VIRGIN MOBILE GSM"))
			ivOpratorLogo.setImageResource(R.drawable.virgingsmlogo);

		if (oprator.equals("VODAFONE"))
			ivOpratorLogo.setImageResource(R.drawable.vodafonelogo);
		return ivOpratorLogo;

	}

	/**
	 * Starts both looping arrow animations; posted with a delay from addInvitePopup.
	 */
	class ArrowAnimationRunnable implements Runnable {
		@Override
		public void run() {
			rightArrowImg.start();
			leftArrowImg.start();
		}
	}
}
